/*
 * Static helpers for screens: dp to pixels, HTML text, server dates, version and client strings,
 * file reading, menu visibility and regex matching. Each method stands alone, and the class keeps
 * no state.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.kit.tools.Utils;
import ru.alsatia.reception.tools.datetime.DateTimeParser;
import ru.alsatia.reception.tools.datetime.DateTimeParsersKt;

/** App-level helpers: texts, dates, files, menus. */
public class hs {

    public static float convertDpToPixel(float dp, Context context) {
        // Example: at density 2.0, 16 dp gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void setTextViewHTML(Context context, TextView textView, String html) {
        Utils.setTextViewHTML(context, textView, html);
    }

    /** The label with the server date (ISO) as "dd MMMM yyyy": in place of %s, else after it. */
    public static String formatDateToString(String date, String label) {
        // label must not be null. A null date gives an empty date part, so "Since" becomes "Since
        // " and "From %s on" becomes "From  on".
        String d = date == null ? "" : DateTimeParsersKt.toString(DateTimeParsersKt.toDate(date, DateTimeParser.ISSUE_DATE), DateTimeParser.ONLY_FULL_DATE);
        return label.contains("%s") ? String.format(label, d) : label + " " + d;
    }

    /** The app's version name. */
    public static String getCodeNameApp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getClientData(Activity activity) {
        // Three parts joined by "; ": the Android release, the value of h.getDeviceName and the
        // version name.
        return "Android " + Build.VERSION.RELEASE + "; " + h.getDeviceName() + "; " + getCodeNameApp(activity);
    }

    public static String getFileContents(File file) throws Exception {
        return getFileContents(file, "UTF-8");
    }

    public static String getFileContents(File file, String charset) throws Exception {
        // Reads the whole file into memory at once; an unknown charset name throws.
        return new String(Files.readAllBytes(file.toPath()), Charset.forName(charset));
    }

    /** Hides every item of the menu but those with the given ids. */
    public static void hideMenuItemsExcept(Menu menu, Integer... ids) {
        // Only top-level items are checked, and with no ids every item is hidden; boxed ids
        // compare by value in contains.
        List<Integer> keep = Arrays.asList(ids);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(keep.contains(item.getItemId()));
        }
    }

    public static boolean isEmailValid(String email) {
        // Uses the platform's email pattern; null is invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Every match of the regex in the text (its first group, when it has one). */
    public static List<String> matchAll(String regex, String text) {
        List<String> result = new ArrayList<>();
        // A regex with groups yields group 1 of each match, or null when that group took no part;
        // e.g. "a(\d)" over "a1 a2" gives [1, 2].
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) result.add(m.groupCount() > 0 ? m.group(1) : m.group());
        return result;
    }
}
