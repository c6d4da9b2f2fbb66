package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A row that reacts to taps on itself: onClick(View) runs first, then the listener set from outside. */
public class CustomClickableBase extends CustomViewBase implements View.OnClickListener {

    /** A layout to use instead of the one the subclass names (0: none). */
    protected int guLayout;
    private OnClickListener listener;

    public CustomClickableBase(Context context) {
        super(context);
    }

    public CustomClickableBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs, int layoutRes) {
        super.init(attrs, guLayout != 0 ? guLayout : layoutRes);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(v);
    }
}
