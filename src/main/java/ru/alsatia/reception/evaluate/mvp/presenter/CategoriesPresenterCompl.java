/*
 * Loads the object category list over the network and hands the result or the error to a
 * CategoriesView. loadCategories builds the request through the injected Query with this object as
 * both success and error listener, so the answer returns through onResponse or onErrorResponse.
 * setLoaderShown only forwards to the view, and nothing in this class calls it around the request.
 */
package ru.alsatia.reception.evaluate.mvp.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.addresses.model.Category;
import ru.alsatia.reception.evaluate.mvp.view.CategoriesView;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.tools.hs;

public class CategoriesPresenterCompl implements
        CategoriesPresenter,
        Response.ErrorListener,
        Response.Listener<JSONObject> {

    Context mContext;
    CategoriesView categoriesView;
    Query query;
    /**
     * Turns each element of the "objects" array into a Category in onResponse.
     */
    ObjectBuilder builder = new ObjectBuilder();

    public CategoriesPresenterCompl(Context mContext, CategoriesView categoriesView, Query query) {
        this.mContext = mContext;
        this.categoriesView = categoriesView;
        this.query = query;
    }

    @Override
    public void loadCategories() {
        DynamicParams params = new DynamicParams()
                .addParam("rate", true)
                .addParam("app_version", hs.getCodeNameApp(mContext))
                .addParam("platform", "android");

        // The cache lifetime is 1000L*60*60*24*30 = 2,592,000,000 ms, i.e. 30 days; the L suffix
        // keeps the product in long arithmetic, since it exceeds the int maximum of 2,147,483,647.
        query.init("v0.5/gorod", "getObjectCategoryList")
                .setCache(true, (1000L * 60 * 60 * 24 * 30))
                .setParams(params)
                .setErrorListener(this)
                .getObjectResult(this);
    }

    @Override
    public void setLoaderShown(boolean loaderShown) {
        categoriesView.onSetLoaderShown(loaderShown);
    }



    @Override
    public void onErrorResponse(VolleyError volleyError) {
        categoriesView.onError(volleyError);
    }

    @Override
    public void onResponse(JSONObject Response) {
        List<Category> categoryObjectList = new ArrayList<>();
        // Without an "objects" key the view still gets a call, with an empty list.
        if(Response.has("objects"))
            categoryObjectList = builder.getDataList(Response.optJSONArray("objects"), Category.class);
        categoriesView.onLoadCategories(categoryObjectList);
    }
}
