/*
 * Request that delivers the org.json array stored under the body's "result" key, with all other
 * handling inherited from GeneralRequest. optJSONArray gives null when the key is missing or holds
 * a non-array, so callers can receive null.
 */
package ru.alsatia.reception.mosnetwork.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

@Deprecated
public class JsonArrayRequest extends GeneralRequest<JSONArray> {

    public JsonArrayRequest(String url, JSONObject params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public JsonArrayRequest(String url, JSONObject params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, boolean isTempConst) {
        super(url, params, listener, errorListener, isTempConst);
    }

    @Override
    protected JSONArray parseResult(JSONObject jsonObject) throws JSONException {
        return jsonObject.optJSONArray("result");
    }

}
