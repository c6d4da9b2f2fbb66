/*
 * Lets the user pick an object of a given category, either on a map tab or from a list tab, and
 * returns it to the caller. A pick from either fragment arrives in onObjectSelected. It is sent
 * back as the OBJECT extra with RESULT_OK. A suggestion chosen in the list switches to the map tab
 * and centres on that object. Category id 20308 gets only the list, with no map or tabs.
 */
package ru.alsatia.reception.evaluate.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.alsatia.reception.R;
import ru.alsatia.reception.addresses.model.Category;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.map.fragments.ObjectListFragment;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.fragments.ObjectSelectListener;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.search.pagination.SearchResultsController;
import ru.alsatia.reception.tools.ui.ExSlidingTabLayout;

@SuppressWarnings("ConstantConditions")
public class PickObjectActivity extends ProjectBaseActivity implements ObjectSelectListener, ViewPager.OnPageChangeListener,
        SearchResultsController.SearchResultable {

    public static final String OBJECT = "OBJECT";
    public static final String OBJECT_CATEGORY = "OBJECT_CATEGORY";

    private Category category;
    private ObjectListFragment listFrag;
    private ObjectMapFragment mapFrag;
    private View mapView;
    private View listView;

    @BindView(ru.altarix.mos.reception.R.id.flSearchResults)
    FrameLayout flSearchResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras must carry OBJECT_CATEGORY, because category is dereferenced just below.
            category = bundle.getParcelable(OBJECT_CATEGORY);
        }

        mapView = findViewById(R.id.content_frame);
        listView = findViewById(R.id.listObject);

        // для этой категории выбор только из списка, без карты
        if (category.getId() == 20308) {

            listFrag = ObjectListFragment.newInstance(getIntent().getExtras(), true);
            listFrag.setSelectionListener(this);

            listView = findViewById(R.id.listObject);
            getFragmentManagerLocal().beginTransaction().replace(R.id.listObject,
                    listFrag).commitAllowingStateLoss();

            mapView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            // The same extras go to both fragments, so map and list start from one set of
            // arguments.
            mapFrag = ObjectMapFragment.Companion.newInstance(bundle);
            mapFrag.setListener(this);
            listFrag = ObjectListFragment.newInstance(bundle);
            listFrag.setSelectionListener(this);
            // A suggestion picked in the list switches to the map tab without animation. The map
            // then centres on the object, pins it and runs the map's own selection handling.
            listFrag.setSuggestionListener(object -> {
                mapFrag.hidePanel();
                getTabs().setCurrentItem(0, false);
                mapFrag.centerAt(object);
                mapFrag.setCurrObject(object);
                mapFrag.addObjectPin();
                mapFrag.onObjectSelected(object);
            });
            // The list fragment listens for districts picked on the map.
            mapFrag.setDistrictPickedListener(listFrag);
            getFragmentManagerLocal().beginTransaction().replace(R.id.content_frame,
                    mapFrag).commitAllowingStateLoss();
            getFragmentManagerLocal().beginTransaction().replace(R.id.listObject,
                    listFrag).commitAllowingStateLoss();
            // Создаем табы
            ExSlidingTabLayout tabs = getTabs();
            tabs.setTitles(new String[]{
                    getString(R.string.on_map),
                    getString(R.string.list)
            });
            tabs.setOnPageChangeListener(this);
            // Called directly so the map is visible and the list hidden before the user touches a
            // tab.
            onPageSelected(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Leaving tab 0 hides the keyboard. Tab 0 shows the map and any other tab shows the list.
        if (pos != 0) {
            h.hideKeyboard(this, mapView);
        }

        h.setVisible(pos == 0, mapView);
        h.setVisible(pos != 0, listView);
    }

    @Override
    public void onObjectSelected(MpObject object) {
        // A null object only shows a message, and the activity stays open.
        if (object == null) {
            h.showMsg(PickObjectActivity.this, R.string.no_posible_shose_object);
        } else {
            Intent intent = new Intent();
            // Skips setting a result once the activity is already finishing, so a second selection
            // cannot overwrite the first.
            if (isFinishing()) {
                return;
            }
            intent.putExtra(OBJECT, object);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public ViewGroup getResultView() {
        // Container where SearchResultsController places its search results.
        return flSearchResults;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rec_activity_get_object;
    }
}
