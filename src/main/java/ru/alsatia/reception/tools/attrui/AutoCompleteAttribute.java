/*
 * Spinner attribute whose candidate list is requested from the server when the field is touched,
 * not filled up front. It registers itself as response and error listener through the inherited
 * setters. A touch shows the loader and calls loadData, and onResponse builds an adapter of
 * Candidate items, preselects the one whose id equals attribute.value and opens the dropdown.
 * Picking a selectable candidate writes its id and name to the template helper and triggers the
 * refresh listener. A non-selectable one shows a warning and clears the value.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Candidate;
import ru.alsatia.reception.objects.Notification;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;

public class AutoCompleteAttribute extends SpinnerAttribute implements Response.Listener<JSONObject>, Response.ErrorListener {
    public AutoCompleteAttribute(Activity activity, Attribute attribute, TemplateHelperController templateHelper) {
        super(activity, attribute, templateHelper);
    }

    @Override
    public void fillData() {
        setOnResponce(this);
        setOnErrorResponce(this);

        // Every touch is consumed, so the spinner never opens its own dropdown here; it is opened
        // programmatically once data arrives.
        row.getSpinner().setOnTouchListener(new View.OnTouchListener() {
            boolean isLoading = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isEnabled starts false in BaseAttribute, so touches do nothing until
                // setEnabled(true).
                if (!isEnabled)
                    return true;

                h.hideKeyboard(activity);
                if (isLoading)
                    return true;

                row.showLoader(true);
                loadData();
                return true;
            }
        });

        // Before any load the spinner shows the stored uiValue as a one-item list, so the saved
        // choice stays visible.
        if (!TextUtils.isEmpty(attribute.uiValue))
            ((CustomSpinner) row).setList(new String[]{attribute.uiValue});
    }

    @Override
    public void clearSelected() {
        ((CustomSpinner) row).setList(Collections.emptyList());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        row.showLoader(false);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (activity == null)
            return;

        row.showLoader(false);
        try {
            final List<Candidate> list = builder.getDataList(jsonObject.getJSONArray("candidates"), Candidate.class);
            // An empty candidate list hides the loader but leaves the previous adapter in place.
            if (list.size() == 0)
                return;

            // pos stays 0 when no id matches attribute.value; with duplicate ids the last match
            // wins, e.g. ids [a, b, a] with value a give 2.
            int pos = 0;
            for (int i = 0, candidatesSize = list.size(); i < candidatesSize; i++) {
                if (list.get(i).getId().equals(attribute.value))
                    pos = i;
            }

            CustomArrayAdapter<Candidate> adapter = new CustomArrayAdapter<Candidate>(activity, R.layout.ui_item_spinner, ru.altarix.mos.reception.R.id.tvName, list) {

                @Override
                public boolean isEnabled(int position) {
                    // Non-selectable candidates are reported as disabled, so they appear in the
                    // dropdown but cannot be picked there.
                    return !getItem(position).isNotSelectable();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    colored(position, v);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    colored(position, v);
                    return v;
                }

                // Non-selectable entries get black_owerlay_40 and the rest black_owerlay_90, in
                // both the closed view and the dropdown.
                private void colored(int position, View v) {
                    Candidate candidate = getItem(position);
                    TextView tvName = v.findViewById(ru.altarix.mos.reception.R.id.tvName);
                    tvName.setTextColor(candidate.isNotSelectable() ? activity.getResources().getColor(R.color.black_owerlay_40) : activity.getResources().getColor(R.color.black_owerlay_90));
                }
            };

            adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);
            row.getSpinner().setAdapter(adapter);
            row.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (list.size() == 0)
                        return;

                    Candidate model = list.get(position);

                    // The warning text comes from the response's "info" field and stays up to 30
                    // seconds; the value is cleared and the refresh listener is not called.
                    if (model.isNotSelectable()) {
                        Notification notification = new Notification();
                        notification.setMessage(jsonObject.optString("info"));
                        notification.setType("warning");
                        showCrouton(getCroutonView(notification), 30000);
                        templateHelper.setAttrValue(attribute.id, null, null);
                    } else {
                        templateHelper.setAttrValue(attribute.id, model.getId(), model.getName());
                        if (listener != null)
                            listener.doRefresh();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Preselects the matched candidate, then opens the dropdown because the touch listener
            // swallowed the original tap.
            row.setSelection(pos);
            row.getSpinner().performClick();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
