/*
 * Loads weekend strings from the "getWeekends" method of "v0.5/gorod" and caches them in
 * SharedPreferences as one ';'-joined string with an expiry time. It reads them back on request,
 * and isWeeksIsOld tells callers when to reload.
 */
package ru.alsatia.reception.tools;

import android.app.AlarmManager;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import ru.alsatia.reception.kit.tools.Query;

public class Weekends {

    private static String WEEKENDS = "weekends";
    private static String WEEKENDS_IS_OLD = "weekends_old_data";

    private final SharedPreferences mSettings;

    public Weekends(SharedPreferences settings) {
        mSettings = settings;
    }

    public void loadWeekends(Query query, OnWeeckendCallback callback) {
        query.init("v0.5/gorod", "getWeekends")
                .getObjectResult(response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray(WEEKENDS);
                        SharedPreferences.Editor editor = mSettings.edit();

                        String weekend;
                        StringBuilder stringBuilder = new StringBuilder();
                        // An empty array leaves the cached string and its expiry untouched, but
                        // the callback still receives the older cached values.
                        if (jsonArray.length() > 0) {
                            stringBuilder.append(jsonArray.optString(0));

                            for (int i = 1, length = jsonArray.length(); i < length; i++) {
                                stringBuilder.append(";").append(jsonArray.optString(i));
                            }

                            weekend = stringBuilder.toString();
                            editor.putString(WEEKENDS, weekend);
                            // Expiry is about 180 days ahead: one day in milliseconds times 30
                            // times 6.
                            editor.putLong(WEEKENDS_IS_OLD, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 30 * 6);
                            editor.apply();
                        }
                        callback.weekend(getWeekends());
                    } catch (JSONException er) {
                        er.printStackTrace();
                    }
                });
    }

    public String[] getWeekends() {
        String weekend = mSettings.getString(WEEKENDS, "");
        // With nothing cached, splitting "" returns a one-element array holding an empty string,
        // not an empty array.
        return weekend.split(";");
    }

    public boolean isWeeksIsOld() {
        // A missing expiry defaults to 0, so the data counts as old until the first successful
        // load.
        return mSettings.getLong(WEEKENDS_IS_OLD, 0) < System.currentTimeMillis();
    }

    public interface OnWeeckendCallback {
        void weekend(String[] strings);
    }
}
