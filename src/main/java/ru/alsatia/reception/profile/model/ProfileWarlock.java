/*
 * Keeps a profile user in step between the profile server and the app's local preferences, using
 * static methods only. getUser rebuilds a user from ProfileManager data plus the preference keys
 * below, and updateLocal writes those same keys, so both must use identical keys. create, update
 * and refreshUser send requests to the "v0.5/mpprofile" API group with the URL prefix "create",
 * "update" or "get". Each response passes through prepareMrUserResponce, which saves the returned
 * user locally before handing it to the caller's listener.
 */
package ru.alsatia.reception.profile.model;

import android.content.Context;
import android.content.SharedPreferences;

import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.emprofile.profile.user.ProfileManager;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.master.MpUserRequest;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;

@Deprecated
public class ProfileWarlock {

    /**
     * Used both as the request URL prefix and, in getParams, to choose how much of the user is
     * sent.
     */
    private static final String PREFIX_CREATE = "create";
    private static final String PREFIX_UPDATE = "update";
    /**
     * Stored values are keyed by these strings, not by the constant names, so changing a string
     * leaves data saved under the old key unread.
     */
    private static final String MR_SUBSCR_EMAIL = "MR_SUBSCR_EMAIL";
    private static final String MR_SUBSCR_PUSH = "MR_SUBSCR_PUSH";
    private static final String MR_SUBSCR_SMS = "MR_SUBSCR_SMS";
    private static final String MR_HAS_SUBSCR_EMAIL = "MR_HAS_SUBSCR_EMAIL";
    private static final String MR_SUBSCR_IDS = "MR_SUBSCR_IDS";
    private static final String MR_OKRUG_ID = "MR_OKRUG_ID";
    private static final String MR_OKRUG_NAME = "MR_OKRUG_NAME";
    private static final String MR_RAION_ID = "MR_RAION_ID";
    private static final String MR_RAION_NAME = "MR_RAION_NAME";
    private static final String MR_GET_GOROD_NEWS = "MR_GET_GOROD_NEWS";
    private static final String MR_STATUS = "MR_STATUS";
    private static final String MR_AVATAR = "MR_AVATAR";
    private static final String MR_PROFILE_SSOID = "MR_PROFILE_SSOID";
    private static final String MR_LINKED = "MR_LINKED";
    private static final String MR_ISSUES_COUNT = "MR_ISSUES_COUNT";
    private static final String MR_PROFILE_PROGRESS = "MR_PROFILE_PROGRESS";
    private static final String MR_ACHIVEMENTS_COUNT = "MR_ACHIVEMENTS_COUNT";
    private static final String MR_SCORE = "MR_SCORE";
    private static final String MR_IS_VOLONTEER = "MR_IS_VOLONTEER";
    private static final String MR_ADDRESS_VOLONTEER = "MR_ADDRESS_VOLONTEER";
    private static final String MR_USER_EXISTS = "MR_USER_EXISTS";
    private static final String MR_IS_IDEA_PROFILE_LINKED = "MR_IS_IDEA_PROFILE_LINKED";
    private static final String MR_IS_IDEA_AGREEMENT_ACCEPTED = "MR_IS_IDEA_AGREEMENTS_ACCEPTED";
    private static final String MR_IDEA_PUSH = "MR_IDEA_PUSH";


    /**
     * A null context returns an empty user without reading any storage.
     */
    public static MRUser getUser(Context context) {
        MRUser result = new MRUser();
        if (context == null) {
            return result;
        }

        ProfileManager.fillELKUser(context, result);
        SharedPreferences pref = ProfileManager.getUserPreferences(context);

        result.notifyEmail = pref.getBoolean(MR_SUBSCR_EMAIL, false);
        result.notifyPush = pref.getBoolean(MR_SUBSCR_PUSH, false);
        result.notifySms = pref.getBoolean(MR_SUBSCR_SMS, false);
        // Defaults to true when nothing was stored, unlike the other subscription flags, which
        // default to false.
        result.hasEmailSubscription = pref.getBoolean(MR_HAS_SUBSCR_EMAIL, true);
        result.subscriptionIds = pref.getString(MR_SUBSCR_IDS, "");

        // Regions are always non-null here; with nothing stored they have id 0 and name "", which
        // isFilled treats as missing.
        result.okrug = new Region(pref.getInt(MR_OKRUG_ID, 0), pref.getString(MR_OKRUG_NAME, ""));
        result.raion = new Region(pref.getInt(MR_RAION_ID, 0), pref.getString(MR_RAION_NAME, ""));
        result.avatar = pref.getString(MR_AVATAR, null);
        result.status = pref.getString(MR_STATUS, null);
        result.ssoid = pref.getString(MR_PROFILE_SSOID, null);

        result.getGorodNews = pref.getBoolean(MR_GET_GOROD_NEWS, false);
        result.linked = pref.getBoolean(MR_LINKED, false);
        result.issueCount = pref.getInt(MR_ISSUES_COUNT, 0);
        result.profileProgress = pref.getInt(MR_PROFILE_PROGRESS, 0);
        result.achievementCount = pref.getInt(MR_ACHIVEMENTS_COUNT, 0);
        result.score = pref.getInt(MR_SCORE, 0);
        result.isVolunteer = pref.getBoolean(MR_IS_VOLONTEER, false);
        result.addressVolunteer = pref.getString(MR_ADDRESS_VOLONTEER, null);
        result.isExists = pref.getBoolean(MR_USER_EXISTS, false);
        result.isIdeaProfileLinked = pref.getBoolean(MR_IS_IDEA_PROFILE_LINKED, false);
        result.isIdeaAgreementAccepted = pref.getBoolean(MR_IS_IDEA_AGREEMENT_ACCEPTED, false);
        result.setIdeaPush(pref.getBoolean(MR_IDEA_PUSH, false));

        logUser(result, "get user");
        return result;
    }

    public static void update(Query query, MRUser user, Response.Listener<MRUser> listener, Response.ErrorListener error) {
        createOrUpdate(PREFIX_UPDATE, query, user, listener, error);
    }

    public static void create(Query query, MRUser user, Response.Listener<MRUser> listener, Response.ErrorListener error) {
        createOrUpdate(PREFIX_CREATE, query, user, listener, error);
    }

    /**
     * A null query makes this return at once, so neither listener is ever called.
     */
    private static void createOrUpdate(String prefix, Query query, MRUser user, Response.Listener<MRUser> listener, Response.ErrorListener errorListener) {
        if (query == null)
            return;

        DynamicParams params = getParams(prefix, user);
        params.addParam("token", API.getToken().getToken());

        query.setApiGroup("v0.5/mpprofile")
                .setUrlPrefix(prefix)
                .setParams(params.toJson())
                .setErrorListener(errorListener)
                .getCustomRequest(prepareMrUserResponce(query, listener));
    }

    /**
     * "create" sends only first name, last name and email under "personal", plus the token; any
     * other prefix sends the whole of MRUser.toJson plus the token.
     */
    private static DynamicParams getParams(String prefix, MRUser userModel) {
        DynamicParams params;
        if (PREFIX_CREATE.equals(prefix)) {
            params = new DynamicParams();
            DynamicParams dynamicParams = new DynamicParams();
            dynamicParams.addParam("firstname", userModel.getFirstName());
            dynamicParams.addParam("lastname", userModel.getLastName());
            dynamicParams.addParam("email", userModel.getEmail());
            params.addParam("personal", dynamicParams);
            params.addParam("token", API.getToken().getToken());
        } else {
            params = DynamicParams.init(userModel.toJson());
            params.addParam("token", API.getToken().getToken());
        }
        return params;
    }

    /**
     * Personal data and the email-confirmed flag go through ProfileManager; the remaining fields
     * are written to the shared user preferences in a single editor.
     */
    public static void updateLocal(Context context, MRUser user) {
        logUser(user, "update user");
        ProfileManager.updateLocalUser(context, user);
        ProfileManager.updateEmailConfirmed(context, user.isEmailConfirmed());

        SharedPreferences.Editor editor = ProfileManager.getUserPreferences(context).edit();

        // A null boxed flag leaves the previously stored value in place rather than overwriting
        // it.
        if (user.notifyEmail != null) {
            editor.putBoolean(MR_SUBSCR_EMAIL, user.notifyEmail);
        }
        if (user.notifyPush != null) {
            editor.putBoolean(MR_SUBSCR_PUSH, user.notifyPush);
        }
        if (user.notifySms != null) {
            editor.putBoolean(MR_SUBSCR_SMS, user.notifySms);
        }
        if (user.hasEmailSubscription != null) {
            editor.putBoolean(MR_HAS_SUBSCR_EMAIL, user.hasEmailSubscription);
        }
        // On Android, putString with null removes the key, so a null value reads back as getUser's
        // "" default.
        editor.putString(MR_SUBSCR_IDS, user.subscriptionIds);
        // Mirrors fromJson: no district clears both regions, and a district without a sub-district
        // stores sub-district id 0 and name "".
        if (user.okrug != null) {
            editor.putInt(MR_OKRUG_ID, user.okrug.getId());
            editor.putString(MR_OKRUG_NAME, user.okrug.getName());

            if (user.raion != null) {
                editor.putInt(MR_RAION_ID, user.raion.getId());
                editor.putString(MR_RAION_NAME, user.raion.getName());
            } else {
                editor.putInt(MR_RAION_ID, 0);
                editor.putString(MR_RAION_NAME, "");
            }
        } else {
            editor.putInt(MR_OKRUG_ID, 0);
            editor.putString(MR_OKRUG_NAME, "");
            editor.putInt(MR_RAION_ID, 0);
            editor.putString(MR_RAION_NAME, "");
        }
        if (user.avatar != null) {
            editor.putString(MR_AVATAR, user.avatar);
        }
        // Written unconditionally, so a null avatar removes the stored one.
        editor.putString(MR_AVATAR, user.avatar);
        editor.putString(MR_STATUS, user.status);
        if (user.getGorodNews != null) {
            editor.putBoolean(MR_GET_GOROD_NEWS, user.getGorodNews);
        }
        editor.putInt(MR_ISSUES_COUNT, user.issueCount);
        editor.putInt(MR_PROFILE_PROGRESS, user.profileProgress);
        editor.putInt(MR_ACHIVEMENTS_COUNT, user.achievementCount);
        editor.putInt(MR_SCORE, user.score);
        editor.putString(MR_PROFILE_SSOID, user.ssoid);
        editor.putBoolean(MR_LINKED, user.linked);

        editor.putBoolean(MR_IS_VOLONTEER, user.isVolunteer);
        editor.putString(MR_ADDRESS_VOLONTEER, user.addressVolunteer);
        editor.putBoolean(MR_USER_EXISTS, user.isExists);

        editor.putBoolean(MR_IS_IDEA_PROFILE_LINKED, user.isIdeaProfileLinked);
        editor.putBoolean(MR_IS_IDEA_AGREEMENT_ACCEPTED, user.isIdeaAgreementAccepted);
        editor.putBoolean(MR_IDEA_PUSH, user.isIdeaPush());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUser call right afterwards already sees the new values.
        editor.apply();
    }

    public static void clear(Context context) {
        ProfileManager.clearStoredData(context);
    }

    /**
     * Sets no parameters of its own; the result is handled exactly like a create or update
     * response.
     */
    public static void refreshUser(Query query, Response.Listener<MRUser> listener, Response.ErrorListener errorListener) {
        if (query == null)
            return;

        query.setApiGroup("v0.5/mpprofile")
                .setUrlPrefix("get")
                .setErrorListener(errorListener)
                .getCustomRequest(prepareMrUserResponce(query, listener));
    }

    /**
     * The user is saved and the listener called only when the query is non-null and has an
     * activity; otherwise the parsed user is dropped. Saving comes first, so a listener that calls
     * getUser reads the new data.
     */
    static MpUserRequest prepareMrUserResponce(Query query, Response.Listener<MRUser> listener) {
        return new MpUserRequest(query, mrUser -> {
            if (query != null && query.getActivity() != null) {
                updateLocal(query.getActivity(), mrUser);
                if (listener != null) {
                    listener.onResponse(mrUser);
                }
            }
        });
    }

    /**
     * Logs MRUser.toJson output, so only fields that toJson sends show up; counters and ssoid, for
     * example, never appear in the log.
     */
    private static void logUser(MRUser user, String tag) {
        UiLog.INSTANCE.i("profile", tag, user.toJson().toString());
    }
}
