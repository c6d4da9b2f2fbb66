/*
 * Volley request used by AnalyticsTools for its daily counter call; it passes URL, body and
 * listeners unchanged to GeneralRequest and supplies the parsing step.
 */
package ru.alsatia.reception.analytics;

import org.json.JSONObject;

import ru.alsatia.reception.mosnetwork.request.GeneralRequest;
import com.android.volley.Response;

public class CountUniqueUsersRequest extends GeneralRequest<JSONObject>{

    public CountUniqueUsersRequest(String url, JSONObject requestData, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, requestData, listener, errorListener);
    }

    /**
     * Whatever the server returns, the success listener receives null, so callers can rely only on
     * which callback fires.
     */
    @Override
    protected JSONObject parseResult(JSONObject dataResponse) {
        return null;
    }

}
