/*
 * Gson stream request whose result is the object under "result", extracted after
 * GeneralSteamRequest has done its error and session checks.
 */
package ru.alsatia.reception.mosnetwork.request;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import com.android.volley.Response;

public class JsonStremObjectRequest extends GeneralSteamRequest<JsonObject> {
    public JsonStremObjectRequest(String url, JSONObject params, Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public JsonStremObjectRequest(String url, JSONObject params, Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, boolean isTempConst) {
        super(url, params, listener, errorListener, isTempConst);
    }

    @Override
    protected JsonObject parseResult(JsonObject jsonObject) {
        try {
            // A missing key returns null, and a non-object value throws and is caught, so both
            // cases deliver null instead of an error.
            return jsonObject.getAsJsonObject("result");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
