/*
 * Searches addresses on the server for a map screen and moves the map to the one the user picks.
 * Typing reaches search through the debounce in ServerSearchMaster. search builds a findAddresses
 * request from the text and from the raion, okrug and district filters if they were set
 * beforehand. onResponse puts the returned addresses into the suggestion adapter.
 * onSuggestionClick writes the chosen address back into the search view, centres the map on it and
 * informs the select listener.
 */
package ru.alsatia.reception.map.search;

import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.fragments.ObjectSelectListener;
import ru.alsatia.reception.map.model.District;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.search.cursor.ListCursor;
import ru.alsatia.reception.map.search.cursor.MpObjectListCursor;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;

public class GorodAddressMaster extends ServerSearchMaster<JSONObject> {

    public static final int LIMIT = 100;
    private static final String METHOD_FIND_ADDRESSES = "findAddresses";
    private final ObjectMapFragment mapFragment;
    private final ObjectSelectListener selectListener;
    /**
     * Text of the last chosen suggestion. search skips a query equal to it, so writing the chosen
     * address back into the search view does not start another lookup for the same text. It starts
     * out empty.
     */
    private String lastQuery = "";
    private String raionId, okrugId;
    private District dist;
    /**
     * When true, a picked address with a zero latitude or longitude shows a toast instead of
     * moving the map.
     */
    boolean errorCoordinate = true;

    public GorodAddressMaster(ObjectMapFragment mapFragment, Query query, String categoryCode, ObjectSelectListener selectListener) {
        super(mapFragment, query, categoryCode);
        this.mapFragment = mapFragment;
        this.selectListener = selectListener;
    }

    @Override
    protected void search(String searchString) {
        if (lastQuery.equals(searchString)) {
            return;
        }
        // Cancels the previous request so that an older, slower response cannot replace newer
        // suggestions.
        if (request != null) {
            request.cancel();
        }
        showLoader(true);
        query.init("v0.5/gorod", METHOD_FIND_ADDRESSES)
                .addParam("search", searchString)
                .addParam("category_code", categoryCode)
                .addParam("limit", LIMIT)
                .addParam("offset", 0);
        // Each of the three filters is sent only when its setter gave it a value, and it stays in
        // effect for every later search.
        if (raionId != null) {
            query.addParam("raion_id", raionId);
        }
        if (okrugId != null) {
            query.addParam("okrug_id", okrugId);
        }
        if (dist != null) {
            query.addParam("filter", DynamicParams.init(dist.toJSONObject()));
        }
        request = query.setCache(false).setErrorListener(null).getObjectResult(this);
    }

    public void setRaionId(String raionId) {
        this.raionId = raionId;
    }

    public void setOkrugId(String okrugId) {
        this.okrugId = okrugId;
    }

    public void setDist(District dist) {
        this.dist = dist;
    }

    @Override
    public void onResponse(JSONObject response) {
        showLoader(false);
        if (response == null || adapter == null) {
            return;
        }
        JSONArray array = response.optJSONArray("addresses");
        // A response without an addresses array keeps the suggestions already shown.
        if (array == null) {
            return;
        }
        updateAdapter(new MpObjectListCursor(builder.getDataList(array, MpObject.class)));
    }

    private void updateAdapter(ListCursor<MpObject> cursor) {
        // An empty adapter just takes the new cursor. Otherwise a new adapter is built over the
        // cursor and given to the search view, replacing the adapter kept in the base class.
        if (adapter.getCount() == 0) {
            adapter.swapCursor(cursor);
        } else {
            adapter = new SimpleCursorAdapter(fragment.getActivity()
                    , R.layout.item_list_object
                    , cursor
                    , new String[]{"name", "address"}
                    , new int[]{ru.altarix.mos.reception.R.id.tvName, ru.altarix.mos.reception.R.id.tvAddress}
                    , 0);
            searchView.setSuggestionsAdapter(adapter);
        }
    }

    @Override
    public boolean onSuggestionClick(int position) {
        showLoader(false);
        h.hideKeyboard(fragment.getActivity(), searchView);
        ListCursor cursor = (ListCursor) adapter.getItem(position);
        MpObject obj = (MpObject) cursor.getObject(0);
        searchView.setQuery(obj.getAddress(), false);
        lastQuery = obj.getAddress();
        // A zero in either coordinate counts as missing. For example, latitude 55.7 with longitude
        // 0 shows the toast and the map stays put, although the query text has already been
        // replaced.
        if(errorCoordinate && (obj.getLatitude() == 0 || obj.getLongitude() == 0)){
            Toast.makeText(context, R.string.no_coordinates, Toast.LENGTH_SHORT).show();
            return true;
        }
        mapFragment.centerAt(obj);
        if (selectListener != null) {
            selectListener.onObjectSelected(obj);
        }
        return true;
    }

    public void setErrorCoordinate(boolean error) {
        this.errorCoordinate = error;
    }
}
