package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.alsatia.reception.R;

/** A label over a text (R.layout.ui_custom_text_view). */
public class CustomTextView extends CustomViewBase {

    protected TextView tvText;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        init(attrs, R.layout.ui_custom_text_view);
    }

    @Override
    protected void init(AttributeSet attrs, int layoutRes) {
        super.init(attrs, layoutRes);
        tvText = findViewById(R.id.tvText);
        if (mText != null) tvText.setText(mText);
    }

    public void setText(String text) {
        mText = text;
        tvText.setText(text);
    }

    public void setText(int textId) {
        setText(mContext.getString(textId));
    }

    public TextView getTextView() {
        return tvText;
    }
}
