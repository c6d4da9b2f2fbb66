/*
 * Fetches the regions, and then the districts of a chosen region, from the same getRegions
 * endpoint, and passes each list to the view sorted. Each response replaces the list held for that
 * kind. Failures go to BasePresenter.onErrorResponse.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.mvp.views.LoadRegionsView;

public class FiltersPresenter<T extends LoadRegionsView> extends BasePresenter<T> {

    private static final String REGION_REQUEST_PARAM_NAME = "soesg_category_code";
    private static final String REGION_REQUEST_PARAM_VALUE = "idea_1";
    public static final String FILTERS_PRESENTER_TAG = "FiltersPresenterLog";
    public static final String REGIONS_LIST_PARAM = "regions";
    /**
     * Each response assigns a new list rather than clearing the old one, so a list already handed
     * to the view is not changed by a later load.
     */
    private List<Region> regions, districts;

    public FiltersPresenter(Query query, T view) {
        super(query, view);
        districts = new ArrayList<>();
        regions = new ArrayList<>();
    }

    public T getView() {
        return view;
    }

    /**
     * Requests the top-level region list with a fixed category parameter.
     */
    public void loadRegion() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(REGION_REQUEST_PARAM_NAME, REGION_REQUEST_PARAM_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        query.init("v0.5/idea", "getRegions")
                .setParams(jsonObject)
                .setErrorListener(this)
                .getObjectResult(response -> {
                    // If an entry fails to parse, the exception is logged and the regions parsed
                    // before it are still sorted and delivered. If the regions array itself is
                    // missing, the previous list is delivered again, or the empty list created in
                    // the constructor.
                    try {
                        final JSONArray regionArray = response.getJSONArray(REGIONS_LIST_PARAM);

                        regions = new ArrayList<>();
                        for (int i = 0; i < regionArray.length(); i++) {

                            JSONObject result = regionArray.getJSONObject(i);
                            regions.add(new Region(result));
                        }

                    } catch (JSONException e) {
                        Log.d(FILTERS_PRESENTER_TAG, e.getMessage(), e);
                    }

                    // Sorting uses Region's natural ordering.
                    Collections.sort(regions);
                    view.onRegionsLoaded(regions);
                });
    }

    /**
     * Uses the same endpoint as loadRegion, but the only parameter is the region id, and the
     * result goes to onDistrictsLoaded.
     */
    public void loadDistricts(int regionId) {
        JSONObject paramsObject = null;
        try {
            paramsObject = new JSONObject();

            paramsObject.put("id", regionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        query.init("v0.5/idea", "getRegions")
                .setParams(paramsObject)
                .setErrorListener(this)
                .getObjectResult(response -> {

            try {
                final JSONArray districtArray = response.getJSONArray(REGIONS_LIST_PARAM);

                districts = new ArrayList<>();
                for (int i = 0; i < districtArray.length(); i++) {

                    JSONObject result = districtArray.getJSONObject(i);
                    districts.add(new Region(result));
                }
            } catch (JSONException e) {
                Log.d(FILTERS_PRESENTER_TAG, e.getMessage(), e);
            }
            Collections.sort(districts);
            view.onDistrictsLoaded(districts);
        });
    }
}
