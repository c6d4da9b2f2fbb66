package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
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
        etText = findViewById(R.id.etText);
        CharSequence label = getLabelTextView() == null ? null : getLabelTextView().getText();
        if (!TextUtils.isEmpty(label)) etText.setHint(label);
        if (mText != null) etText.setText(mText);
        if (typedArray != null) typedArray.recycle();
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabel();
            }
        });
        updateLabel();
    }

    public EditText getEditText() {
        return etText;
    }

    public String getText() {
        return etText.getText().toString();
    }

    public void setText(String text) {
        etText.setText(text == null ? "" : text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etText.addTextChangedListener(watcher);
    }

    public void setmHideLabelIfEmpty(boolean hideLabelIfEmpty) {
        mHideLabelIfEmpty = hideLabelIfEmpty;
        updateLabel();
    }

    private void updateLabel() {
        if (getLabelTextView() != null && !TextUtils.isEmpty(getLabelTextView().getText())) {
            getLabelTextView().setVisibility(mHideLabelIfEmpty && etText.length() == 0 ? INVISIBLE : VISIBLE);
        }
    }
}
