/*
 * Gson stream request whose result is the array under "result", extracted after
 * GeneralSteamRequest has done its error and session checks.
 */
package ru.alsatia.reception.mosnetwork.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import com.android.volley.Response;

public class JsonStremArrayRequest extends GeneralSteamRequest<JsonArray> {
    public JsonStremArrayRequest(String url, JSONObject params, Response.Listener<JsonArray> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public JsonStremArrayRequest(String url, JSONObject params, Response.Listener<JsonArray> listener, Response.ErrorListener errorListener, boolean isTempConst) {
        super(url, params, listener, errorListener, isTempConst);
    }

    @Override
    protected JsonArray parseResult(JsonObject jsonObject) {
        try {
            // A missing key returns null, and a non-array value throws ClassCastException, which
            // is caught, so either case delivers null instead of an error.
            return jsonObject.getAsJsonArray("result");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
