/*
 * Looks up the tvName TextView in a bus stop row view and stores it on the BusStopBinder; unbind
 * clears that reference again.
 */
package ru.alsatia.reception.wizard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class BusStopAdapter$BusStopBinder_ViewBinding implements Unbinder {
    private BusStopAdapter.BusStopBinder target;

    public BusStopAdapter$BusStopBinder_ViewBinding(BusStopAdapter.BusStopBinder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    }

    public void unbind() {
        BusStopAdapter.BusStopBinder target = this.target;
        // A second unbind finds target already null and throws, so a binding can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
