/*
 * Sends a request to the dayCounter endpoint through a Volley queue unless one succeeded within
 * the last 24 hours, keeping the time of the last success in private SharedPreferences. The
 * constructor writes the queue and preferences into static fields, so every instance uses whatever
 * the most recent construction supplied. countUniqueUsers checks the stored time before queuing,
 * and reset clears the timestamp and the queue's cache.
 */
package ru.alsatia.reception.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

import org.json.JSONObject;

import ru.alsatia.reception.mosnetwork.api.API;
import com.android.volley.RequestQueue;

public class AnalyticsTools {

    private static final String ANALYTICS_SHARED_PREFS = "ANALYTICS_SHARED_PREFS";
    private static final String LAST_STATISTICS_REQUEST_DATE = "last_request_date";
    /**
     * 86,400 seconds, that is 24 hours.
     */
    private static final long UPDATE_TIME = 86400L;

    private static SharedPreferences sharedPreferences;
    private static RequestQueue queue;

    public AnalyticsTools(Context context, RequestQueue queue) {
        AnalyticsTools.queue = queue;
        sharedPreferences = context.getSharedPreferences(ANALYTICS_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public void countUniqueUsers() {
        if (wasStatisticsRequestInTimeInterval()) return;

        // The timestamp is written only in the success listener, so after a failed request the old
        // time stays and the next call tries again.
        queue.add(new CountUniqueUsersRequest(
                API.getURL("dayCounter", "v0.5/auth"),
                getRequestData(),
                data -> sharedPreferences.edit().putLong(LAST_STATISTICS_REQUEST_DATE, new Date().getTime()).apply(),
                volleyError -> Log.d("ERROR_ANALYTICS_REQUEST", volleyError.getMessage(),volleyError)));
        queue.start();
    }

    private boolean wasStatisticsRequestInTimeInterval() {
        Date currentDate = new Date();
        // A missing key reads as 0, so the first call finds a gap far above one day and sends; a
        // success stored 23 hours ago gives 82,800,000 ms, which is within 86,400,000, so the call
        // is skipped.
        long lastRequestTime = sharedPreferences.getLong(LAST_STATISTICS_REQUEST_DATE,0);
        // UPDATE_TIME is in seconds, the stored time in milliseconds
        return  (currentDate.getTime() - lastRequestTime <= UPDATE_TIME * 1000L);
    }

    /**
     * After reset the stored time is gone, so the next countUniqueUsers sends again and calls
     * start() on the queue that was stopped here.
     */
    public void reset() {
        queue.stop();
        sharedPreferences.edit().clear().apply();
        queue.getCache().clear();
    }

    private JSONObject getRequestData() {
        return null;
    }
}
