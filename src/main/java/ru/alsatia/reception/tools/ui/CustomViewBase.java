/*
 * Base of the form rows. init reads cvText into mText and cvTitle into the label, inflates the
 * given layout into this vertical LinearLayout and looks up the optional label view. Nothing runs
 * from the constructors, so each subclass calls init once with its layout, then reads any further
 * attributes from typedArray and recycles it. setEnabled reaches all nested children; a nested row
 * is reached through its own setEnabled.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.alsatia.reception.R;

/**
 * A labelled form row: a vertical layout filled from a layout resource whose R.id.tvLabel (if any)
 * is the label. XML attributes come in typedArray (R.styleable.CustomViewBase; subclasses recycle it).
 */
public class CustomViewBase extends LinearLayout {

    protected Context mContext;
    protected TypedArray typedArray;
    protected String mText;
    private TextView tvLabel;

    public CustomViewBase(Context context) {
        super(context);
    }

    public CustomViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init(AttributeSet attrs, int layoutRes) {
        mContext = getContext();
        setOrientation(VERTICAL);
        String label = null;
        if (attrs != null) {
            // Left open here; the subclass recycles it after its last read.
            typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CustomViewBase);
            mText = typedArray.getString(R.styleable.CustomViewBase_cvText);
            label = typedArray.getString(R.styleable.CustomViewBase_cvTitle);
        }
        // With attachToRoot true, the layout's views become children of this row.
        LayoutInflater.from(mContext).inflate(layoutRes, this, true);
        // null when the layout has no R.id.tvLabel; setLabel then does nothing.
        tvLabel = findViewById(R.id.tvLabel);
        // Also runs without attrs, so a row built in code starts with its label hidden.
        setLabel(label);
    }

    public TextView getLabelTextView() {
        return tvLabel;
    }

    /** An empty label hides the label view. */
    public void setLabel(String label) {
        if (tvLabel == null) return;
        tvLabel.setText(label);
        tvLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabled(this, enabled);
    }

    private static void setEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            // A nested CustomViewBase is not walked here, because child.setEnabled already walked
            // it through this same override; a view inside a plain LinearLayout inside this row is
            // therefore set once.
            if (child instanceof ViewGroup && !(child instanceof CustomViewBase)) setEnabled((ViewGroup) child, enabled);
        }
    }
}
