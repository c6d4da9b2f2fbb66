/*
 * The same label-and-text row, built from R.layout.ui_custom_text_view_underline by overriding the
 * one-argument init that the parent constructor calls.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ru.alsatia.reception.R;

/** An underlined CustomTextView: taps go to onClick(View), which hands them to the listener set. */
public class CustomTextViewUnderLine extends CustomTextView implements View.OnClickListener {

    protected OnClickListener clickListener;

    public CustomTextViewUnderLine(Context context) {
        super(context);
    }

    public CustomTextViewUnderLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs) {
        init(attrs, R.layout.ui_custom_text_view_underline);
        // The row registers itself with View directly; the override below only stores the outside
        // listener, so no caller can displace this routing.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Taps that come before any listener is set are ignored.
        if (clickListener != null) clickListener.onClick(v);
    }
}
