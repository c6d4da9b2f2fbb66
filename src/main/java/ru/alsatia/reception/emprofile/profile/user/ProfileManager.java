/*
 * Keeps the signed-in user's profile in one private shared-preferences file. It parses a server
 * JSON reply into an MRUser, writes that user into the file, and reads it back. Profile data flows
 * from fillUserFormJson into an MRUser, then through updateLocalUser into preferences, and back
 * out through getElkUser or fillELKUser. The same file also holds expiry timestamps under
 * caller-chosen keys. clearStoredData wipes the cached tables and both preference files but keeps
 * the phone number.
 */
package ru.alsatia.reception.emprofile.profile.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.emprofile.db.UserDataProvider;
import ru.alsatia.reception.emprofile.profile.GlobalConstants;
import ru.alsatia.reception.profile.model.MRUser;

public abstract class ProfileManager {
	
    public static final String LASTNAME ="lastName" ;
    /**
     * Name of the preferences file that every method here reads or writes, except the
     * profile-settings wipe in clearStoredData.
     */
    private static final String PREFS = "ru.mos.elk.PREFS";
    public static final String FIRSTNAME = "firstname" ;
    public static final String MIDDLENAME = "middlename" ;
    public static final String SNILS = "SNILS" ;
    public static final String DRIVE_LICENSE = "drive_license" ;
    public static final String BIRTHDATE = "birthdate" ;
    public static final String PHONE = "phone" ;
    public static final String IS_EMAIL_CONFIRMED ="is_email_confirmed" ;
    public static final String EMAIL = "email" ;
    public static final String SEX = "sex" ;
    /**
     * Preference key for a timestamp that isExpired and setExpired can use.
     */
    public static final String ADS_EXPIRED = "ads_expired" ;

    public static SharedPreferences getUserPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clearStoredData(Context context) {

        ContentResolver cv = context.getContentResolver();
        // Each name is turned into a provider URI; names for which no URI is returned are skipped
        // instead of deleted.
        final String[] tables = new String[] {
                "cars",
                "flats",
                "subscriptions",
                "roads",
                "times",
                "roadgroups"
        };
        for (String tableName : tables) {

            Uri saveUri = UserDataProvider.getContentUri(tableName);
            if (saveUri == null) {
                continue;
            }
            cv.delete(saveUri, null, null);
        }


        // The phone is read before clear() and written back in the same edit, so it is the only
        // profile value left in the file.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ;
        String phone = sp.getString(PHONE, null);
        sp.edit().clear().putString(PHONE, phone).apply();
        sp = context.getSharedPreferences(GlobalConstants.PROFILE_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * Absent or JSON-null fields leave the matching user field unchanged, except these: phone
     * always takes "msisdn" ("" when missing), email-confirmed is false when missing, and the
     * drive licence and SNILS become "".
     */
    public static void fillUserFormJson(MRUser user, JSONObject json) {

        user.setEmailConfirmed(json.optBoolean("email_confirmed"));
        if(!json.isNull("sex"))      user.sex = json.optString("sex");
        if(!json.isNull("lastname")) 	user.lastName = json.optString("lastname");
        if(!json.isNull("firstname"))  user.firstName = json.optString("firstname");
        if(!json.isNull("middlename")) user.middleName = json.optString("middlename");
        if(!json.isNull("birthdate"))  user.birthDay =  json.optString("birthdate");
        user.phone = json.optString("msisdn");
        if(!json.isNull("email"))  user.email =  json.optString("email");
        try {
            // The licence is upper-cased, so "ab123" is stored as "AB123". If the licence throws
            // JSONException, the SNILS line is not reached and snils keeps its old value.
            user.driveLicense =  json.isNull("drive_license")?   "" : json.getString("drive_license").toUpperCase();
            user.snils =   json.isNull("snils")?   "" : json.getString("snils");
        }catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static MRUser getElkUser(Context ctx) {

        MRUser user = new MRUser();
        fillELKUser(ctx, user);
        return user;
    }
    /**
     * Does nothing when either argument is null. Any missing key yields "" for text and false for
     * the email flag.
     */
    public static void fillELKUser(Context ctx, MRUser user) {

        if(user == null || ctx == null)
            return;

        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ;
        user.lastName = sp.getString(LASTNAME, "");
        user.firstName = sp.getString(FIRSTNAME, "");
        user.middleName = sp.getString(MIDDLENAME, "");
        user.snils = sp.getString(SNILS, "");
        user.driveLicense = sp.getString(DRIVE_LICENSE, "");
        user.birthDay = sp.getString(BIRTHDATE, "");
        user.phone = sp.getString(PHONE, "");
        user.isEmailConfirmed = sp.getBoolean(IS_EMAIL_CONFIRMED, false);
        user.email = sp.getString(EMAIL, "");
        user.sex = sp.getString(SEX, "");
    }

    /**
     * A missing key reads as 0, so it counts as expired. A stored value of now plus 60000 stays
     * unexpired for one minute.
     */
    public static boolean isExpired(Context ctx, String key) {

        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ;
        long expired = sp.getLong(key, 0);
        return expired < System.currentTimeMillis();
    }
    public static void setExpired(Context ctx, String key, long expired) {

        // commit() writes synchronously, so a following isExpired sees the new value.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, expired).commit();
    }
    /**
     * Only non-null fields are written, so a null field keeps its stored value instead of erasing
     * it. The email-confirmed flag is not written here; updateEmailConfirmed does that.
     */
    public static void updateLocalUser(Context ctx, MRUser user) {

        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit() ;

        if (user.snils != null)
            editor.putString(SNILS, user.snils);

        if (user.driveLicense != null)
            editor.putString(DRIVE_LICENSE, user.driveLicense);

        if (user.phone != null)
            editor.putString(PHONE, user.phone);

        if (user.email != null)
            editor.putString(EMAIL, user.email);

        if (user.firstName != null)
            editor.putString(FIRSTNAME, user.firstName);

        if (user.lastName != null)
            editor.putString(LASTNAME, user.lastName);

        if (user.middleName != null)
            editor.putString(MIDDLENAME, user.middleName);

        if (user.birthDay != null)
            editor.putString(BIRTHDATE, user.birthDay);

        if (user.sex != null)
            editor.putString(SEX, user.sex);

        editor.commit() ;
    }
    public static void updateEmailConfirmed(Context context, boolean confirmed) {

        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_EMAIL_CONFIRMED, confirmed);
        editor.commit();
    }
}
