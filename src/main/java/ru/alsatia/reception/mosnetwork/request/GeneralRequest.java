package ru.alsatia.reception.mosnetwork.request;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.BuildConfig;
import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.api.Injections;
import ru.alsatia.reception.mosnetwork.volley2.VolleyError;

/**
 * POSTs the params as JSON to the server and checks its reply {errorCode, errorMessage, result,
 * session_id}; subclasses turn the reply into T.
 */
public abstract class GeneralRequest<T> extends Request<T> {
    private final JSONObject params;
    private final Response.Listener<T> listener;
    private long expiredTime;

    public GeneralRequest(String url, JSONObject params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, params, listener, errorListener, false);
    }

    public GeneralRequest(String url, JSONObject params, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        setShouldCache(shouldCache);
    }

    protected abstract T parseResult(JSONObject jsonObject) throws JSONException;

    /**
     * Cached replies stay fresh for this many milliseconds (0: as the server's headers say).
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        if (expiredTime > 0) setShouldCache(true);
    }

    /**
     * Requests to another server than the app's one are answered by HTTP status, not errorCode.
     */
    public boolean isCustom() {
        return !getUrl().startsWith(BuildConfig.HOST);
    }

    public void logLargeString(String string, boolean isCached) {
        Log.d("Volley", (isCached ? "Cache response: " : "Server response: ") + getUrl() + "\n" + string);
    }

    public static String cacheKey(String url, Object body) {
        return url + "\n" + (body == null ? "" : body);
    }

    @Override
    public String getCacheKey() {
        return cacheKey(getUrl(), params);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return params == null ? null : params.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            boolean isCached = response.headers.containsKey("IS_CACHED");
            if (API.getDebug()) logLargeString(json, isCached);
            JSONObject jsonObject = new JSONObject(json);
            if (isCached) return Response.success(parseResult(jsonObject), null);
            Injections.performAction(jsonObject);
            if (jsonObject.has("session_id")) {
                String session = jsonObject.isNull("session_id") ? "" : jsonObject.getString("session_id");
                Session.setSession(session.isEmpty() ? null : session);
            }
            int errorCode = jsonObject.optInt("errorCode", ResponseErrorCode.OK);
            if (errorCode != ResponseErrorCode.OK) {
                return Response.error(new VolleyError(errorCode == ResponseErrorCode.UNAUTHORIZED
                        ? "Логин или пароль указаны неверно." : jsonObject.optString("errorMessage"), errorCode));
            }
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (expiredTime > 0 && entry != null) entry.softTtl = entry.ttl = System.currentTimeMillis() + expiredTime;
            return Response.success(parseResult(jsonObject), entry);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
        }
    }
}
