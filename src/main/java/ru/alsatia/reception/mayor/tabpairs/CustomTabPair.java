/*
 * Two-tab toggle view whose layout is chosen by a subclass, then inflated, bound and attached
 * during construction. Clicks on either half go through switchTo, which marks at most one half as
 * selected, records the position, and notifies the listener when one is set. resetSelection clears
 * both halves and can skip the notification.
 */
package ru.alsatia.reception.mayor.tabpairs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.alsatia.reception.R;

public abstract class CustomTabPair extends FrameLayout {

    /**
     * NO_ONE means neither half is selected; LEFT and RIGHT are the values handed to the listener
     * and returned by getCurrentPosition.
     */
    public static final int NO_ONE = -1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    @BindView(R.id.rlLeftTab)
    RelativeLayout rlLeft;
    @BindView(R.id.rlRightTab)
    RelativeLayout rlRight;
    @BindView(R.id.tvLeftTitle)
    TextView tvLeft;
    @BindView(R.id.tvRightTitle)
    TextView tvRight;

    /**
     * LEFT right after construction; NO_ONE after resetSelection.
     */
    private int selectedPosition;

    private OnBubbleTabChangedListener listener;

    public CustomTabPair(Context context) {
        super(context);
        init();
    }

    public CustomTabPair(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabPair(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from init inside the constructor, before subclass field initializers run, so
     * implementations should return a constant resource id.
     */
    abstract int getLayoutId();

    public interface OnBubbleTabChangedListener {

        void onChanged(int selection);
    }

    public void setListener(OnBubbleTabChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    /**
     * Takes string resource ids, not raw text; the binding must already have succeeded in init.
     */
    public void setText(int leftResId, int rightResId) {
        tvLeft.setText(leftResId);
        tvRight.setText(rightResId);
    }

    public void resetSelection(boolean fireListener) {
        switchTo(NO_ONE, fireListener);
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout params are dropped; the root is
        // then added to this frame as a child.
        View root = View.inflate(getContext(), getLayoutId(), null);
        // Must run before the click listeners are set, because it fills the four view fields used
        // below.
        ButterKnife.bind(this, root);

        rlLeft.setOnClickListener(v -> switchTo(LEFT));
        rlRight.setOnClickListener(v -> switchTo(RIGHT));

        addView(root);

        // This initial selection tries to notify, but no listener can have been set during
        // construction, so nothing is called.
        switchTo(LEFT);
    }

    private void switchTo(int position) {
        switchTo(position, true);
    }

    /**
     * Any value other than LEFT or RIGHT, such as NO_ONE, deselects both halves; the value is
     * still stored and passed to the listener.
     */
    private void switchTo(int position, boolean fireListener) {
        rlLeft.setSelected(position == LEFT);
        rlRight.setSelected(position == RIGHT);

        selectedPosition = position;
        if (fireListener && listener != null) {
            listener.onChanged(selectedPosition);
        }
    }
}
