/*
 * Sends a login and password, together with the current session, to the idea API's profile-linking
 * method and reports the outcome to the view. auth shows loading and fires the request. The inner
 * AuthRequest turns the raw HTTP body into either a success or an error, and Volley then calls
 * onResponse or onErrorResponse on this presenter. Both callbacks stop loading first. The
 * presenter is both listener and error listener, so every request it sends reports back to the
 * same view.
 */
package ru.alsatia.reception.mayor.mosru.auth.mvp.presenter;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.mosru.auth.mvp.view.IMayorMosRuAuthView;
import ru.alsatia.reception.mayor.mvp.presenters.BasePresenter;
import ru.alsatia.reception.mosnetwork.api.API;
import ru.alsatia.reception.mosnetwork.request.GeneralRequest;
import ru.alsatia.reception.mosnetwork.request.ResponseErrorCode;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import ru.alsatia.reception.mosnetwork.volley2.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class MayorMosRuAuthPresenter extends BasePresenter<IMayorMosRuAuthView> implements Response.ErrorListener, Response.Listener<JSONObject> {

    public MayorMosRuAuthPresenter(Query request, IMayorMosRuAuthView view) {
        super(request, view);
    }

    /**
     * Builds the body as {current_session, auth: {sudir_login, password}}, with the inner auth
     * object turned into JSON before it is added. The URL and params passed to AuthRequest are
     * read back from query after init and setParams have filled them.
     */
    public void auth(String login, String password) {
        view.onStartLoading();
        query.init("v0.5/idea", "linkProfileToMosru")
                .setParams(
                        DynamicParams.init(new JSONObject())
                                .addParam("current_session", Session.getSession(query.getActivity()))
                                .addParam(
                                        "auth",
                                        DynamicParams.init(new JSONObject())
                                                .addParam("sudir_login", login)
                                                .addParam("password", password)
                                                .toJson()
                                )
                )
                .setErrorListener(this)
                .getCustomRequest(new AuthRequest(query.getUrl(), query.getParams(), this, this));
    }

    @Override
    public void onResponse(JSONObject response) {
        // Any parsed success, cached or not, counts as a successful link; the response body is not
        // inspected.
        view.onStopLoading();
        view.onAuthSuccess();
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        view.onStopLoading();
        view.onShowError(error.getMessage());
    }

    private class AuthRequest extends GeneralRequest<JSONObject> {

        public AuthRequest(String url, JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, params, listener, errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

            String json;

            try {
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                // Cached bodies skip the errorCode check below and are always treated as success.
                final boolean is_cached = response.headers.containsKey("IS_CACHED");
                if (API.getDebug()) {
                    logLargeString(json, is_cached);
                }

                JSONObject jsonObject = new JSONObject(json);

                if (is_cached) {
                    return Response.success(parseResult(jsonObject), null);
                }
                // A body with no errorCode field is treated as OK.
                int errorCode = ResponseErrorCode.OK;
                // 401 means the account could not be linked
                if (jsonObject.has("errorCode")) {
                    errorCode = jsonObject.optInt("errorCode");
                }

                // UNAUTHORIZED gets the linking-error text and every other non-OK code gets the
                // generic auth-error text; the code itself is also stored on the error.
                if (errorCode != ResponseErrorCode.OK) {
                    VolleyError error = new VolleyError(
                            (errorCode == ResponseErrorCode.UNAUTHORIZED
                                    ? MayorMosRuAuthPresenter.this.query.getActivity().getString(R.string.mayor_linking_error)
                                    : MayorMosRuAuthPresenter.this.query.getActivity().getString(R.string.mayor_mos_ru_auth_error_message))
                    );
                    error.setErrorCode(errorCode);
                    return Response.error(error);
                } else {
                    return Response.success(parseResult(jsonObject), null);
                }

            } catch (UnsupportedEncodingException e) {
                // Charset, JSON-parsing and any other failure all map to the same message and
                // SERVER_IS_CRAZY code; only the last branch prints the stack trace.
                return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
            } catch (JSONException e) {
                return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
            } catch (Exception e) {
                e.printStackTrace();
                return Response.error(new VolleyError("Ошибка запроса на сервер", ResponseErrorCode.SERVER_IS_CRAZY));
            }
        }

        @Override
        protected JSONObject parseResult(JSONObject jsonObject) throws JSONException {
            return jsonObject;
        }
    }
}
