/*
 * Walks a view tree depth-first and, at each TextView leaf, replaces the typeface with the cached
 * Roboto face for its current style; a view gets no new face when FontCache returns none.
 */
package ru.alsatia.reception.basekit.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives every TextView under a view the Roboto face of its style (when the font assets exist). */
public class FontHelper {

    public static void setFont(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setFont(context, group.getChildAt(i));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view with no typeface counts as NORMAL, so it gets plain ROBOTO, while e.g. a BOLD
            // view gets ROBOTO_BOLD.
            int style = text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle();
            Typeface face = FontCache.get(style == Typeface.BOLD ? FontCache.FONT.ROBOTO_BOLD
                    : style == Typeface.ITALIC ? FontCache.FONT.ROBOTO_ITALIC
                    : style == Typeface.BOLD_ITALIC ? FontCache.FONT.ROBOTO_BOLD_ITALIC : FontCache.FONT.ROBOTO, context);
            // A null face leaves the view's existing typeface in place.
            if (face != null) text.setTypeface(face);
        }
    }
}
