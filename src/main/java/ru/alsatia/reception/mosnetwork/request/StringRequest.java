/*
 * Request that delivers the "result" field as a string, with the remaining handling inherited from
 * GeneralRequest.
 */
package ru.alsatia.reception.mosnetwork.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public class StringRequest extends GeneralRequest<String> {

    public StringRequest(String url, JSONObject params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public StringRequest(String url, JSONObject params, Response.Listener<String> listener, Response.ErrorListener errorListener, boolean isTempConst) {
        super(url, params, listener, errorListener, isTempConst);
    }

    @Override
    protected String parseResult(JSONObject jsonObject) throws JSONException {
        // optString returns an empty string when "result" is absent, so a missing field is
        // indistinguishable from an empty one.
        return jsonObject.optString("result");
    }
}
