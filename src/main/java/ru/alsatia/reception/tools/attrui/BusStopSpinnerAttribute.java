/*
 * Presents a spinner of bus stops fetched from the server for one object and stores the chosen
 * stop's route id as the attribute value. fillData registers this class as the success listener
 * and then calls loadData, which requests the object's details. onResponse fills the adapter,
 * wires selection to the template helper and preselects the stop matching the initial value. A
 * failed request sets canLoadAgain, so the next touch on the spinner retries the load.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import com.android.volley.Response;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.BusStop;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.wizard.BusStopAdapter;

public class BusStopSpinnerAttribute extends LoadFromServerDataAttribute<CustomSpinner> implements Response.Listener<JSONObject> {
    /**
     * Set only when the last request failed and cleared when one succeeds; the touch handler
     * retries only while it is true.
     */
    private boolean canLoadAgain;
    private final String objectId;
    private final String presetValue;

    public BusStopSpinnerAttribute(Activity activity, Attribute attribute,
                                   TemplateHelperController templateHelper, String objectId) {
        super(activity, attribute, templateHelper);
        this.objectId = objectId;
        // Keeps the value the attribute had at construction; it is matched against route ids once
        // the stops arrive.
        this.presetValue = attribute.value;
    }

    @Override
    protected CustomSpinner initRow() {
        return new CustomSpinner(activity);
    }

    @Override
    protected void loadData() {
        h.hideKeyboard(activity);

        // The isLoading guard keeps a second touch from starting another request while one is
        // pending.
        if (isLoading)
            return;

        isLoading = true;
        row.showLoader(true);

        // Unlike the base class, this queries the object details endpoint with only object_id, not
        // the values of the other attributes.
        query.init("v0.5/gorod", "details")
                .addParam("object_id", objectId);

        query.setErrorListener(error -> {
            isLoading = false;
            ((CustomSpinner) row).showLoader(false);
            canLoadAgain = true;
            query.showStandartError(error);
        });

        query.getObjectResult(object -> {
            if (activity == null) return;
            isLoading = false;
            canLoadAgain = false;
            ((CustomSpinner) row).showLoader(false);
            successlistener.onResponse(object);
        });
    }

    @Override
    public void fillData() {
        // Must run before loadData so that the response callback reaches onResponse.
        setOnResponce(this);
        row.getSpinner().setOnTouchListener((v, event) -> {
            if (!isEnabled) {
                // Returning true consumes the touch, so a disabled spinner never opens.
                return true;
            }
            h.hideKeyboard(activity);
            if (canLoadAgain) loadData();

            return false;
        });

        loadData();
    }

    @Override
    public void onResponse(JSONObject response) {
        final ArrayList<BusStop> list = new ArrayList<>();
        new ObjectBuilder().addData(list, BusStop.class, response.optJSONObject("object").optJSONArray("busStops"));
        final BusStopAdapter adapter = new BusStopAdapter(activity, list);
        row.setAdapter(adapter);
        row.showLoader(false);

        row.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BusStop busStop = adapter.getItem(position);
                // Stub entries store an empty string; other entries store the route id as text,
                // e.g. route 42 becomes "42".
                String value = busStop.isBusStub() ? "" : busStop.getRouteId() + "";

                templateHelper.setAttrValue(attribute.id, value);
                if (listener != null) {
                    listener.doRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        int presetPosition = getPositionByRouteId(adapter, presetValue);

        if (presetPosition != -1) {
            row.setSelection(presetPosition);
        }
    }

    /**
     * Returns the index of the first stop whose route id equals routeId, or -1 when routeId is
     * null, not a number or not found; for example "42" with stops routed 10 and 42 gives 1.
     */
    private int getPositionByRouteId(BusStopAdapter adapter, String routeId) {
        if(routeId == null) {
            return -1;
        }
        try {
            int intRouteId = Integer.parseInt(routeId);
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getRouteId() == intRouteId) {
                    return i;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
