package ru.alsatia.reception.basekit.tools.search;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import ru.alsatia.reception.R;

/**
 * Search helper tied to an action-bar menu item. searchView is only assigned when that item's
 * action view is a SearchView.
 */
abstract public class AbSearchMaster extends SearchMaster implements IAbSearch {

    private int menuLayout = R.menu.basekit_search_menu;
    protected MenuItem item;

    public AbSearchMaster(final Context context) {
        super(context);
    }

    /**
     * @param menu from Activity
     * @return item holding the SearchView
     */
    protected MenuItem findSearchViewItem(final Menu menu) {
        // Assumes the search item is the first item of the menu. Override this when the menu
        // layout puts it elsewhere.
        return menu.getItem(0);
    }

    /**
     * call from Activity (or Fragment)
     * @param menu from Activity (or Fragment)
     * @param inflater2 from Activity (or Fragment)
     */
    @Override
    public void onCreate(final Menu menu, final MenuInflater inflater2) {
        // A custom layout only takes effect if setMenuLayoutId is called before this; otherwise
        // the default search menu is inflated.
        inflater2.inflate(menuLayout, menu);
        item = findSearchViewItem(menu);
        initSearchView();
    }

    /**
     * call from Activity (or Fragment) if the menu item already exists
     * @param searchMenuItem existing search menu item
     */
    public void initExistingItem(final MenuItem searchMenuItem) {
        item = searchMenuItem;
        initSearchView();
    }

    /**
     * @see #onCreate(Menu, MenuInflater)
     * @see #initExistingItem(MenuItem)
     */
    private void initSearchView() {
        View v = MenuItemCompat.getActionView(item);
        // setText and setQueryHint use searchView without a null check, so they need an action
        // view of this type.
        if (v instanceof SearchView) {
            searchView = (SearchView) v;
            searchView.setOnQueryTextListener(this);
            searchView.setOnSuggestionListener(this);
            searchView.setOnCloseListener(this);
            searchView.setSuggestionsAdapter(getSuggestionsAdapter());
            // Applies a hint given through setHint before the view existed.
            invalidateHint();
        }
    }

    /**
     * @param menuResId your menu id (default: R.menu.basekit_search_menu)
     */
    public void setMenuLayoutId(final int menuResId) {
        menuLayout = menuResId;
    }

    /**
     * true - show Search "Action bar" menu item
     * false - hide
     * @param show visible state of element
     */
    public void showSearchAB(final boolean show) {
        // item is only assigned by onCreate or initExistingItem, so call one of them first.
        item.setVisible(show);
    }

    /**
     * set query in search results
     * @param query input ...
     */
    @Override
    public void setText(final String query) {
        searchView.setQuery(query, false);
    }

    /**
     * set hint after init search component
     * @param hint text
     */
    public void setQueryHint(final String hint) {
        searchView.setQueryHint(hint);
    }

    /**
     * set visible state of search menu item
     * @param isShow true - visible
     */
    public void show(final boolean isShow) {
        item.setVisible(isShow);
    }

}
