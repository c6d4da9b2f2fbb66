/*
 * Base for the presenters below: it holds the Query and the view they share, and it is the Volley
 * error listener each subclass passes to setErrorListener, ending the loading state and showing
 * the error message.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.mvp.views.BaseView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BasePresenter<V extends BaseView> implements Response.ErrorListener {

    protected final Query query;
    protected final V view;

    public BasePresenter(Query query, V view) {
        this.query = query;
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        view.onStopLoading();
        view.onShowError(error.getMessage());
    }

}
