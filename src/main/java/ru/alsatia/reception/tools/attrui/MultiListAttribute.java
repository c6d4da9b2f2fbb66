/*
 * Binds a list attribute to a multi-choice view and stores the checked options as one "|"-joined
 * string. It can also reload the option list from the server. fillData wires a check handler that
 * rebuilds the value in buildValue and then calls the outside listener. For autoComplete
 * attributes it also adds a click handler that shows the loader and calls loadData. onResponse
 * replaces attribute.options with the returned candidates, restores the checks through setSelected
 * and opens the dialog; onErrorResponse only hides the loader.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import ru.alsatia.reception.createmessage.TemplateHelperController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Candidate;
import ru.alsatia.reception.objects.Option;
import ru.alsatia.reception.tools.customviews.CustomMultyChoice;

public class MultiListAttribute extends LoadFromServerDataAttribute<CustomMultyChoice<Option>> implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Optional outside listener; it is called after buildValue has stored the new value, and also
     * when the view reports a null selection.
     */
    private CustomMultyChoice.OnCheckedListener onCheckedListener;

    public MultiListAttribute(final Activity a, Attribute attr, TemplateHelperController helper, CustomMultyChoice.OnCheckedListener checkedListener) {
        super(a, attr, helper);
        onCheckedListener = checkedListener;
    }

    /**
     * Delegates with a null listener, so only the internal check handler runs.
     */
    public MultiListAttribute(final Activity a, Attribute attr, TemplateHelperController helper) {
        this(a, attr, helper, null);
    }


    @Override
    protected CustomMultyChoice<Option> initRow() {
        return new CustomMultyChoice<Option>(activity);
    }

    @Override
    public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
        row.setEnabled(enabled);
    }

    @Override
    public void fillData() {
        // Marks the row as dependent when dependsOn names another attribute.
        row.setDepends(!TextUtils.isEmpty(attribute.dependsOn));

        row.setOnCheckedListener(new CustomMultyChoice.OnCheckedListener() {
            @Override
            public void onChecked(CustomMultyChoice view, boolean[] selected) {
                if(selected!=null){
                    buildValue(selected);
                }
                if(onCheckedListener!=null){
                    onCheckedListener.onChecked(view,selected);
                }
            }
        });

        // Only autoComplete attributes fetch options on click; this object then receives the
        // Volley response and error callbacks.
        if(attribute.autoComplete) {
            setOnResponce(this);
            setOnErrorResponce(this);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	query.showLoader();
                    loadData();
                }
            });
        }

        ((CustomMultyChoice<Option>)row).setItems(attribute.options);
        // Restores the checks from a value that was set before the view was filled.
        setSelected();

    }

    /**
     * Joins the values of checked options with "|" in option order: options a, b, c with [true,
     * false, true] give "a|c", and no checks give null. Index i is read from attribute.options, so
     * the array must not be longer than that list.
     */
    private void buildValue(boolean[] selected) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selected.length ; i++) {
            if(selected[i]){
                if(sb.length()>0)sb.append("|");
                sb.append(attribute.options.get(i).value);
            }
        }
        String value = sb.length()==0?null:sb.toString();
        String oldValue = templateHelper.getAttribute(attribute.id).value;
        templateHelper.setAttrValue(attribute.id,value);
        attribute.value = value;
        // A refresh runs when the new value is non-null, or when a non-null old value changes or
        // is cleared; going from null to null is the only case with no refresh.
        boolean isDataChanged = (oldValue!=null && !oldValue.equals(value))
                || value != null;
        if(listener!=null && isDataChanged)
        	listener.doRefresh();
    }

    /**
     * Reverses buildValue: "a|c" over options a, b, c checks [true, false, true]. Parts that match
     * no option are ignored, and an empty value leaves the row's checks untouched.
     */
    private void setSelected() {
        if(!TextUtils.isEmpty(attribute.value)){
            boolean[] selected = new boolean[attribute.options.size()];
            CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<String>(attribute.value.split("\\|"));
            for (int i = 0, l = attribute.options.size(); i < l; i++) {
                if(list.contains(attribute.options.get(i).value)){
                    selected[i] = true;
                }
            }
            row.setSelectedItems(selected);
        }
    }

    @Override
    public void onResponse(final JSONObject response) {
        // With no query there is no loader to hide, so the response is dropped.
        if (query == null) return;
        query.hideLoader();

        final List<Candidate> dataList = builder.getDataList(response.optJSONArray("candidates"), Candidate.class);
        // An empty candidate list keeps the old options and leaves the dialog closed.
        if (dataList.size() != 0) {
            row.setOnItemClickListener(new CustomMultyChoice.OnItemClickListener() {
                @Override
                public void onItemClick(boolean value) {
                    // A false report shows the server's "info" text and clears the stored value in
                    // the template helper; true hides the text again.
                    if (!value) {
                        final String info = response.optString("info");
                        ((CustomMultyChoice<Option>)row).showInfo(true, info);
                        templateHelper.setAttrValue(attribute.id, null);
                    } else {
                        ((CustomMultyChoice<Option>)row).showInfo(false, null);
                    }
                }
            });
            // The candidates replace the old options, so setSelected re-checks only options whose
            // values still appear in attribute.value.
            attribute.options = new ArrayList<Option>();
            for (Candidate candidate : dataList) {
                attribute.options.add(candidate.getAsOption());
            }
            ((CustomMultyChoice<Option>)row).setItems(attribute.options);
            setSelected();
            row.showDialog();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        query.hideLoader();
    }
    
    public void setHidden(List<Option> hiddenValues) {
		((CustomMultyChoice<Option>)row).invalidateConditions(hiddenValues);
		
	}
}
