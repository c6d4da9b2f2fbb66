/*
 * Turns an HTTP body into a typed Volley response by parsing it with Gson directly from the
 * response stream. parseNetworkResponse needs a StreamNetworkResponse. It parses and closes the
 * stream, then takes one of two paths. Custom requests judge success by HTTP status and return the
 * whole object or array. All other requests read errorCode, errorMessage and session_id from the
 * body and hand it to the subclass's parseResult. Each parse or cast failure caught here becomes
 * an error response with SERVER_IS_CRAZY.
 */
package ru.alsatia.reception.mosnetwork.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.api.Injections;
import ru.alsatia.reception.mosnetwork.overrided.StreamNetworkResponse;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import ru.alsatia.reception.mosnetwork.volley2.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class GeneralSteamRequest<T> extends GeneralRequest<T> {

    public GeneralSteamRequest(String url, JSONObject params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public GeneralSteamRequest(String url, JSONObject params, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean isTempConst) {
        super(url, params, listener, errorListener, isTempConst);
    }

    @Override
    public void logLargeString(String string, boolean isCached) {
        VolleyLog.d("--------------------");
        VolleyLog.d(isCached ? "Cache response: " + getUrl() : "Server response: " + getUrl());
        printLog(string);
        VolleyLog.d("--------------------");
    }

    /**
     * Logs the string in chunks of at most 3000 characters.
     */
    private void printLog(String log) {
        // Recurses on the tail, so a 7000-character string logs as 3000, 3000 and 1000 characters.
        if (log.length() > 3000) {
            VolleyLog.d(log.substring(0, 3000));
            printLog(log.substring(3000));
        } else {
            VolleyLog.d(log);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // A plain NetworkResponse makes this cast throw ClassCastException, which the last
            // catch turns into an error.
            StreamNetworkResponse streamNetworkResponse = (StreamNetworkResponse) networkResponse;
            InputStream stream = streamNetworkResponse.getInputStream();
            JsonParser parser = new JsonParser();
            JsonElement jsonResponse;
            try {
                jsonResponse = parser.parse(new InputStreamReader(stream));
            } finally {
                //closing stream
                try {
                    // Closing happens even when parsing throws; a close failure is only printed,
                    // so a parsed body is still used.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // HTTP status, not errorCode, decides success here, and the whole body is cast to T
            // unchecked, so T must match its shape.
            if (isCustom()) {
                if (jsonResponse.isJsonObject()) {
                    JsonObject jsonObject = jsonResponse.getAsJsonObject();
                    if (networkResponse.statusCode == 200) {
                        return Response.success((T) jsonObject, HttpHeaderParser.parseCacheHeaders(streamNetworkResponse));
                    } else {
                        String errorMessage = null;
                        // A missing, JSON null or empty message falls back to the default text,
                        // and a 401 status replaces it with the fixed login text.
                        if (jsonObject.has("message")) {
                            JsonElement messageJson = jsonObject.get("message");
                            if (!messageJson.isJsonNull()) {
                                errorMessage = messageJson.getAsString();
                            }
                        }
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "Ошибка запроса на сервер";
                        }
                        VolleyError volleyError = new VolleyError(networkResponse.statusCode == ResponseErrorCode.UNAUTHORIZED ? "Логин или пароль указаны неверно." : errorMessage);
                        volleyError.setErrorCode(networkResponse.statusCode);
                        return Response.error(volleyError);
                    }
                } else {
                    // A primitive or null top-level value throws here and ends in the generic
                    // catch.
                    JsonArray jsonArray = jsonResponse.getAsJsonArray();
                    return Response.success((T) jsonArray, HttpHeaderParser.parseCacheHeaders(streamNetworkResponse));
                }
            }

            // Other bodies must be objects; an array throws and is caught below.
            JsonObject jsonObject = jsonResponse.getAsJsonObject();
            boolean isCached = networkResponse.headers.containsKey("IS_CACHED");

            if (API.getDebug()) {
                try {
                    logLargeString(jsonObject.toString(), isCached);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cached bodies skip Injections, session updates and the errorCode check, and the null
            // cache entry stops Volley from caching them again.
            if (isCached) {
                return Response.success(parseResult(jsonObject), null);
            }

            Injections.performAction(jsonObject);

            if (jsonObject.has("session_id")) {
                JsonElement session = jsonObject.get("session_id");
                String sessionId = null;
                if (!session.isJsonNull()) {
                    sessionId = session.getAsString();
                }
                // A JSON null or empty session_id clears the session; an absent key leaves it
                // unchanged.
                Session.setSession(TextUtils.isEmpty(sessionId) ? null : sessionId);
            }

            // A missing errorCode counts as OK; a non-numeric one throws into the generic catch.
            int errorCode = ResponseErrorCode.OK;
            if (jsonObject.has("errorCode")) {
                errorCode = jsonObject.getAsJsonPrimitive("errorCode").getAsInt();
            }

            String errorMessage = "";
            if (jsonObject.has("errorMessage") && !jsonObject.get("errorMessage").isJsonNull()) {
                errorMessage = jsonObject.getAsJsonPrimitive("errorMessage").getAsString();
            }
            // For example, {"errorCode":401} gives an error with the login text and code 401,
            // while {"errorCode":0} reaches parseResult.
            if (errorCode != ResponseErrorCode.OK) {
                VolleyError volleyError = new VolleyError(errorCode == ResponseErrorCode.UNAUTHORIZED ? "Логин или пароль указаны неверно." : errorMessage);
                volleyError.setErrorCode(errorCode);
                return Response.error(volleyError);
            } else {
                return Response.success(parseResult(jsonObject),
                        HttpHeaderParser.parseCacheHeaders(streamNetworkResponse));
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
            // Truncated or malformed bodies end here with the generic text.
            return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
        } catch (Exception e) {
            if (!(networkResponse instanceof StreamNetworkResponse)) {
                Log.e("error", "not set setCache(true) for Gson and JSON response at same time, for same request api, only 1 method");
            }
            e.printStackTrace();
            return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
        }
    }

    @Override
    protected T parseResult(JSONObject jsonObject) throws JSONException {
        return null;
    }

    /**
     * Gets the top-level object after the error checks, or a cached one without them.
     */
    protected abstract T parseResult(JsonObject jsonObject);
}
