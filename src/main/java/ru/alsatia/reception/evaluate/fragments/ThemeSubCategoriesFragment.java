/*
 * Theme-selection step of the evaluation wizard: it fetches issue categories for the chosen map
 * object and lists them. loadData sends the object's JSON with rate=true. onResponse takes the
 * first theme, keeps its categories and passes them to showSubThemes, which removes categories
 * already picked earlier before filling the list. Tapping a row records the choice on the
 * EvaluateWizardActivity and notifies the listener, and isAble2MoveNext allows moving on only
 * after such a tap. Back goes to the previous timeline page, or finishes the activity on the first
 * page.
 */
package ru.alsatia.reception.evaluate.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity;
import ru.alsatia.reception.evaluate.adapters.ThemeCategoriesAdapter;
import ru.alsatia.reception.evaluate.mvp.model.ThemeObject;
import ru.alsatia.reception.evaluate.mvp.model.ThemeSubCategory;
import ru.alsatia.reception.kit.list.BaseListViewFragment;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.wizard.IWizardStepHelper;
import ru.alsatia.reception.wizard.MpWizardController;

public class ThemeSubCategoriesFragment extends BaseListViewFragment<ProjectBaseActivity> implements IWizardStepHelper, BaseKitActivity.OnFragmentHomeListener, Response.ErrorListener, Response.Listener<JSONObject> {

    private ThemeObject themeObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so themeCategories, listener and mpObject
        // survive, and onActivityCreated can skip a second request.
        setRetainInstance(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rec_base_list_info_bottom;
    }

    @Override
    public int getWrapperId() {
        return ru.altarix.mos.reception.R.id.swipeRefresh;
    }

    /**
     * Turns the "themes" JSON array into ThemeObject instances in onResponse.
     */
    private ObjectBuilder objectBuilder = new ObjectBuilder();

    public interface ThemeSubCategorySelectorListener {
        void onThemeSubCategorySelected(ThemeSubCategory themeSubCategory);
    }

    private ThemeSubCategorySelectorListener listener;
    private ThemeSubCategory selectedItem;
    private MpObject mpObject;
    private List<ThemeSubCategory> themeCategories;


    private MpWizardController wizardController;

    /**
     * Listener and object are passed by setters, not as arguments, so they exist only in this
     * instance; the retained instance keeps them on rotation.
     */
    public static ThemeSubCategoriesFragment newInstance(ThemeSubCategorySelectorListener listener,
                                                         MpObject mpObject) {
        ThemeSubCategoriesFragment fragment = new ThemeSubCategoriesFragment();
        fragment.setListener(listener);
        fragment.setMpObject(mpObject);
        return fragment;
    }

    public void setListener(ThemeSubCategorySelectorListener listener){
        this.listener = listener;
    }

    public void setMpObject(MpObject mpObject){
        this.mpObject = mpObject;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation with categories already loaded, nothing is fetched again and the title is
        // not reset.
        if(savedInstanceState != null
                && themeCategories != null){
            return;
        }
        // The list has no paging. startRefresh leads to loadData through onStartRefresh, and then
        // pull-to-refresh is turned off.
        hasMoreItems(false);
        startRefresh();
        activity.setTitle(R.string.new_message);
        setEnableRefreshing(false);
    }

    private void removePrevSelected(){
        // Filtering applies only when categories are loaded, a previous selection list exists
        // and the last send succeeded.
        if(themeCategories == null
                || ((EvaluateWizardActivity)activity).getPrevSelectedList() == null
                || !((EvaluateWizardActivity)activity).isSuccessfullySent()){
            return;
        }
        // Rebuilds the list without earlier choices. For example, with A, B and C loaded and B
        // already picked, the list becomes A and C. onItemClick positions then index this filtered
        // list.
        List<ThemeSubCategory> list = new ArrayList<>();
        for (int i = 0; i < themeCategories.size(); i++){
            ThemeSubCategory selectedItem = themeCategories.get(i);
            if(!((EvaluateWizardActivity)activity).hasPrevCategorySelected(selectedItem.getCode())){
                list.add(selectedItem);
            }
        }
        themeCategories = list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(activity == null){
                return;
            }
            activity.setOnFragmentHomeListener(this);
            // When the page becomes visible again, the stored categories are shown without a new
            // request.
            if(themeCategories!= null){

                setEnableRefreshing(false);
                prepareData(themeCategories, false);
            }
        }
    }

    @Override
    public BaseAdapter getAdapter(List<?> data) {
        // The raw List cast is needed because the data arrives typed as List<?>.
        return new ThemeCategoriesAdapter(getActivity(), (List) data);
    }

    @Override
    public void loadData() {
        showRefreshLoader();
        DynamicParams params = new DynamicParams();
        // mpObject must be set before loading; its JSON is sent as the "object" parameter.
        params.addParam("object", mpObject.toJSON());
        params.addParam("rate", true);
        // cached for one hour
        this.query.init("v0.5/gorod", "getIssueCategories")
                .setCache(true, DateUtils.HOUR_IN_MILLIS)
                .setParams(params)
                .setErrorListener(this).getObjectResult(this);
    }

    private void showSubThemes(){
        removePrevSelected();
        prepareData(themeCategories, false);
    }

    @Override
    public boolean isStepRequired() {
        return true;
    }

    @Override
    public void onStartRefresh() {
        loadData();
    }

    /**
     * Clears the sent flag set by CreateNewMarkFragment, so removePrevSelected stops filtering
     * until the next successful send.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((EvaluateWizardActivity)activity).setSuccessfullySent(false);
        selectedItem = themeCategories.get(position);
        ((EvaluateWizardActivity)activity).setCurrentThemeSubCategory(selectedItem);
        // Picking the only remaining category means nothing is left to rate, so
        // CreateNewMarkFragment will finish rather than offer another theme.
        if (themeCategories.size() == 1) {
            ((EvaluateWizardActivity)activity).setNoMoreItems2Rate(true);
        }
        listener.onThemeSubCategorySelected(selectedItem);
    }

    @Override
    public boolean isAble2MoveNext() {
        // The wizard may advance only after a row has been tapped.
        return selectedItem != null;
    }

    @Override
    public MpWizardController getWizardController() {
        return wizardController;
    }

    @Override
    public void setWizardController(MpWizardController wizardController) {
        this.wizardController = wizardController;
    }

    @Override
    public void moveToNextPage() {
        if(getWizardController() != null){
            getWizardController().pageNextFrom(getWizardController().getCurrentPagePosition());
        }
    }

    @Override
    public void showUnableMoveNextMessage() {
        Crouton.makeText(activity, R.string.select_theme, Style.ALERT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The refresh indicator is stopped on both success and error.
        stopRefresh();
        this.query.showStandartError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        stopRefresh();
        // A response without "themes", or with an empty array, leaves the current list unchanged.
        if(response != null && response.has("themes")){
            JSONArray jsonArray = response.optJSONArray("themes");
            List dataList = objectBuilder.getDataList(jsonArray, ThemeObject.class);
            if(dataList != null && !dataList.isEmpty()){
               // Only the first theme in the array is used.
               themeObject = (ThemeObject) dataList.get(0);
                if(themeObject != null) {
                    // Null categories become an empty list, so showSubThemes and onItemClick never
                    // see null.
                    themeCategories = themeObject.getCategories() != null ? themeObject.getCategories() : new ArrayList<>();
                    showSubThemes();
                }
            }
        }
    }

    @Override
    public boolean onHomePressed() {
        // Home is always consumed and closes the whole activity.
        if(activity != null){
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Works from the timeline position: at position 2 it moves to page 1; at 0 it finishes. It
        // always returns true, so the activity does not handle back as well.
        if (getTimeLineSingleton().getCurrentPosition() > 0) {
            getWizardController().moveToPage(getTimeLineSingleton().getCurrentPosition() - 1);
        }else{
            if(activity != null){
                activity.finish();
            }
        }
        return true;
    }

    private TimeLineController getTimeLineSingleton(){
        return ((TimeLineBaseActivity)activity).getTimeLineController();
    }
}
