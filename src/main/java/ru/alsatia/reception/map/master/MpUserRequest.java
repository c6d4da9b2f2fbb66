/*
 * Volley request typed to MRUser. Its constructors pass the URL, JSON body, listeners and cache
 * flag to GeneralRequest, and its parseResult override builds the user from the response.
 */
package ru.alsatia.reception.map.master;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.request.GeneralRequest;
import com.android.volley.Response;
import ru.alsatia.reception.profile.model.MRUser;

public class MpUserRequest extends GeneralRequest<MRUser> {
    public MpUserRequest(String url, JSONObject jsonRequest, Response.Listener<MRUser> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public MpUserRequest(String url, JSONObject jsonRequest, Response.Listener<MRUser> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        super(url, jsonRequest, listener, errorListener, shouldCache);
    }

    /**
     * Takes the URL, params and error listener from the Query; the overload below also passes the
     * cache flag.
     */
    public MpUserRequest(Query query, Response.Listener<MRUser> listener) {
        this(query.getUrl(), query.getParams(), listener, query.getErrorListener());
    }

    public MpUserRequest(Query query, Response.Listener<MRUser> listener, boolean shouldCache) {
        this(query.getUrl(), query.getParams(), listener, query.getErrorListener(), shouldCache);
    }

    /**
     * getJSONObject throws JSONException if "result" is missing or isn't an object; otherwise
     * MRUser.fromJson converts that nested object.
     */
    @Override
    protected MRUser parseResult(JSONObject result) throws JSONException {
        return MRUser.fromJson(result.getJSONObject("result"));
    }
}
