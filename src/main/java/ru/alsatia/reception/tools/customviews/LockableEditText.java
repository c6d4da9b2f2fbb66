/*
 * An edit text that, when disabled, cannot take focus and puts back the text it had before the
 * first change seen by its current watcher. Each setEnabled call swaps in a watcher that captures
 * that call's enabled value.
 */
package ru.alsatia.reception.tools.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import ru.alsatia.reception.tools.ui.CustomEditText;

public class LockableEditText extends CustomEditText {

    /**
     * The only watcher added here; keeping it lets the next setEnabled call remove it.
     */
    private TextWatcher lockWatcher;

    public LockableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableEditText(Context context, int titleId) {
        super(context, titleId);
    }

    public LockableEditText(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            etText.setFocusableInTouchMode(true);
        } else {
            etText.setFocusable(false);
        }
        // Every call replaces the previous watcher with one keeping the enabled value it was
        // created with.
        if (lockWatcher != null) {
            etText.removeTextChangedListener(lockWatcher);
        }
        lockWatcher = new TextWatcher() {
            private String valueBefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured only once, at the first change after this watcher is added, so it stays
                // fixed across later edits.
                if (valueBefore == null) {
                    valueBefore = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The restoring setText calls the watcher again, but the text then equals
                // valueBefore, so it does not repeat. With enabled true, nothing is put back.
                if (!enabled && !etText.getText().toString().equals(valueBefore)) {
                    etText.setText(valueBefore);
                }
            }
        };
        etText.addTextChangedListener(lockWatcher);
    }
}
