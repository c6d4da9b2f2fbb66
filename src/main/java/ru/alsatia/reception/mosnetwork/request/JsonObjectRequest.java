/*
 * Request that delivers the org.json object under the body's "result" key; the rest of the
 * handling is inherited from GeneralRequest. optJSONObject gives null when the key is missing or
 * holds a non-object.
 */
package ru.alsatia.reception.mosnetwork.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

@Deprecated
public class JsonObjectRequest extends GeneralRequest<JSONObject> {

    public JsonObjectRequest(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public JsonObjectRequest(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean isTempConst) {
        super(url, params, listener, errorListener, isTempConst);
    }

    @Override
    protected JSONObject parseResult(JSONObject jsonObject) throws JSONException {
        return jsonObject.optJSONObject("result");
    }
}
