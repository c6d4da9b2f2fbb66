/*
 * Labelled text field inflated from R.layout.ui_custom_edit_text. It can check its text against a
 * regular expression, showing the result as the field's error, and it can focus itself and raise
 * the soft keyboard.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

import ru.alsatia.reception.R;

/** A labelled EditText (R.layout.ui_custom_edit_text). */
public class CustomEditText extends BaseCustomEditText {

    public CustomEditText(Context context) {
        super(context);
        init(null, R.layout.ui_custom_edit_text);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, R.layout.ui_custom_edit_text);
    }

    /**
     * For rows built in code: the same string becomes both the label and the hint.
     */
    public CustomEditText(Context context, int titleId) {
        this(context);
        setLabel(context.getString(titleId));
        etText.setHint(titleId);
    }

    /** Marks the field with errorText while its text is not empty and does not match regexp. */
    public void setRegexpIconListener(final String regexp, final String errorText) {
        final Pattern pattern = Pattern.compile(regexp);
        // Empty text counts as valid, so a blank field shows no error. matches() needs the whole
        // text to fit, so the pattern \d+ accepts "123" but not "12a".
        afterTextChanged(s -> etText.setError(s.length() == 0 || pattern.matcher(s).matches() ? null : errorText));
    }

    public void requestKeyboard() {
        // Focus first, so the keyboard has a focused field to attach to.
        etText.requestFocus();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etText, InputMethodManager.SHOW_IMPLICIT);
    }
}
