package ru.alsatia.reception.basekit.tools.search;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Contract for a search bound to the action bar. setHint and showSearchText are met by
 * SearchMaster's public methods.
 */
public interface IAbSearch {

    /**
     * call from Activity (or Fragment) when its menu is created
     *
     * @param menu from Activity (or Fragment)
     * @param inflater2 from Activity (or Fragment)
     */
    void onCreate(Menu menu, MenuInflater inflater2);

    /**
     * set query in search results
     * @param query input ...
     */
    void setText(String query);

    /**
     * query hint
     * @param hint text
     */
    void setHint(String hint);

    /**
     * set visible state of search text
     *
     * @param isShow true - visible
     */
    void showSearchText(boolean isShow);

}
