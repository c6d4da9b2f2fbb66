/*
 * Wraps the row's EditText. After CustomViewBase inflates the layout, init finds R.id.etText,
 * copies the XML text into it and recycles the attribute array. bind makes a field current, lends
 * it the label as a hint, and keeps the label's visibility in step with the text. When the row is
 * inflated from XML with its own EditText child, onFinishInflate moves the binding to that child
 * and removes the built-in field. The base constructors don't call init, so each subclass
 * constructor must.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.alsatia.reception.R;

/** A labelled text field (R.id.etText); by default the label shows only while there is text. */
public class BaseCustomEditText extends CustomViewBase {

    protected EditText etText;
    private boolean mHideLabelIfEmpty = true;

    public BaseCustomEditText(Context context) {
        super(context);
    }

    public BaseCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs, int layoutRes) {
        super.init(attrs, layoutRes);
        // Must come before the text is copied, since etText stays null until bind runs.
        bind(findViewById(R.id.etText));
        if (mText != null) etText.setText(mText);
        // Recycled here because CustomViewBase leaves it open for subclasses; nothing should read
        // typedArray after this line.
        if (typedArray != null) typedArray.recycle();
    }

    /** An EditText given as a child in XML takes the place of the row's own field. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The comparison keeps the row's own field from being taken as its replacement; only
            // the first other EditText child is used.
            if (getChildAt(i) instanceof EditText && getChildAt(i) != etText) {
                EditText field = (EditText) getChildAt(i);
                ((ViewGroup) etText.getParent()).removeView(etText);
                bind(field);
                return;
            }
        }
    }

    private void bind(EditText field) {
        etText = field;
        // A missing or empty label leaves any hint the field already has.
        CharSequence label = getLabelTextView() == null ? null : getLabelTextView().getText();
        if (!TextUtils.isEmpty(label)) etText.setHint(label);
        // Each bind adds one watcher to the field it binds; updateLabel reads etText, so it
        // follows whichever field was bound last.
        afterTextChanged(s -> updateLabel());
        updateLabel();
    }

    public EditText getEditText() {
        return etText;
    }

    public String getText() {
        return etText.getText().toString();
    }

    public void setText(String text) {
        // null is shown as empty text.
        etText.setText(text == null ? "" : text);
    }

    /** Runs action with the field's text after each change. */
    protected void afterTextChanged(AfterText action) {
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                action.changed(s);
            }
        });
    }

    protected interface AfterText {
        void changed(Editable s);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etText.addTextChangedListener(watcher);
    }

    /** An icon (drawable resource) at the end of the field; 0 removes it. */
    public void setIcon(int iconRes) {
        // Sets the right-hand slot and clears the left, top and bottom drawables.
        etText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    public void setmHideLabelIfEmpty(boolean hideLabelIfEmpty) {
        mHideLabelIfEmpty = hideLabelIfEmpty;
        updateLabel();
    }

    private void updateLabel() {
        if (getLabelTextView() != null && !TextUtils.isEmpty(getLabelTextView().getText())) {
            // Only a label that has text is touched, so the GONE that setLabel gives an empty
            // label is kept. INVISIBLE rather than GONE keeps the label's space, so the field
            // doesn't shift when the first character is typed.
            getLabelTextView().setVisibility(mHideLabelIfEmpty && etText.length() == 0 ? INVISIBLE : VISIBLE);
        }
    }
}
