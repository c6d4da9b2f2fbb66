/*
 * An AppCompatImageView that every constructor makes clickable, so it receives taps even before a
 * click listener is set.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A clickable icon. */
public class CustomIconButton extends AppCompatImageView {

    public CustomIconButton(Context context) {
        this(context, null);
    }

    public CustomIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
