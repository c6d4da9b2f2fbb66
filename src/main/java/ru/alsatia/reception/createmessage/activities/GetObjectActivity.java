/*
 * Lets the user pick an object on a map, in a list, or on two tabs holding both, and hands the
 * pick back to the caller. The launch extras decide the mode. A MapOptions under BUSINESS_FLAGS
 * with isNoMap gives a list only. A no-object-list option or MODE value gives a map only.
 * Otherwise both fragments are added and the tabs switch their containers. A pick reaches
 * onObjectSelected, which loads the draft named by MESSAGE_ID, sets the object's EXIT, OBJECT and
 * UNOM on a MessageCheckFields checker and runs a server check; the object is returned under
 * OBJECT with RESULT_OK only when that check reports no error text.
 */
package ru.alsatia.reception.createmessage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.map.fragments.ObjectListFragment;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.fragments.ObjectSelectListener;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.search.pagination.SearchResultsController;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.ui.ExSlidingTabLayout;

/**
 * Активность для выбора объекта
 */

public class GetObjectActivity extends ProjectBaseActivity implements ObjectSelectListener,
        ViewPager.OnPageChangeListener, SearchResultsController.SearchResultable {
    /**
     * Extra keys: this class reads MODE, MESSAGE_ID and BUSINESS_FLAGS itself and writes OBJECT
     * into the result, while the whole extras bundle is passed on to the fragments as their
     * arguments.
     */
    public static final String MODE = "MODE";
    public static final String MODE_NO_OBJECT_LIST = "no_object_list";
    private static final String MODE_NOMAP = "nomap";
    private static final String MODE_ODH = "odh";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String CONSTRUCTORS = "CONSTRUCTORS";
    public static final String MAYOR_IDEAS = "MAYOR_IDEAS";
    public static final String OBJECT = "OBJECT";
    public static final String CATEGORY_CODE = "CATEGORY_CODE";
    public static final String LOCATION_PAGE = "LOCATION_PAGE";
    public static final String SELECT_NEAR = "SELECT_NEAR";
    public static final String PICKED_DISTRICT = "PICKED_DISTRICT";
    public static final String METRO_ID = "METRO_ID";
    public static final String BUSINESS_FLAGS = "BUSINESS_FLAGS";
    /**
     * Static and public, and overwritten in each onCreate from that launch's extras, so it holds
     * the mode of the most recently created instance for any code that reads it.
     */
    public static boolean NO_MAP = false;
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    /**
     * Container returned by getResultView; it is bound in onCreate and cleared by the binding's
     * unbind.
     */
    @BindView(ru.altarix.mos.reception.R.id.flSearchResults)
    FrameLayout flSearchResults;

    /**
     * Draft message id from the MESSAGE_ID extra; it is null when the extra is absent, and it is
     * used both for the DB lookup and for the field checker.
     */
    private String messageId;
    private ObjectMapFragment mapFrag;
    private ObjectListFragment listFrag;
    /**
     * Set only in the two-fragment branch of onCreate and stay null in the list-only and map-only
     * modes.
     */
    private View mapView, listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves flSearchResults from the window; the binding throws if that view is not in the
        // current layout.
        ButterKnife.bind(this);
        setHomeArrow(true);
        messageId = getIntent().getStringExtra(MESSAGE_ID);
        Bundle arguments = getIntent().getExtras();
        // Mode choice, checked in this order: BUSINESS_FLAGS with isNoMap true gives a list only,
        // even if MODE is "no_object_list"; failing that, a no-object-list setting gives a map
        // only; anything else gives both.
        NO_MAP = isNoMapMode(arguments);
        if (NO_MAP) {
            ObjectListFragment objectListFrag = ObjectListFragment.newInstance(arguments, true);
            objectListFrag.setSelectionListener(this);
            loadPage(objectListFrag);
        } else if (hasNoListObject(arguments)) {
            // In map-only mode no selection listener is registered here.
            loadPage(ObjectMapFragment.Companion.newInstance(arguments));
        } else {
            mapFrag = ObjectMapFragment.Companion.newInstance(arguments);
            listFrag = ObjectListFragment.newInstance(arguments);
            // Map district picks feed the list, list suggestions are forwarded to the map, and
            // list selections come back to onObjectSelected.
            mapFrag.setDistrictPickedListener(listFrag);
            listFrag.setSelectionListener(this);
            listFrag.setSuggestionListener(suggestion -> mapFrag.onSuggestionObjectSelected(suggestion));
            mapView = findViewById(R.id.content_frame);
            listView = findViewById(R.id.listObject);
            // Both fragments are kept alive in their own containers; switching tabs only changes
            // container visibility and does not replace the fragments.
            getFragmentManagerLocal().beginTransaction().replace(R.id.content_frame, mapFrag).commitAllowingStateLoss();
            getFragmentManagerLocal().beginTransaction().replace(R.id.listObject, listFrag).commitAllowingStateLoss();
            ExSlidingTabLayout tabs = getTabs();
            tabs.setTitles(new String[]{getString(R.string.on_map), getString(R.string.list)});
            tabs.setOnPageChangeListener(this);
            // Starts on the map tab: the map container is shown and the list container hidden.
            onPageSelected(0);
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    public void onObjectSelected(MpObject selectedObject) {
        // A null pick shows a message and leaves the activity open for another choice.
        if (selectedObject == null) {
            h.showMsg(this, R.string.no_posible_shose_object);
        } else {
            Template template = null;
            MessageTool message = new MessageTool(DbSelectorData.init.findMessageById(messageId));
            // The template is parsed only when message.first() is true; if it is skipped or the
            // JSON fails to parse, template stays null and an empty attribute list is used below.
            if (message.first()) {
                try {
                    template = new Template(new JSONObject(message.getTemplateText()));
                    template.setValues(message.getAttributes());
                    } catch (JSONException e) {
                        e.printStackTrace();
                }
            }

            query.showLoader();
            List resp = (template == null ? new ArrayList<>() : template.getAttributes());
            MessageCheckFields fl = new MessageCheckFields(this, messageId, resp);
            fl.prepare(message);
            // These three values are set before the server check so that the check sees the chosen
            // object.
            fl.setAttributeValue("EXIT", selectedObject.getExit());
            fl.setAttributeValue("OBJECT", selectedObject.getId());
            fl.setAttributeValue("UNOM", selectedObject.getUnom());

            // The flag isSuccess is not consulted: any non-empty errorText keeps the activity
            // open, and an empty one returns the object, unless the activity is already finishing.
            fl.checkServerSystemField(this, prepareQuery(null, false), (isSuccess, errorText) -> {
                if (TextUtils.isEmpty(errorText)){
                    Intent intent = new Intent();
                    if (selectedObject != null && !isFinishing()) {
                        intent.putExtra(OBJECT, selectedObject);
                        setResult(RESULT_OK, intent);
                        message.close();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow cancels explicitly, matching the back button.
                setResult(RESULT_CANCELED, null);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * False for a null bundle or when no MapOptions is stored under BUSINESS_FLAGS.
     */
    public boolean isNoMapMode(Bundle arguments) {
        if (arguments != null) {
            MapOptions flags = (MapOptions) arguments.getSerializable(BUSINESS_FLAGS);
            return flags != null && flags.isNoMap();
        } else
            return false;
    }

    public boolean hasNoListObject(Bundle arguments) {
        if (arguments != null) {
            // Because && binds tighter than ||, this is the options flag OR (MODE equals
            // "no_object_list"). For example, MODE "nomap" with the flag false gives false.
            return (MapOptions.getFromArg(arguments)).isNoObjectList() || arguments.getString(MODE) != null && arguments.getString(MODE).equals(MODE_NO_OBJECT_LIST);

        } else
            return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position != 0) h.hideKeyboard(this, mapView);

        // Page 0 shows only the map container and any other index shows only the list container.
        h.setVisible(position == 0, mapView);
        h.setVisible(position != 0, listView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the tab layout so that no page callbacks reach it after it
        // is destroyed.
        getTabs().setOnPageChangeListener(null);
    }

    @Override
    protected int getLayoutId() {
        // The layout has to supply content_frame, listObject and flSearchResults, which are used
        // above.
        return R.layout.rec_activity_get_object;
    }

    @Override
    public ViewGroup getResultView() {
        return flSearchResults;
    }
}
