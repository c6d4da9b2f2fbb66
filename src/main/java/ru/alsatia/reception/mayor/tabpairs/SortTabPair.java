/*
 * Tab pair variant that supplies the sort-tab layout; selection, clicks and listener calls all
 * come from CustomTabPair.
 */
package ru.alsatia.reception.mayor.tabpairs;

import android.content.Context;
import android.util.AttributeSet;

import ru.alsatia.reception.R;

public class SortTabPair extends CustomTabPair{

    public SortTabPair(Context context) {
        super(context);
    }

    public SortTabPair(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortTabPair(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read once by the base constructor to choose which layout to inflate.
     */
    @Override
    int getLayoutId() {
        return R.layout.view_sort_tabs;
    }
}
