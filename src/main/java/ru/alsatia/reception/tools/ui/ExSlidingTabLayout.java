/*
 * Builds one TextView per title and keeps current as the selected index. select recolours the
 * tabs, and onDraw paints a bar under the current tab. With a ViewPager, page changes come back
 * through onPageSelected and a tab tap moves the pager. With only setTitles, a tap calls
 * onPageSelected directly. The outside OnPageChangeListener hears the selections and scroll events
 * that reach the strip. Colours and centring can be changed at any time and are applied to the
 * tabs already built.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs (one child view per tab) with an indicator under the selected one. It follows a
 * ViewPager (setViewPager) or, given plain titles, reports tab taps as page selections.
 */
public class ExSlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedTextColor = Color.WHITE;
    /**
     * White at about 70% opacity (alpha 0xB3 of 0xFF), used for unselected tabs.
     */
    private int textColor = 0xB3FFFFFF;
    /**
     * Indexed by tab position in onDraw, so several colours give neighbouring tabs different bars.
     */
    private int[] indicatorColors = {Color.WHITE};
    /**
     * With true, tabs wrap their titles and sit centred; with false, they share the width equally.
     */
    private boolean centreTabs;
    private int current;
    private final Paint indicator = new Paint();

    public ExSlidingTabLayout(Context context) {
        this(context, null);
    }

    public ExSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this line the indicator is never painted.
        setWillNotDraw(false);
    }

    public void setTextColors(int selectedColor, int color) {
        selectedTextColor = selectedColor;
        textColor = color;
        // Reapplies the colours to the existing tabs.
        select(current);
    }

    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        // At least one colour is needed, since onDraw takes current modulo the array length; it is
        // read at draw time, so invalidate is enough.
        invalidate();
    }

    public void setCentreTabs(boolean centreTabs) {
        this.centreTabs = centreTabs;
        setGravity(centreTabs ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        // tabParams builds a new object for each child; spread tabs get width 0 and weight 1.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setLayoutParams(tabParams());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks from the earlier pager so it no longer drives this strip.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter there are zero titles, so the strip is emptied.
        String[] titles = new String[adapter == null ? 0 : adapter.getCount()];
        // A page without a title shows the text "null", since String.valueOf gives that for null.
        for (int i = 0; i < titles.length; i++) titles[i] = String.valueOf(adapter.getPageTitle(i));
        // Starts on the pager's current page, so the indicator matches a pager that was already
        // moved.
        buildTabs(titles, viewPager.getCurrentItem());
    }

    public void setTitles(String[] titles) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        // Without a pager the first tab is selected, and taps go straight to onPageSelected.
        buildTabs(titles, 0);
    }

    public View getTabView(int position) {
        return getChildAt(position);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        if (viewPager != null) viewPager.setCurrentItem(position, smoothScroll);
        else onPageSelected(position);
    }

    private void buildTabs(String[] titles, int selected) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // 12 dp in pixels: a density of 2.0 gives 24 px on each side.
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            // An effectively final copy of i for the lambda.
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            addView(tab, tabParams());
        }
        // Also sets current, which onDraw reads; VISIBLE then shows a strip that may have been
        // hidden.
        select(selected);
        setVisibility(VISIBLE);
    }

    private LayoutParams tabParams() {
        return centreTabs ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Only TextView children are recoloured.
            if (getChildAt(i) instanceof TextView) ((TextView) getChildAt(i)).setTextColor(i == position ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index past the last tab, for example current 3 after the
        // titles shrink to two, and then no bar is drawn.
        View tab = getChildAt(current);
        if (tab == null) return;
        // With colours {red, blue}, tab 0 gets red, tab 1 blue and tab 2 red again.
        indicator.setColor(indicatorColors[current % indicatorColors.length]);
        float height = 3 * getResources().getDisplayMetrics().density;
        // A 3 dp bar along the bottom edge between the tab's left and right edges; at density 2 it
        // is 6 px high.
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicator);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only passed on; the bar moves on selection, not during the swipe.
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        // The listener hears the selection after the tabs are recoloured.
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
