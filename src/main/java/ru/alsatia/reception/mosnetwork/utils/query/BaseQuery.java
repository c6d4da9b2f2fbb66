/*
 * Chained setters fill the fields of one call, and a get...Result method turns them into a Volley
 * request. The URL comes from API.getURL(urlPrefix, apiGroup) and the body from getParams. The
 * error listener is the one set, or else a default that hides the loader and shows a dialog. send
 * then applies cache expiry, tag and retry policy, calls the requestToServer hook and adds the
 * request to one queue shared by every query. Queue and timeout are static, while settings and tag
 * belong to each object, so one object can be reused through init.
 */
package ru.alsatia.reception.mosnetwork.utils.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.request.GeneralRequest;
import ru.alsatia.reception.mosnetwork.request.JsonObjectRequest;
import ru.alsatia.reception.mosnetwork.request.JsonStremObjectRequest;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.mosnetwork.utils.DbCache;
import ru.alsatia.reception.mosnetwork.volley2.toolbox.Volley;

/**
 * A server call set up step by step: {@code init(group, method)}, params, cache, listeners, then
 * one of the get...Result methods sends it. The session goes in the body as "session_id".
 */
public abstract class BaseQuery<T extends BaseQuery<T>> {
    private static RequestQueue requestQueue;
    /**
     * Milliseconds; send reads it, so a change applies to every query sent afterwards.
     */
    private static int socketTimeout = 30000;

    private final Activity activity;
    protected String urlPrefix;
    protected String apiGroup;
    protected DynamicParams params;
    private Response.ErrorListener errorListener;
    private boolean cache;
    private long cacheTime;
    private boolean sendSession = true;
    private Object tag;

    public BaseQuery(Activity activity) {
        this.activity = activity;
        // By default the activity is the tag, so onStop on any query with that tag cancels all
        // queued requests that carry it.
        this.tag = activity;
    }

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the first call configures the singleton; later calls return it unchanged, whatever
        // context they pass.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getImageLoaderOptions().build()).build());
        }
        return imageLoader;
    }

    public static DisplayImageOptions.Builder getImageLoaderOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true);
    }

    public static void setMySocketTimeout(int timeoutMs) {
        socketTimeout = timeoutMs;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * Clears params, error listener, cache settings and sendSession but keeps the tag, so the same
     * object can prepare another call.
     */
    public T init(String group, String method) {
        apiGroup = group;
        urlPrefix = method;
        params = null;
        errorListener = null;
        cache = false;
        cacheTime = 0;
        sendSession = true;
        return self();
    }

    public T setApiGroup(String apiGroup) {
        this.apiGroup = apiGroup;
        return self();
    }

    public T setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
        return self();
    }

    public T addParam(String key, Object value) {
        // Created lazily. After setParams(JSONObject) the key goes into the caller's own
        // JSONObject, since DynamicParams.init wraps it without copying.
        if (params == null) params = new DynamicParams();
        params.addParam(key, value);
        return self();
    }

    public T setParams(DynamicParams params) {
        this.params = params;
        return self();
    }

    public T setParams(JSONObject params) {
        return setParams(DynamicParams.init(params));
    }

    public T setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return self();
    }

    public T setCache(boolean cache) {
        this.cache = cache;
        return self();
    }

    public T setCache(boolean cache, long cacheTime) {
        this.cacheTime = cacheTime;
        return setCache(cache);
    }

    /**
     * Example: setCacheTime(60000) turns caching on, and send passes 60000 to setExpiredTime.
     */
    public T setCacheTime(long cacheTime) {
        return setCache(true, cacheTime);
    }

    public T sendSession(boolean sendSession) {
        this.sendSession = sendSession;
        return self();
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return self();
    }

    public String getUrl() {
        return API.getURL(urlPrefix, apiGroup);
    }

    public Activity getActivity() {
        return activity;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = activity.getApplicationContext();
            requestQueue = Volley.newRequestQueue(context, null, new DbCache(context));
        }
        return requestQueue;
    }

    /**
     * The body: the params as prepared for sending, with the session unless sendSession(false).
     */
    public JSONObject getParams() {
        // With params set, this is the params' own JSONObject, so session_id put below stays in it
        // for later calls on this object.
        JSONObject json = prepareRequestParams();
        String session = sendSession ? Session.getSession(activity) : null;
        // A null or empty session leaves the body without session_id; a JSONException is only
        // printed, and the body goes without it.
        if (!TextUtils.isEmpty(session)) {
            try {
                json.put("session_id", session);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    protected JSONObject prepareRequestParams() {
        return params == null ? new JSONObject() : params.toJson();
    }

    public void showLoader() {
    }

    public void hideLoader() {
    }

    public void onStop() {
        // Volley delivers no listener callbacks for cancelled requests.
        getRequestQueue().cancelAll(tag);
    }

    /**
     * Called just before a request is queued.
     */
    protected void requestToServer() {
    }

    /**
     * Called with each reply from the server (on Volley's network thread).
     */
    protected void responceFromServer(NetworkResponse networkResponse) {
    }

    public void showStandartError(VolleyError error) {
        showStandartError(error, null);
    }

    public void showStandartError(VolleyError error, DialogInterface.OnClickListener onClickListener) {
        // No dialog for a missing or finishing activity; with a null listener, OK still dismisses
        // the dialog.
        if (activity == null || activity.isFinishing()) return;
        String message = error == null ? null : error.getMessage();
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(message) ? "Ошибка запроса на сервер" : message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .show();
    }

    /**
     * Expires the cached replies of a method of the current group.
     */
    public void invalidate(String method) {
        invalidate(method, apiGroup);
    }

    public void invalidate(String method, String group) {
        // The key is built the way GeneralRequest builds it for this URL with a null second
        // argument; true asks the cache to expire the entry fully.
        getRequestQueue().getCache().invalidate(GeneralRequest.cacheKey(API.getURL(method, group), null), true);
    }

    public Request<JSONObject> getObjectResult(Response.Listener<JSONObject> listener) {
        // Returns the queued request so the caller can cancel it. The error listener and cache
        // settings are read here, so they must be set before this call.
        return send(new JsonObjectRequest(getUrl(), getParams(), listener, requestErrorListener(), cache) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Called before parsing, so the hook sees every reply, including those that then
                // fail to parse.
                responceFromServer(response);
                return super.parseNetworkResponse(response);
            }
        });
    }

    /**
     * For calls whose reply is not needed: the listener passed on is null, while errors still
     * reach the error listener.
     */
    public void getEmptyResult() {
        getObjectResult(null);
    }

    public void getEmptyResult(Response.Listener<JSONObject> listener) {
        getObjectResult(listener);
    }

    public void getGsonObjectResult(Response.Listener<JsonObject> listener) {
        send(new JsonStremObjectRequest(getUrl(), getParams(), listener, requestErrorListener(), cache) {
            @Override
            protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
                responceFromServer(response);
                return super.parseNetworkResponse(response);
            }
        });
    }

    public void getCustomRequest(Request<?> request) {
        // Only tag, retry policy and a positive cacheTime are applied; URL, body, session and
        // error listener are whatever the caller built in.
        send(request);
    }

    private Response.ErrorListener requestErrorListener() {
        // Without a listener set, errors hide the loader and show the standard dialog.
        if (errorListener != null) return errorListener;
        return error -> {
            hideLoader();
            showStandartError(error);
        };
    }

    private <T> Request<T> send(Request<T> request) {
        if (cacheTime > 0 && request instanceof GeneralRequest) ((GeneralRequest<?>) request).setExpiredTime(cacheTime);
        request.setTag(tag);
        // Zero retries with backoff multiplier 1 means one attempt bounded by socketTimeout, 30000
        // ms by default.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1f));
        requestToServer();
        return getRequestQueue().add(request);
    }
}
