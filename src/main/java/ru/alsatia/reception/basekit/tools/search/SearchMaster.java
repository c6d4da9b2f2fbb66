/*
 * Base for search helpers that attach one SearchView to this object as its query-text, suggestion
 * and close listener, while subclasses supply the suggestions adapter. The hint is kept in a
 * field, so setHint may be called before any view exists, and invalidateHint applies it once
 * searchView is set.
 */
package ru.alsatia.reception.basekit.tools.search;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

abstract public class SearchMaster implements SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener,
        SearchView.OnCloseListener {

    public final Context context;
    protected SearchView searchView;
    private String hint;

    /**
     * @param context generally Activity
     */
    public SearchMaster(final Context context) {
        this.context = context;
    }

    /**
     * init and show search component
     *
     * @return init element
     */
    protected SearchView createSearchView() {
        // The new view starts collapsed to its icon and uses the stored hint, which is null if
        // none was set.
        searchView = new SearchView(context);
        searchView.setVisibility(View.VISIBLE);
        searchView.setQueryHint(hint);
        searchView.setIconified(true);

        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setOnCloseListener(this);
        searchView.setSuggestionsAdapter(getSuggestionsAdapter());

        return searchView;
    }

    /**
     * @param hint text over search EditText
     */
    public void setHint(final String hint) {
        this.hint = hint;
        invalidateHint();
    }

    /**
     * Expand or collapse the search field
     *
     * @param isShow true - show, false - hide
     */
    public void showSearchText(final boolean isShow) {
        // Needs searchView to be set first; true expands the field and false collapses it back to
        // the icon.
        searchView.setIconified(!isShow);
    }


    public void clearFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    protected void invalidateHint() {
        if (hint != null && searchView != null) {
            searchView.setQueryHint(hint);
        }
    }

    /**
     * @return adapter for suggest
     */
    public abstract CursorAdapter getSuggestionsAdapter();

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView run its default close handling.
        return false;
    }
}
