package ru.alsatia.reception.kit.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.Locale;

/** What the banner request tells of the device: its language, phone or tablet, the app's version. */
public class AppPhone {
    private final Context context;

    public AppPhone(Context context) {
        this.context = context;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public boolean isTablet() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
