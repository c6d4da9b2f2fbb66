/*
 * Shows a paged, searchable list of map objects for one category, optionally filtered by okrug and
 * raion spinners or a preselected district, and hands the chosen object to a listener. Arguments
 * are read in onCreate and onActivityCreated, and configViews then builds the list header and
 * spinners before calling loadData. loadData sends a "findObjects" query whose JSON reply comes
 * back to onResponse or onErrorResponse, and prepareData fills the adapter from it. Search text is
 * debounced for one second, after which refreshSearch restarts from the first page. Tapping a row
 * first fetches fresher data through the injected api, and onDestroy clears the subscriptions held
 * for those requests.
 */
package ru.alsatia.reception.map.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.addresses.model.Category;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.list.BaseListViewFragment;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.kit.tools.Utils;
import ru.alsatia.reception.map.adapters.ObjectListAdapter;
import ru.alsatia.reception.map.google.masters.models.GetByRectangleBody;
import ru.alsatia.reception.map.google.masters.models.MultipleObjectsResponse;
import ru.alsatia.reception.map.metro.MetroFragment;
import ru.alsatia.reception.map.model.District;
import ru.alsatia.reception.map.model.LocationPage;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.map.model.RegionMaster;
import ru.alsatia.reception.map.search.ObjectSearchMaster;
import ru.alsatia.reception.map.search.pagination.RootFocusRequestable;
import ru.alsatia.reception.map.search.pagination.masters.ObjectPaginationSearchMaster;
import ru.alsatia.reception.map.search.pagination.model.DetailsBody;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.profile.model.MRUser;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.tools.CustomPiotrekSpinner;
import ru.alsatia.reception.tools.DialogCompat;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;

public class ObjectListFragment
        extends BaseListViewFragment<BaseActivity>
        implements AdapterView.OnItemSelectedListener,
        Response.Listener<JSONObject>,
        ObjectSearchMaster.OnSearchResponceListener,
        ObjectMapFragment.OnDistrictPickedListener,
        Response.ErrorListener, RootFocusRequestable
{
    /**
     * Set by RecApplication.appComponent.inject in onCreate, so it is only usable after onCreate
     * has run; onItemClick depends on it.
     */
    @Inject
    public ApiService api;

    /**
     * Category code that, like category id 20308, makes isBusStop true and lowers the search
     * threshold to 1.
     */
    public static final String BUS_STOP = "bus_4";

    /**
     * Bundle key that newInstance writes and initParams reads back.
     */
    private static final String NO_REGIONS_MODE = "NO_REGIONS_MODE";

    /**
     * Latest text from onSearchResponse, sent as the "search" param on every loadData call; an
     * empty string adds no text filter.
     */
    private String searchText = "";

    /**
     * Built only in configViews when regions are shown; it stays null in no-regions or no-map
     * mode, and then loadData adds no okrug, raion or district filters.
     */
    private RegionMaster regionMaster;

    /**
     * Created in onActivityCreated; the menu setup and item clicks call it, so they assume
     * onActivityCreated has already run.
     */
    private ObjectPaginationSearchMaster search;

    /**
     * Read from "CATEGORY_CODE" in initParams. A "metro_" prefix switches item clicks to the
     * details request, and a "soc_" prefix adds the subcategory to the query.
     */
    private String categoryCode;

    private Menu mOptionsMenu;
    // нашли объект в боди списка, здесь возвращается выбранный объект
    private ObjectSelectListener selectionListener;

    /**
     * Receives objects in map-coordinates mode and suggestions picked inside the search master.
     */
    private ObjectSelectListener suggestionListener;

    private boolean noRegionsMode;

    /**
     * Parsed from the arguments in onCreate; it drives the metro menu, the search hint and which
     * listener receives a selection.
     */
    private MapOptions mapOptions;

    ObjectBuilder builder = new ObjectBuilder();

    /**
     * Pending one-second debounce timer for search input; it is cancelled when new text arrives
     * and in onDestroy.
     */
    private CountDownTimer coldawn;

    /**
     * OKATO code of a district preselected through the "PICKED_DISTRICT" argument, resolved
     * against locationPage's district list.
     */
    private String pickedDistrict;

    /**
     * Source of the District lookups in findDistrictByOkato; while it is null, no district can
     * ever be found.
     */
    private LocationPage locationPage;

    /**
     * Bound from the list header in configViews, so it is null before that call;
     * requestFocusToRoot uses it.
     */
    @BindView(R.id.llRoot)
    LinearLayout llRoot;

    private Category category;

    private String subcategoryCode;

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Same as newInstance(data, false), so regions are shown unless the map options turn them off.
     */
    public static ObjectListFragment newInstance (Bundle data)
    {
        return newInstance(data, false);
    }

    public static ObjectListFragment newInstance (Bundle data, boolean noRegionsMode)
    {
        ObjectListFragment fragment = new ObjectListFragment();
        // Writes into the caller's bundle, and that same bundle becomes the fragment's arguments.
        data.putBoolean(NO_REGIONS_MODE, noRegionsMode);
        fragment.setArguments(data);
        return fragment;
    }

    public void setSuggestionListener(ObjectSelectListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    public void setSelectionListener(ObjectSelectListener listener)
    {
        selectionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onItemClick uses api.
        RecApplication.appComponent.inject(this);
        setHasOptionsMenu(true);

        Bundle params = getArguments();
        mapOptions = MapOptions.getFromArg(params);
        // On metro scheme or entrance screens that have a search hint, the hint replaces the title
        // stored under TITLE in the arguments.
        if ((mapOptions.isMetroScheme() || mapOptions.isMetroEntrance()) && !TextUtils.isEmpty(mapOptions.getSearchHint())) {
            params.putString(TITLE, mapOptions.getSearchHint());
        }

        locationPage = (LocationPage) params.getSerializable("LOCATION_PAGE");
        subcategoryCode = params.getString(WizardFragmentSend.SUBCATEGORY);
        pickedDistrict = params.getString("PICKED_DISTRICT");
        category = params.getParcelable("OBJECT_CATEGORY");
    }

    /**
     * Attaches the layout's android.R.id.empty view, so the ListView shows it whenever the adapter
     * has no rows.
     */
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        ListView list = getListView();
        View emptyView = h.find(result, android.R.id.empty);
        list.setEmptyView(emptyView);

        return result;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Page size for loadData; for example, page 2 gives a request offset of 20 * 2 = 40.
        LIMIT = 20;
        initParams();
        setHasOptionsMenu(true);

        // The lambda forwards a suggestion picked in the search master to suggestionListener; it
        // returns null only to satisfy the callback's return type.
        search = new ObjectPaginationSearchMaster(this, activity.getLoaderController(), categoryCode, subcategoryCode,
                category, object -> { if (suggestionListener != null) suggestionListener.onObjectSelected(object); return null; });
        // The picked district can only be applied once search exists; findDistrictByOkato yields
        // null when locationPage is absent or has no match.
        if (pickedDistrict != null) search.setDistrict(findDistrictByOkato(pickedDistrict));
        configViews();

        Utils.hideKeyboard(activity);
    }

    /**
     * Runs before search is built in onActivityCreated, because the search master takes
     * categoryCode.
     */
    void initParams()
    {
        Bundle params = getArguments();
        if(params != null)
        {
            categoryCode = params.getString("CATEGORY_CODE");
            noRegionsMode = params.getBoolean(NO_REGIONS_MODE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity is null before the fragment attaches, so the menu cannot be refreshed yet.
        if(activity == null)
        {
            return;
        }
        activity.invalidateOptionsMenu();
        // The search master may throw while its views are not set up yet; the exception is logged
        // and swallowed.
        try {
            if (search != null) search.showSearchAB(isVisibleToUser);
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only when "BUSINESS_FLAGS" holds MapOptions with isNoMap set; a null bundle or missing
     * options yields false.
     */
    public boolean isNoMapMode(Bundle data)
    {
        if(data != null)
        {
            MapOptions options = (MapOptions) data.getSerializable("BUSINESS_FLAGS");
            if(options != null && options.isNoMap())
            {
                return true;
            }
        }
        return false;
    }

    private void configViews()
    {
        // The header is inflated and bound first so that llRoot and both spinners exist before the
        // adapter is set.
        View header = activity.getLayoutInflater().inflate(R.layout.mos_fragment_get_object_header, null);
        ButterKnife.bind(this, header);
        // The header is not selectable; parent.getAdapter() in onItemClick returns the
        // header-wrapping adapter, so positions map to objects correctly.
        getListView().addHeaderView(header, null, false);

        getListView().setAdapter(getAdapter(new ArrayList<>()));
        CustomPiotrekSpinner okrugSpinner = (CustomPiotrekSpinner) h.find(header, R.id.spOkrug);
        CustomPiotrekSpinner raionSpinner = (CustomPiotrekSpinner) h.find(header, R.id.spRaion);
        // Dialog that the raion spinner can show, with the profile_choose_okrug message and a
        // single OK button.
        raionSpinner.setErrorDialog(new DialogCompat(activity)
                .setMessage(R.string.profile_choose_okrug)
                .addOkEmptyButton().getDialog());

        if(!noRegionsMode && !isNoMapMode(getArguments()))
        {
            // A preselected district seeds the spinners with its circuit and region; without one,
            // the user's profile okrug and raion are used.
            District district = findDistrictByOkato(pickedDistrict);
            MRUser user = ProfileWarlock.getUser(activity);
            regionMaster = new RegionMaster(activity, new Query(activity), okrugSpinner, raionSpinner,
                    district, (district == null) ? user.getOkrug() : new Region(district.getCircuitId(), district.getCircuitName()),
                    (district == null) ? user.getRaion() : new Region(district.getRegionId(), district.getRegionName()), categoryCode, true);
            // The region master shows the refresh indicator while it loads, and picking a raion
            // calls onItemSelected, which restarts the search at the first page.
            regionMaster.setShowLoaderListener(() -> setRefreshing(true));
            regionMaster.setOnRaionSelectedListener(this);

            loadData();
        }
        else
        {
            // Without regions the spinners are hidden, and the activity loader is shown instead
            // until onResponse or onErrorResponse hides it.
            okrugSpinner.setVisibility(View.GONE);
            raionSpinner.setVisibility(View.GONE);

            activity.getLoaderController().show();
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MpObject object = (MpObject) parent.getAdapter().getItem(position);
        // Metro stations are re-read by id and unom so that coordinates and the active flag come
        // from the details request; errors are ignored, leaving nothing selected.
        if (isMetroCategory()) {
            search.hideResults();
            disposable.add(api.details(getDetailsBody(object))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(details -> onDetailsObtained(object, details.getResult().getObj()),
                            e -> {}));
        } else {
            // Other objects are looked up in a box of plus or minus 0.01 degrees around the tapped
            // point; for example, longitude 37.60 gives 37.59 to 37.61. The object with the
            // matching id is preferred, and otherwise the tapped object itself is selected.
            disposable.add(api.getByRectangle(new GetByRectangleBody(category, categoryCode,
                                    object.getLongitude() + 0.01, object.getLatitude() + 0.01,
                                    object.getLongitude() - 0.01, object.getLatitude() - 0.01))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                List<MpObject> objects = ((MultipleObjectsResponse) response.getResult()).getObjects();
                                if (objects == null) {
                                    onSelected(object);
                                    return;
                                }

                                for (MpObject obj : objects) {
                                    if (obj.getId().equals(object.getId())) {
                                        onSelected(obj);
                                        return;
                                    }
                                }

                                onSelected(object);
                            }, e -> {}));
        }
    }

    /**
     * Coordinates are copied from the details only for categories outside CATS_WITHOUT_COORDS; an
     * inactive metro station shows station_closed instead of being selected.
     */
    private void onDetailsObtained(MpObject object, MpObject details) {
        if (shouldAddCoords())
        {
            object.setLatitude(details.getLatitude());
            object.setLongitude(details.getLongitude());
        }

        if (isMetroCategory() && !details.isActive())
            h.showMsg(getContext(), R.string.station_closed);
        else
            onSelected(object);
    }

    /**
     * In map-coordinates mode the object goes to suggestionListener, otherwise to
     * selectionListener. Only the second path drops a null object, and results are hidden before
     * the listener is notified.
     */
    private void onSelected(MpObject object) {
        if (mapOptions.isMapCoordinates())
        {
            search.hideResults();
            if (suggestionListener != null) {
                search.hideResults();
                suggestionListener.onObjectSelected(object);
            }
        }
        else if(selectionListener != null && object != null)
        {
            search.hideResults();
            selectionListener.onObjectSelected(object);
        }
    }

    private DetailsBody getDetailsBody(MpObject object) {
        return new DetailsBody(object.getId(), object.getUnom());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
        {
            // An object returned from the metro scheme screen, started in onOptionsItemSelected,
            // is passed on just like a list selection.
            if(requestCode == ObjectMapFragment.METRO_SCHEME)
            {
                MpObject object = data.getParcelableExtra("object");
                selectionListener.onObjectSelected(object);
            }
        }
    }

    @Override
    public void onStartRefresh()
    {
        super.onStartRefresh();
        // Uses the same "findObjects" key that loadData sends, so the reload that follows is not
        // served the old result.
        query.invalidate("findObjects");
        loadData();
    }

    @Override
    public void loadData()
    {
        if(activity == null)
        {
            return;
        }
        DynamicParams params = new DynamicParams();

        if(categoryCode != null)
        {
            // Social categories also send the subcategory code as the object_category id; a JSON
            // failure only skips that param.
            if (categoryCode.startsWith("soc_")) {
                JSONObject category = new JSONObject();
                try {
                    category.put("id", subcategoryCode);
                    params.addParam("object_category", category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.addParam("category_code", categoryCode);
        }
        else if (category != null)
        {
            // Without a category code, the category object is sent as its id, icon and name.
            JSONObject json = new JSONObject();
            try {
                json.put("id", category.getId());
                json.put("icon", category.getIcon());
                json.put("name", category.getName());
                params.addParam("object_category", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The offset counts whole pages; for example, page 3 with LIMIT 20 requests items from
        // offset 60.
        params.addParam("search", searchText).addParam("limit", LIMIT).addParam("offset", LIMIT * page);

        if(regionMaster != null)
        {
            Region okrug = regionMaster.getSelectedOkrug();
            // An id of 0 counts as no selection, so no okrug or raion filter is added for it.
            if(okrug != null && okrug.getId() != 0)
            {
                params.addParam("okrug_id", okrug.getId());
            }
            Region raion = regionMaster.getSelectedRaion();
            if(raion != null && raion.getId() != 0)
            {
                params.addParam("raion_id", raion.getId());
            }

            // A preselected district also adds its JSON form as the "filter" param, alongside the
            // okrug and raion ids.
            if(pickedDistrict != null) {
                District district = findDistrictByOkato(pickedDistrict);
                if(district != null)
                {
                    params.addParam("filter", DynamicParams.init(district.toJSONObject()));
                }
            }
        }

        activity.getAC().getQuery().init("v0.5/gorod", "findObjects")
                .setParams(params)
                .setErrorListener(this)
                .getObjectResult(this);
    }

    @Override
    public ArrayAdapter<MpObject> getAdapter(List<?> data)
    {
        // Returns null while the activity is missing or finishing, so callers may get no adapter.
        if(activity == null || activity.isFinishing())
        {
            return null;
        }
        // The list is cast unchecked, so every item in it must be an MpObject.
        return new ObjectListAdapter(activity, (List<MpObject>) data);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Any spinner selection restarts the search from the first page.
        refreshSearch();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResponse(JSONObject response)
    {
        if(activity == null)
        {
            return;
        }
        activity.getLoaderController().hide();
        stopRefresh();
        // optJSONArray returns null when "objects" is missing or is not an array; the builder maps
        // the array to MpObject instances for prepareData.
        JSONArray objects = response.optJSONArray("objects");

        prepareData(builder.getDataList(objects, MpObject.class));
    }

    /**
     * Empty text reloads at once. Other text waits one second, and each new call cancels the
     * pending timer, so typing "abc" quickly triggers only one load.
     */
    @Override
    public void onSearchResponse(String text)
    {
        searchText = text;
        if (coldawn != null) {
            coldawn.cancel();
        }
        if(text.length() == 0)
        {
            refreshSearch();
        }
        else
        {
            coldawn = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    refreshSearch();
                }
            }.start();

        }
    }

    void refreshSearch()
    {
        // Going back to the first page resets the request offset before the loader is shown and
        // the list reloads.
        page = DEFAULT_FIRST_PAGE;
        showRefreshLoader();
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        mOptionsMenu = menu;

        // Reuses an item already at index 0 if the menu has one; an empty menu throws
        // IndexOutOfBoundsException, and the search master then creates its own item.
        try {
            MenuItem existingItem = menu.getItem(0);
            search.initExistingItem(existingItem);
        } catch (IndexOutOfBoundsException e) {
            search.onCreate(menu, inflater);
        }
        // In no-regions mode, text from the search master goes through onSearchResponse so it is
        // debounced.
        if (noRegionsMode) {
            search.setExternalListener(s -> {
                onSearchResponse(s);
                return null;
            });
        }

        if(mapOptions.isMetroScheme()) {
            inflater.inflate(R.menu.menu_metro, menu);
        }

        // With a hint set, search needs 2 characters, and showSearchText is passed false because
        // the hint is not empty.
        if (!TextUtils.isEmpty(mapOptions.getSearchHint()))
        {
            try {
                search.setHint(mapOptions.getSearchHint());
                search.setThreshold(2);
                search.showSearchText(TextUtils.isEmpty(mapOptions.getSearchHint()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Runs last, so bus stops override the threshold of 2 with 1.
        if (isBusStop()) search.setThreshold(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_map) {
            // Passes the map options and the line flag to the metro scheme screen; its result
            // comes back to onActivityResult under METRO_SCHEME.
            mapOptions.addToBundle(activity.getPageController().getParams());
            activity.getPageController().getParams().putBoolean(MetroFragment.ARG_IS_LINE, mapOptions.isMetroShemeLine());
            activity.getPageController().startActivityForResult(MetroFragment.class, ObjectMapFragment.METRO_SCHEME);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending details and rectangle requests so their callbacks do not run on a
        // destroyed fragment.
        disposable.clear();
        if (coldawn != null) {
            coldawn.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        selectionListener = null;
    }

    /**
     * Linear search by OKATO code; it returns null when locationPage is missing or nothing
     * matches.
     */
    private District findDistrictByOkato(String okato) {
        if(locationPage != null)
        {
            for(District district  :locationPage.getDistrictList()) {
                if(district.getOkato().equals(okato)) {
                    return district;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void onDistrictPicked(String okato) {
        District district = findDistrictByOkato(okato);
        if(district != null) {
            regionMaster.setOkrug(district.getCircuit(), district.getRegion());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        setRefreshing(false);
        if (activity != null) {
            activity.getLoaderController().hide();
        }
        query.showStandartError(error);
        prepareData(new ArrayList<MpObject>());
    }

    @Override
    public void requestFocusToRoot() {
        llRoot.requestFocus();
    }

    private boolean isBusStop() {
        // Because && binds tighter than ||, either category id 20308 or the code bus_4 makes this
        // true.
        return category != null && category.getId() == 20308 || BUS_STOP.equals(categoryCode);
    }

    private boolean isMetroCategory() {
        return categoryCode != null && categoryCode.startsWith("metro_");
    }

    private boolean shouldAddCoords() {
        // False for a null code or for any code listed in CATS_WITHOUT_COORDS; otherwise true.
        if (categoryCode == null) return false;
        for (String s : WizardFragmentObject.CATS_WITHOUT_COORDS)
            if (s.equals(categoryCode)) return false;
        return true;
    }
}
