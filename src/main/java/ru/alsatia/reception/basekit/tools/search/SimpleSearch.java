/*
 * Adapts AbSearchMaster to a plain query listener: submits and text changes go straight to it,
 * while suggestions are off, with no adapter and every suggestion event reported as unhandled.
 */
package ru.alsatia.reception.basekit.tools.search;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

/** The action-bar search (R.menu.basekit_search_menu) handing its queries to a listener. */
public class SimpleSearch extends AbSearchMaster {

    private final SearchView.OnQueryTextListener listener;

    public SimpleSearch(SearchView.OnQueryTextListener listener) {
        super(null);
        this.listener = listener;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    @Override
    public CursorAdapter getSuggestionsAdapter() {
        return null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns the listener's own answer, which tells the SearchView whether the event was
        // handled.
        return listener.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return listener.onQueryTextChange(newText);
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }
}
