/*
 * Alert dialog with a nested Builder that shows a titled list of regions through
 * ChooseRegionAdapter and reports taps to a click listener. The dialog class only forwards its
 * three constructors.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.adapters.ChooseRegionAdapter;

public class ChooseRegionDialog extends AlertDialog {

    protected ChooseRegionDialog(Context context) {
        super(context);
    }

    protected ChooseRegionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ChooseRegionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Extends the framework android.app.AlertDialog.Builder, not the appcompat one, so create() on
     * it yields a framework AlertDialog rather than a ChooseRegionDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        public Builder(Context context, @StringRes int titleResId, List<Region> items, DialogInterface.OnClickListener listener) {
            super(context);
            setTitle(titleResId);
            // The click listener gets the index of the tapped row in items, which the caller maps
            // back to a Region.
            setAdapter(new ChooseRegionAdapter(context, items), listener);
        }

        public Builder(Context context, int themeResId, @StringRes int titleResId, List<Region> items, DialogInterface.OnClickListener listener) {
            super(context, themeResId);
            setTitle(titleResId);
            setAdapter(new ChooseRegionAdapter(context, items), listener);
        }
    }
}
