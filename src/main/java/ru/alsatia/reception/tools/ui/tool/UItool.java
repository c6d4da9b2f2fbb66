package ru.alsatia.reception.tools.ui.tool;

import android.content.Context;
import android.view.View;

import ru.alsatia.reception.basekit.tools.h;

/** The view helpers the tools.ui widgets use. */
public class UItool {

    public static void setFont(Context context, View view) {
        h.setFont(context, view);
    }

    /** Does nothing for a null view. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) h.setVisible(view, visible);
    }
}
