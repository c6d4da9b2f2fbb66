/*
 * Searches map objects of one category on the server and passes the chosen one to a select
 * listener. Typing reaches search through the debounced calls in ServerSearchMaster. If a response
 * listener is set, the text goes to it and no request is made. Otherwise loadData sends a
 * findObjects request with the category, the subcategory and the raion, okrug and district filters
 * that were set. onResponse fills the suggestions and shows a single stub row when nothing was
 * found. A picked object that lacks coordinates is first completed through a details request
 * before the listener receives it.
 */
package ru.alsatia.reception.map.search;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.addresses.model.Category;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.fragments.ObjectSelectListener;
import ru.alsatia.reception.map.model.District;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.search.cursor.ListCursor;
import ru.alsatia.reception.map.search.cursor.MpObjectListCursor;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;

public final class ObjectSearchMaster extends ServerSearchMaster<JSONObject> {

    private static final String METHOD_FIND_OBJECTS = "findObjects";
    private static final String METHOD_DETAILS = "details";
    public static final int LIMIT = 100;
    public static final int TRANSPORT_CODE = 20308;

    private final ObjectSelectListener selectListener;
    private CountDownTimer timer;
    private District dist;
    private String raionId, okrugId;
    /**
     * Sent as the object_category id, and only for categories whose code starts with soc_.
     */
    private String subcategoryId;
    /**
     * When set, it takes over every search: it receives the typed text, and it receives an empty
     * string when the search view closes.
     */
    private OnSearchResponceListener onSearchResponseListener;
    private Category categoryObject;

    public ObjectSearchMaster(Fragment fragment, Query query, String categoryCode, Category categoryObject, String subcategory, ObjectSelectListener selectListener) {
        super(fragment, query, categoryCode);
        this.selectListener = selectListener;
        this.categoryObject = categoryObject;
        this.subcategoryId = subcategory;
    }

    @Override
    protected void search(final String searchString) {
        // With a listener set, the search stays with that listener: no loader is shown and no
        // request is sent.
        if (onSearchResponseListener != null) {
            onSearchResponseListener.onSearchResponse(searchString);
            return;
        }
        showLoader(true);
        loadData(searchString);
    }

    private void pauseSearch(final String searchString) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                loadData(searchString);
            }
        }.start();
    }

    void loadData(String searchString) {
        query.init("v0.5/gorod", METHOD_FIND_OBJECTS);
        if (categoryCode != null) {
            // For soc_ categories the parameters are replaced by a set holding object_category
            // with the subcategory id. org.json drops the id key when subcategoryId is null. The
            // remaining parameters are then added on top of this set.
            if (categoryCode.startsWith("soc_")) {
                DynamicParams params = new DynamicParams();
                JSONObject object = new JSONObject();
                try {
                    object.put("id", subcategoryId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.addParam("object_category", object);
                query.setParams(params);
            }
            query.addParam("category_code", categoryCode);
        }
        query.addParam("search", searchString)
                .addParam("limit", LIMIT)
                .addParam("offset", 0);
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

    public void setResponseListener(OnSearchResponceListener listener) {
        this.onSearchResponseListener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        showLoader(false);
        if (response == null || adapter == null) {
            return;
        }
        // Stops here once the fragment has no activity, since building a new adapter needs that
        // activity.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().setProgressBarVisibility(false);
        JSONArray objectsArray = response.optJSONArray("objects");
        List data = builder.getDataList(objectsArray, MpObject.class);
        ListCursor cursor = new MpObjectListCursor(data);
        // When the cursor holds no rows, a single stub row carrying the not-found text takes its
        // place, so the dropdown tells the user that nothing matched.
        if(cursor.getCount() == 0){
            List<MpObject> stub = new ArrayList<>();
            stub.add(getStubObject());
            cursor = new MpObjectListCursor(stub);
        }

        updateAdapter(cursor);
        searchView.requestFocus();
    }

    /**
     * Builds the placeholder row for an empty result. Its id stub is what isStub checks, and its
     * empty address leaves the second line blank.
     */
    public MpObject getStubObject() {
        MpObject object = new MpObject();
        object.setId("stub");
        object.setName(context.getString(R.string.search_no_found));
        object.setAddress("");
        return  object;
    }

    public boolean isStub(MpObject object) {
        return object.getId().equals("stub");
    }

    public void updateAdapter(ListCursor<MpObject> cursor) {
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
        MpObject object = (MpObject) cursor.getObject(0);
        // The stub row cannot be selected. Returning false leaves the click to the search view's
        // default handling.
        if (isStub(object)) return false;
      // A zero in either coordinate means the position is unknown, so the object is completed by a
      // details request. Otherwise it goes straight to the listener.
      if (object.getLatitude() == 0 || object.getLongitude() == 0) {
          getDetailsObject(object);
      }else {
          if (selectListener != null) {
              selectListener.onObjectSelected((MpObject) cursor.getObject(0));
          }
      }

        return true;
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

    /**
     * Asks the details method for one object by id, adding its unom when it has one, and copies
     * the returned coordinates into that same object.
     */
    public void getDetailsObject(MpObject object){
        showLoader(true);
        query.init("v0.5/gorod", METHOD_DETAILS)
                .addParam("object_id", object.getId());
        if (!TextUtils.isEmpty(object.getUnom())) {
            query.addParam("object_unom", object.getUnom()
            );
        }
        // If the request fails, the object is still passed to the listener without coordinates, so
        // the pick is not lost.
        query.setErrorListener(error -> {
            Log.d(getClass().getSimpleName(), String.valueOf(error.getMessage()));
            showLoader(false);
            if (selectListener != null) {
                selectListener.onObjectSelected(object);
            }
        }).getObjectResult(response -> {
            // A null context ends the callback early and leaves the loader as it is.
            if (context == null) {
                return;
            }
            showLoader(false);
            JSONObject objectInfo = response.optJSONObject("object");
            // Missing coordinates default to 0. An object still at zero is refused with a message,
            // unless its category marks it as a transport route, in which case it is selected
            // anyway. A response without an object only hides the loader.
            if (objectInfo != null) {
                object.setLatitude(objectInfo.optDouble("latitude", 0));
                object.setLongitude(objectInfo.optDouble("longitude", 0));
                if ((object.getLatitude() == 0 || object.getLongitude() == 0)
                        && !isTransportRoute(new MpObject(objectInfo))) {
                    if(fragment.getActivity() != null){
                        h.showMsg(fragment.getActivity(), R.string.no_posible_shose_object);
                    }
                } else if (selectListener != null) {
                    selectListener.onObjectSelected(object);
                }
            }
        });
    }

    /**
     * Tells the response listener that the query is now empty before the base close handling runs.
     */
    @Override
    public boolean onClose() {
        if (onSearchResponseListener != null) {
            onSearchResponseListener.onSearchResponse("");
        }
        return super.onClose();
    }

    /**
     * Compares the category id of the object built from the details response with TRANSPORT_CODE.
     */
    private boolean isTransportRoute(MpObject object) {
        return object != null && object.getCategory().id == TRANSPORT_CODE;
    }


    /**
     * Receives the search text in place of a server request, both from search and from onClose.
     */
    public interface OnSearchResponceListener {
        void onSearchResponse(String query);
    }
}
