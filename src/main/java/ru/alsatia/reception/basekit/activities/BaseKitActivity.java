/*
 * onCreate inflates the layout and picks up the optional toolbar and tabs, and only then asks the
 * subclass for its controller, which may be null; every hook checks for that. Back runs a chain:
 * the controller, then the page in content_frame, then an optional two-press guard on the first
 * page, then the default. Home tries the home listener and the page before acting as Back.
 * Activity results started by the activity itself are pushed down the whole fragment tree.
 */
package ru.alsatia.reception.basekit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import javax.inject.Inject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.LoaderController;
import ru.alsatia.reception.basekit.tools.pagecontroller.PageController;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.tools.ui.ExSlidingTabLayout;
import ru.alsatia.reception.utils.UiUtilsKt;

/**
 * Activity with a toolbar, a tab strip and one page container (R.id.content_frame). Its controller
 * gets the lifecycle; back presses, home and activity results are handed on to the pages.
 */
public abstract class BaseKitActivity<C extends ActivityController> extends AppCompatActivity {

    /**
     * Returning true means the page used the Back press and nothing else runs.
     */
    public interface OnFragmentBackListener {
        boolean onBackPressed();
    }

    public interface OnFragmentHomeListener {
        boolean onHomePressed();
    }

    /**
     * Set by BaseKitActivity_MembersInjector.
     */
    @Inject
    public DebugSettingsStorage debugSettingsStorage;

    private C ac;
    private Toolbar toolbar;
    private ExSlidingTabLayout tabs;
    private LoaderController loaderController;
    private PageController pageController;
    private OnFragmentHomeListener homeListener;
    private boolean doubleBackPressedToExit;
    /**
     * Time in ms of the last "press again" warning.
     */
    private long lastBackPressed;

    public abstract C initActivityController();

    /**
     * The layout must contain content_frame; the toolbar and tabs may be missing.
     */
    protected int getLayoutId() {
        return R.layout.activity_project_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
        tabs = findViewById(R.id.tabs);
        prepareTabsConfig(tabs);
        // Created after the views are found, so its onCreate can already use getToolbar and
        // getTabs.
        ac = initActivityController();
        if (ac != null) ac.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ac != null) ac.onStart();
    }

    @Override
    protected void onStop() {
        // Stop and destroy reach the controller before super, and start reaches it after super, so
        // the controller runs while the activity is still in the started state.
        if (ac != null) ac.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (ac != null) ac.onDestroy();
        super.onDestroy();
    }

    public C getAC() {
        return ac;
    }

    protected void prepareTabsConfig(ExSlidingTabLayout tabs) { }

    public SharedPreferences getSettings() {
        // One private preferences file per app, named after the package with "_settings" added.
        return getSharedPreferences(getPackageName() + "_settings", Context.MODE_PRIVATE);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ExSlidingTabLayout getTabs() {
        return tabs;
    }

    public void showTabs(boolean show) {
        if (tabs != null) tabs.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public LoaderController getLoaderController() {
        // Created on first use and then kept, so every caller shares one instance.
        if (loaderController == null) loaderController = new LoaderController(this);
        return loaderController;
    }

    public PageController getPageController() {
        if (pageController == null) pageController = new PageController(this);
        return pageController;
    }

    public void setHomeArrow(boolean visible) {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
    }

    public void showCrouton(String text) {
        UiUtilsKt.showCrouton(this, text);
    }

    public void setOnFragmentHomeListener(OnFragmentHomeListener listener) {
        homeListener = listener;
    }

    public FragmentManager getFragmentManagerLocal() {
        return getSupportFragmentManager();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Looks only at top-level fragments and returns the first of the class, or null.
     */
    public Fragment getInstanceFragment(Class<? extends Fragment> cls) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        return null;
    }

    /** Shows the page; it goes on the back stack when another page is already shown. */
    public void loadPage(Fragment fragment) {
        loadPage(fragment, false);
    }

    /** With withoutBackStack the page simply replaces the current one. */
    public void loadPage(Fragment fragment, boolean withoutBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction().replace(R.id.content_frame, fragment);
        // The first page is kept off the back stack, so Back from it doesn't pop to an empty
        // content_frame.
        if (!withoutBackStack && getCurrentFragment() != null) ft.addToBackStack(null);
        // Allows the commit after the state has been saved, at the cost of losing it if the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    /** Removes the page shown in content_frame. */
    public void removeCurrentFragment() {
        Fragment current = getCurrentFragment();
        // Not put on the back stack, so Back doesn't bring the page back.
        if (current != null) getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (ac != null && ac.onBackPressed()) return;
        Fragment current = getCurrentFragment();
        if (current instanceof OnFragmentBackListener && ((OnFragmentBackListener) current).onBackPressed()) return;
        // Example: Back at 10000 ms with lastBackPressed at 0 warns and stores 10000. Back at
        // 11500 is within 2000 ms and leaves, while Back at 12500 would warn again. Any entry on
        // the back stack turns the guard off.
        if (doubleBackPressedToExit && getSupportFragmentManager().getBackStackEntryCount() == 0
                && System.currentTimeMillis() - lastBackPressed > 2000) {
            lastBackPressed = System.currentTimeMillis();
            android.widget.Toast.makeText(this, R.string.basekit_back_again, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    /** With it set, Back on the first page only warns; a second Back within 2 s leaves. */
    public void setDoubleBackPressedToExit(boolean doubleBackPressedToExit) {
        this.doubleBackPressedToExit = doubleBackPressedToExit;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is always consumed: first the listener, then the page, otherwise it acts as Back
        // with the whole chain above.
        if (item.getItemId() == android.R.id.home) {
            if (homeListener != null && homeListener.onHomePressed()) return true;
            Fragment current = getCurrentFragment();
            if (current instanceof OnFragmentHomeListener && ((OnFragmentHomeListener) current).onHomePressed()) return true;
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super routes results of requests a fragment started, whose request codes use the bits
        // above the low 16; the check below keeps those from being sent a second time.
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the activity itself started reach every page and their children.
        if ((requestCode >> 16) == 0) dispatchResult(getSupportFragmentManager().getFragments(), requestCode, resultCode, data);
    }

    /**
     * Depth-first: each added fragment gets the result before its own children.
     */
    private void dispatchResult(List<Fragment> fragments, int requestCode, int resultCode, Intent data) {
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded()) continue;
            f.onActivityResult(requestCode, resultCode, data);
            dispatchResult(f.getChildFragmentManager().getFragments(), requestCode, resultCode, data);
        }
    }
}
