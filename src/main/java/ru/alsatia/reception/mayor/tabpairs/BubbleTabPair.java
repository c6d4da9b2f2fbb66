/*
 * Tab pair variant that supplies the bubble-style layout to CustomTabPair; all click and selection
 * handling comes from the base class.
 */
package ru.alsatia.reception.mayor.tabpairs;

import android.content.Context;
import android.util.AttributeSet;

import ru.alsatia.reception.R;

public class BubbleTabPair extends CustomTabPair {

    public BubbleTabPair(Context context) {
        super(context);
    }

    public BubbleTabPair(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTabPair(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the base constructor before this subclass's own fields exist, so it must not
     * rely on instance state.
     */
    @Override
    int getLayoutId() {
        return R.layout.view_bubble_tabs;
    }
}
