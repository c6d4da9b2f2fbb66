/*
 * Static shortcuts for views, toasts, the keyboard, fonts, resources, text, dates, hashing and
 * connectivity; they hold no state, so each call stands alone.
 */
package ru.alsatia.reception.basekit.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/** Small view, text and device helpers. */
public class h {

    /**
     * Unchecked cast to the type the caller expects; a wrong type fails with ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View base, int id) {
        return (T) base.findViewById(id);
    }

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setVisible(View... views) {
        setVisible(true, views);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same flag to every passed view; hiding uses GONE, so hidden views also give up
     * their layout space.
     */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) setVisible(view, visible);
    }

    public static void setVisibleGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Inverse flag: gone true hides the view, false shows it.
     */
    public static void setVisibleGone(boolean gone, View view) {
        setVisible(view, !gone);
    }

    public static void showMsg(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        if (activity != null) hideKeyboard(activity, activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setFont(Context context, View view) {
        FontHelper.setFont(context, view);
    }

    /** Density-independent pixels to screen pixels. */
    public static int pxToDp(int dp, Context context) {
        // Multiplies by display density and rounds, e.g. 16 at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void startAnimation(View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
    }

    public static int getAttributeResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Gives 0 when the theme does not define the attribute; the true flag follows references
        // to the final resource.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static Date getDateFromString(String pattern, String value) {
        try {
            // A fresh SimpleDateFormat per call in the default locale; an unparseable value gives
            // null instead of throwing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getText(String text, String def) {
        // Null and empty text both fall back to def.
        return TextUtils.isEmpty(text) ? def : text;
    }

    public static boolean match(String regex, String text) {
        // The regex is compiled on every call and must match the whole text; null text gives
        // false.
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x pads leading zeros so the hex string
            // is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isInternetConnectionAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Looks only at the active network; when there is none, the result is false.
        return info != null && info.isConnected();
    }
}
