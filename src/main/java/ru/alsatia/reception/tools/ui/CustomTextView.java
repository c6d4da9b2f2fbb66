/*
 * Shows a label over a line of text from R.layout.ui_custom_text_view, taking the first text from
 * the cvText attribute. The one-argument init picks the layout, so a subclass can change it by
 * overriding that method. The two-argument init then binds tvText. setText keeps mText in step
 * with what is shown.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ru.alsatia.reception.R;
import com.squareup.picasso.Picasso;

/** A label over a text (R.layout.ui_custom_text_view). */
public class CustomTextView extends CustomViewBase {

    protected TextView tvText;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the constructor, so a subclass override runs before the subclass's own field
        // initialisers.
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
        // Resolves through mContext, which init sets, so this works only after init.
        setText(mContext.getString(textId));
    }

    public String getText() {
        return tvText.getText().toString();
    }

    public TextView getTextView() {
        return tvText;
    }

    /** An icon (image URL) before the text; none for an empty URL. */
    public void setIcon(String url) {
        // R.id.ivIcon must be in the inflated layout; Picasso fills it asynchronously.
        ImageView icon = findViewById(R.id.ivIcon);
        icon.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) Picasso.get().load(url).into(icon);
    }
}
