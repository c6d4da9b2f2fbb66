/*
 * Sends the agreement-acceptance request and relays the outcome to the view. accept shows loading
 * and starts the request with this presenter as both success and error listener; either callback
 * hides loading, then reports success or the error message.
 */
package ru.alsatia.reception.mayor.mosru.agreements.mvp.presenter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.mosru.agreements.mvp.view.IMayorAgreementsView;
import ru.alsatia.reception.mayor.mvp.presenters.BasePresenter;
import ru.alsatia.reception.mosnetwork.request.GeneralRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MayorAgreementsPresenter extends BasePresenter<IMayorAgreementsView> implements Response.ErrorListener, Response.Listener<JSONObject> {

    public MayorAgreementsPresenter(Query query, IMayorAgreementsView view) {
        super(query, view);
    }

    public void accept() {
        this.view.onStartLoading();
        // The receiver chain runs before the constructor arguments are evaluated, so getUrl and
        // getParams see the state set by init.
        this.query.init("v0.5/idea", "acceptAgreements")
                .setErrorListener(this)
                .getCustomRequest(new AgreementsAcceptRequest(
                                this.query.getUrl(),
                                this.query.getParams(),
                                this,
                                this
                        )
                );
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.view.onStopLoading();
        // The Volley error message may be null; the view substitutes an empty string.
        this.view.onShowError(error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        // The response body is ignored; any successful reply counts as acceptance.
        this.view.onStopLoading();
        this.view.onAcceptSuccess();
    }

    class AgreementsAcceptRequest extends GeneralRequest<JSONObject> {

        public AgreementsAcceptRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }

        @Override
        protected JSONObject parseResult(JSONObject jsonObject) throws JSONException {
            // Hands back the raw response because onResponse does not read it.
            return jsonObject;
        }
    }
}
