/*
 * Base for attribute rows whose options come from the server. setExtendData must supply the query,
 * the container of attribute views and the message data before loadData runs. Subclasses register
 * setOnResponce and setOnErrorResponce to receive the result. loadData sends the category code,
 * this attribute's id and the values of the other visible attributes, plus OBJECT and, when
 * present, UNOM, so the answer can depend on what the user has already filled in.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.encrypt.CryptValueTool;
import ru.alsatia.reception.tools.ui.CustomViewBase;

public abstract class LoadFromServerDataAttribute<T extends CustomViewBase> extends BaseAttribute<T> {

    protected Query query;
    /**
     * True while a request is pending; both callbacks clear it, and loadData returns early while
     * it is set.
     */
    protected boolean isLoading;
    protected ObjectBuilder builder = new ObjectBuilder();
    protected Response.ErrorListener errorlistener;
    protected Response.Listener<JSONObject> successlistener;

    private String objectId;
    private ViewGroup llContainerAttributes;
    private String categoryCode;
    private String unom;

    public LoadFromServerDataAttribute(Activity activity, Attribute attribute,
                                       TemplateHelperController templateHelper) {
        super(activity, attribute, templateHelper);
    }

    public void setExtendData(Query query, ViewGroup llContainerAttributes, MessageTool messageTool) {
        this.query = query;
        this.llContainerAttributes = llContainerAttributes;
        this.objectId = messageTool.getObject();
        this.categoryCode = messageTool.getCategoryCode();
        this.unom = messageTool.getUnom();
    }

    public void setOnErrorResponce(final Response.ErrorListener errorlistener) {
        this.errorlistener = errorlistener;
    }

    public void setOnResponce(final Response.Listener<JSONObject> successlistener) {
        this.successlistener = successlistener;
    }



    protected void loadData() {
        h.hideKeyboard(activity);

        if (isLoading)
            return;

        isLoading = true;

        query.init("v0.5/soesg", "findAttributes");
        DynamicParams dynamicParams = new DynamicParams();
        dynamicParams
                .addParam("category_code", categoryCode)
                .addParam("attribute_id", attribute.id);

        // Each visible child whose tag is an Attribute other than this one contributes an id/value
        // pair; hidden rows and views with a null tag are skipped.
        int childCount = llContainerAttributes.getChildCount();
        CryptValueTool cryptTool = new CryptValueTool();
        for (int i = 0; i < childCount; i++) {
            View view = llContainerAttributes.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                Attribute attr = (Attribute) view.getTag();
                if (attr != null && !attr.equals(this.attribute)) {
                    String attrValue = attr.value;
                    // Encrypted attributes are sent encrypted; empty values are sent as they are.
                    if (attr.encrypted && !TextUtils.isEmpty(attrValue)) {
                        attrValue = cryptTool.encrypt(attrValue);
                    }
                    dynamicParams.append("attributes", new DynamicParams()
                                    .addParam("id", attr.id)
                                    .addParam("value", attrValue)
                    );
                }
            }
        }
        // OBJECT is always appended after the sibling values, and UNOM only when it is not empty.
        dynamicParams.append("attributes", new DynamicParams()
                .addParam("id", "OBJECT")
                .addParam("value", objectId)
        );
        if (!TextUtils.isEmpty(unom)) {
            dynamicParams.append("attributes", new DynamicParams()
                            .addParam("id", "UNOM")
                            .addParam("value", unom)
            );

        }


        query.setParams(dynamicParams);

        query.setErrorListener(error -> {
            isLoading = false;
            query.showStandartError(error);
            // The error listener is called without a null check, so setOnErrorResponce must be
            // called before loadData.
            LoadFromServerDataAttribute.this.errorlistener.onErrorResponse(error);
        });

        query.getObjectResult(object -> {
            // When activity is null the response is dropped before isLoading is cleared.
            if (activity == null) return;
            isLoading = false;
            successlistener.onResponse(object);
        });

    }
}
