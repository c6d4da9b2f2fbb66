/*
 * Shows a paged, searchable list of objects for a wizard step and records the user's pick against
 * a stored message. onActivityCreated loads the message's template and district from the local
 * database, builds the search master and then calls configViews. configViews attaches the list and
 * the district spinners and sends the first loadData request. Each request asks the server for one
 * LIMIT-sized slice at offset page*LIMIT; onResponse appends the results and onErrorResponse rolls
 * the page back. Search text and spinner changes call refresh, which restarts from page 0, while a
 * click runs checkOnServer, which validates the object and on success saves it, stores it in
 * pickedObject and moves the wizard on.
 */
package ru.alsatia.reception.wizard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.kit.tools.Utils;
import ru.alsatia.reception.map.adapters.ObjectListAdapter;
import ru.alsatia.reception.map.model.District;
import ru.alsatia.reception.map.model.LocationPage;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.map.model.RegionMaster;
import ru.alsatia.reception.map.search.ObjectSearchMaster;
import ru.alsatia.reception.map.search.pagination.masters.ObjectPaginationSearchMaster;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.profile.model.MRUser;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.tools.CustomPiotrekSpinner;
import ru.alsatia.reception.tools.DialogCompat;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.paging.PagingListView;
import ru.alsatia.reception.utils.HandyAlert;

public class WizardFragmentObjectList extends WizardPageFragment implements Response.ErrorListener,
        Response.Listener<JSONObject>, AdapterView.OnItemClickListener, ObjectSearchMaster.OnSearchResponceListener,
        AdapterView.OnItemSelectedListener {
    @BindView(R.id.llRoot)
    LinearLayout llRoot;
    @BindView(R.id.lvPlaces)
    PagingListView lvPlaces;
    /**
     * Static, so every instance shares it; newInstance resets it to null, and a successful pick or
     * an activity result sets it.
     */
    public static MpObject pickedObject = null;
    private RegionMaster regionMaster;
    private ObjectListAdapter adapter;
    /**
     * Page size; with page 2 the request asks for offset 40 and limit 20.
     */
    private int LIMIT = 20;
    private String searchText = "";
    /**
     * Debounce timer for search input; it is cancelled on every new text and in onDestroyView.
     */
    private CountDownTimer coldawn;
    public static final int GET_OBJECT = 4231;
    private ObjectPaginationSearchMaster search;
    public static final String PARK_PREFIX = "park_";
    /**
     * Category codes that isParkTheme treats as park themes, in addition to any code starting with
     * PARK_PREFIX.
     */
    public static final String[] PARK_TRADES = new String[]{"trade_4", "trade_5"};

    /**
     * Zero-based index of the last requested slice: the paging listener raises it, a failed
     * request lowers it again and refresh resets it.
     */
    private int page;
    private MessageTool mt;
    private String messageId;
    private Template template;
    boolean objectAdded;
    private LocationPage locationPage;

    private boolean ableToMove = false;
    private String categoryCode;
    private String pickedDistrict;

    /**
     * Clears the shared pickedObject so a new wizard run starts without a selection, and passes
     * the message id in the arguments for initArguments to read in onCreate.
     */
    public static WizardFragmentObjectList newInstance(String messageId) {
        pickedObject = null;
        Bundle b = new Bundle();
        b.putString("message_id", messageId);
        WizardFragmentObjectList result = new WizardFragmentObjectList();
        result.setArguments(b);
        return result;
    }

    @Override
    public int getLoaderId() {
        return 0;
    }

    @Override
    public String getMessageId() {
        return null;
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        messageId = arguments.getString("message_id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rec_fragment_wizard_object_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items added by the host so only the search item remains; with no
        // search master the menu stays empty.
        menu.clear();
        if (search == null)
            return;
        search.onCreate(menu, inflater);
        // Text typed into the search field is routed to onSearchResponse, which debounces it.
        search.setExternalListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                onSearchResponse(s);
                return null;
            }
        });
        MapOptions.getFromArg(getArguments());
        String hint = getString(R.string.search);
        search.setQueryHint(hint);
    }

    @Override
    public boolean isStepRequired() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // With no message id the fragment stops here: no search master, no list setup and no first
        // request.
        if (messageId == null)
            return;
        // initData runs only while mt is unset. mt is closed in onDestroy or when checkOnServer replaces it.
        if (mt == null)
            initData();
        // Created after initData because categoryCode comes from the stored message.
        search = new ObjectPaginationSearchMaster(this, activity.getLoaderController(), categoryCode, null, null, null);
        setHasOptionsMenu(true);
        // pickedDistrict holds an okato code; it only narrows the search when the template's
        // location page holds a district with that code.
        if (pickedDistrict != null) {
            search.setDistrict(findDistrictByOkato(pickedDistrict));
        }
        configViews();
        Utils.hideKeyboard(activity);
    }

    @Override
    public void setUiMessageData(Cursor message) {

    }

    private void initData() {
        // Reads the message row by id; when no row is found, template, categoryCode and
        // pickedDistrict stay null and the list loads unfiltered.
        mt = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        if (mt.first()) {
            try {
                template = new Template(new JSONObject(mt.getTemplateText()));
                locationPage = template.getWizard().getLocationPage();
                categoryCode = mt.getCategoryCode();
                pickedDistrict = mt.getDistrict();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A non-empty stored object name means an object was picked on an earlier visit.
            if (!TextUtils.isEmpty(mt.getObjectName())) {
                objectAdded = true;
            }
        }
    }

    private PagingListView getListView() {
        return lvPlaces;
    }

    private void refresh() {
        // Goes back to the first slice and clears old rows before the request, so the results of a
        // new search or district are not appended to the previous ones; paging is turned back on
        // because an earlier empty page may have stopped it.
        query.showLoader();
        page = 0;
        adapter.clear();
        getListView().setHasMoreItems(true);
        loadData();
    }

    private void configViews() {
        View header = activity.getLayoutInflater().inflate(R.layout.mos_fragment_get_object_header, null);
        // The header holds the district spinners and is added as not selectable, which shifts
        // every adapter row down by one list position.
        getListView().addHeaderView(header, null, false);
        this.adapter = new ObjectListAdapter(activity, new ArrayList<>());
        getListView().setAdapter(adapter);
        getListView().setHasMoreItems(true); // - определяет, нужно ли звгружать ещё данные
        getListView().setOnItemClickListener(this);
        getListView().setPagingableListener(new ru.alsatia.reception.tools.paging.PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Paging only continues after the first slice has filled the adapter; that first
                // slice comes from the loadData call at the end of this method or from refresh.
                if (adapter == null || adapter.getCount() == 0)
                    return;
                page++;
                loadData();
            }
        });

        CustomPiotrekSpinner spOkrug = (CustomPiotrekSpinner) h.find(header, R.id.spOkrug);
        CustomPiotrekSpinner spRaion = (CustomPiotrekSpinner) h.find(header, R.id.spRaion);

        // The raion spinner shows this dialog, which asks the user to choose an okrug first.
        spRaion.setErrorDialog(new DialogCompat(activity).setMessage(R.string.profile_choose_okrug).addOkEmptyButton()
                .getDialog());

        District district = findDistrictByOkato(pickedDistrict);
        MRUser user = ProfileWarlock.getUser(activity);
        // The spinners start from the stored district's circuit and region when its okato code
        // matches one; otherwise they start from the user's profile okrug and raion.
        regionMaster = new RegionMaster(activity, new Query(activity), spOkrug, spRaion, district, district == null ? user.getOkrug() : new Region(district.getCircuitId(), district.getCircuitName()), district == null ? user.getRaion() : new Region(district.getRegionId(), district.getRegionName()), categoryCode, true);
        // Selecting a raion calls onItemSelected, which reloads the list from page 0.
        regionMaster.setOnRaionSelectedListener(this);

        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the header, so adapter row i sits at position i+1 and the item is
        // read at position - 1; for example, the first object, at position 1, is adapter item 0.
        if (position > adapter.getCount())
            return;
        MpObject obj = adapter.getItem(position - 1);
        if (obj == null) {
            h.showMsg(activity, R.string.no_posible_shose_object);
            return;
        }
        checkOnServer(obj);
    }

    /**
     * Reloads the message from the database instead of reusing the one from initData, so the check
     * runs on the attribute values stored now.
     */
    public void checkOnServer(final MpObject obj) {
        Log.i("checking", "started");
        // The previous MessageTool is closed before it is replaced, so only one stays open.
        if (mt != null)
            mt.close();
        mt = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        if (mt.first()) {
            try {
                template = new Template(new JSONObject(mt.getTemplateText()));
                template.setValues(mt.getAttributes());
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }

        // If no template could be built, nothing is sent and the click has no effect.
        if (template != null) {
            query.showLoader();
            MessageCheckFields check = new MessageCheckFields(activity, messageId, template.getAttributes());
            check.prepare(mt);
            // The object's exit, id and unom are written into the message fields EXIT, OBJECT and
            // UNOM before the server check runs on them.
            check.setAttributeValue("EXIT", obj.getExit());
            check.setAttributeValue("OBJECT", obj.getId());
            check.setAttributeValue("UNOM", obj.getUnom());
            check.checkServerSystemField(activity, ((BaseActivity) activity).prepareQuery(null, false),
                    (success, error) -> {
                        // Only an empty error counts as success; on any error the selection is not
                        // saved and the page does not change.
                        if (TextUtils.isEmpty(error)) {
                            objectAdded = true;
                            // For park themes the id is blanked before the object is saved and
                            // kept in pickedObject.
                            if (isParkTheme(categoryCode))
                                obj.setId("");
                            pickedObject = obj;
                            DbSelectorData.updateObject(obj, template, messageId);
                            ((TimeLineBaseActivity) activity).setObjectIsSelected(true);
                            moveToNextPage();
                        }
                    });
        }
    }

    /**
     * RegionMaster fires this when the raion changes, and the whole list is reloaded for the new
     * area.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refresh();
    }

    /**
     * Для парковых тем отправляемый Id обнуляется.
     */
    private boolean isParkTheme(String value) {
        // For example, "park_trees" and "trade_5" return true, while "trade_6" and null return
        // false.
        if (value == null)
            return false;
        return value.startsWith(PARK_PREFIX) || Arrays.asList(PARK_TRADES).contains(value);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Builds one request for the current page: search text, limit LIMIT and offset page * LIMIT,
     * plus category, okrug, raion and district filter when they are known. Responses go to
     * onResponse and failures to onErrorResponse.
     */
    public void loadData() {
        DynamicParams params = new DynamicParams();
        if (categoryCode != null)
            params.addParam("category_code", categoryCode);

        params.addParam("search", searchText).addParam("limit", LIMIT).addParam("offset",
                page * LIMIT);

        if (regionMaster != null) {
            Region raion = regionMaster.getSelectedOkrug();
            // An id of 0 is treated as no selection, and the filter is left out.
            if (raion != null && raion.getId() != 0)
                params.addParam("okrug_id", raion.getId());

            raion = regionMaster.getSelectedRaion();
            if (raion != null && raion.getId() != 0)
                params.addParam("raion_id", raion.getId());

            // The district filter is sent only when pickedDistrict matches a district of the
            // template's location page; district.toJSONObject becomes the nested filter parameter.
            if (pickedDistrict != null) {
                District district = findDistrictByOkato(pickedDistrict);
                if (district != null) {
                    params.addParam("filter", DynamicParams.init(district.toJSONObject()));
                }
            }
        }

        Query q = new Query(activity);
        q.init("v0.5/gorod", "findObjects");
        q.setParams(params).setErrorListener(this).getObjectResult(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps a pending debounced refresh from running against a destroyed view;
        // search text and page are reset so a recreated view starts from the first slice.
        if (coldawn != null)
            coldawn.cancel();
        searchText = "";
        page = 0;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        query.hideLoader();
        // Rolling back the page makes the next paging call ask for the same offset again; for
        // example, a failed page 3 (offset 60) leaves page at 2, so the retry requests page 3
        // again.
        if (page > 0) page--;
        // Clears the list's loading state so paging can fire again.
        getListView().setIsLoading(false);
        new HandyAlert().setMessage(error.getMessage()).showAlert(activity);
    }

    @Override
    public void onSearchResponse(String text) {
        searchText = text;
        if (coldawn != null)
            coldawn.cancel();
        // Cleared text reloads at once. Any other text waits one second, and each new text cancels
        // the pending timer, so typing several characters within a second produces a single
        // refresh for the last one.
        if (searchText.length() == 0) {
            refresh();
            return;
        }
        coldawn = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                refresh();
            }
        }.start();
    }

    @Override
    public void onResponse(JSONObject response) {
        // The response can arrive after the fragment is detached, and then it is dropped.
        if (activity == null)
            return;
        query.hideLoader();
        getListView().setIsLoading(false);
        JSONArray arr = response.optJSONArray("objects");
        // Rows of the objects array become MpObject items, appended after the earlier pages.
        List<MpObject> list = new ObjectBuilder().getDataList(arr, MpObject.class);
        if (list.size() > 0)
            adapter.addAll(list);
        else {
            // An empty page stops further paging. configViews and refresh turn paging on.
            getListView().setHasMoreItems(false);
        }
    }

    @Override
    public boolean isAble2MoveNext() {
        // Returns ableToMove; this fragment advances the wizard itself through moveToNextPage
        // after a successful pick.
        return ableToMove;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of a pick made on another screen under request code GET_OBJECT: an OK result with
        // data takes the parcelable under OBJECT as the pick and advances the wizard.
        if (GET_OBJECT == requestCode && resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;
            pickedObject = (MpObject) data.getExtras().getParcelable("OBJECT");
            objectAdded = true;
            moveToNextPage();
        } else if (GET_OBJECT == requestCode) { // - возврат обратно
            // Any other result for that request steps the wizard back one page, or leaves the
            // activity when there is no controller or this is the first page.
            if (getWizardController() != null &&
                    getWizardController().getCurrentPagePosition() != 0)
                getWizardController().moveToPage(getWizardController().getCurrentPagePosition() - 1);
            else
                activity.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the message record still held from initData or from the last checkOnServer.
        if (mt != null)
            mt.close();
    }

    @Override
    public void showUnableMoveNextMessage() {
        super.showUnableMoveNextMessage();
        // Adds an alert asking the user to select an object from the list.
        Crouton.makeText(activity, R.string.select_object_from_list, Style.ALERT).show();
    }

    /**
     * Scans the template's districts in order by okato code and returns the first match, or null
     * when there is no location page or no match.
     */
    private District findDistrictByOkato(String okato) {
        if (locationPage != null)
            for (District district : locationPage.getDistrictList())
                if (district.getOkato().equals(okato)) {
                    return district;
                }

        return null;
    }
}
