/*
 * A checkable text row built on CustomClickableBase. init passes a layout id to the base init,
 * reads the starting checked flag from the attribute array, and pushes the text and state into the
 * inner checked text view. A click flips the state before the base onClick runs. mChecked holds
 * only the attribute value, while isChecked tracks the current state.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import ru.alsatia.reception.R;
import ru.alsatia.reception.tools.ui.tool.UItool;

public class CustomCheckBox extends CustomClickableBase {
    private boolean mChecked;
    private boolean isChecked;
    private AppCompatCheckedTextView tvText;

    public CustomCheckBox(Context context) {
        super(context);
        init(null);
    }

    public CustomCheckBox(Context context, int guLayout) {
        super(context);
        // This is assigned before init runs, so it is already set when the base init is called.
        this.guLayout = guLayout;
        init(null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        super.init(attrs, R.layout.ui_custom_checkbox_in_group);
        if (typedArray != null){
            // Reads the attribute at index 1, defaulting to false. The finally block recycles the
            // array even if the read throws.
            try { mChecked = typedArray.getBoolean(1, false); }
            finally { typedArray.recycle(); }
        }
        tvText = findViewById(brivara.com.zoomimage.R.id.tvText);
        tvText.setText(mText);
        // isChecked starts false, so setChecked(false) returns early here, and only a true
        // attribute reaches tvText.
        setChecked(mChecked);
        UItool.setFont(mContext, this);
    }

    @Override
    public void onClick(View v) {
        toggle();
        super.onClick(v);
    }

    public void setText(int textId) {
        setText(mContext.getString(textId));
    }

    public void setText(String text) {
        // Every "null" substring is removed, so "null items" becomes " items". A null argument
        // throws NullPointerException.
        mText = text.replace("null", "");
        tvText.setText(mText);
    }

    public void setChecked(boolean isChecked){
        // Returning early skips updating the view when the state does not change.
        if (this.isChecked == isChecked) return;
        this.isChecked = isChecked;
        tvText.setChecked(this.isChecked);
    }

    public TextView getTextView() {
        return tvText;
    }

    public boolean isChecked(){
        return isChecked;
    }

    public void toggle(){
        setChecked(!isChecked);
    }
}
