/*
 * Binds the views of WizardFragmentObject by id (the map and list frames, the tab layout, the root
 * layout and the map cover view) and clears them all on unbind.
 */
package ru.alsatia.reception.wizard.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;
import ru.alsatia.reception.tools.ui.ExSlidingTabLayout;

public class WizardFragmentObject_ViewBinding implements Unbinder {
    private WizardFragmentObject target;

    public WizardFragmentObject_ViewBinding(WizardFragmentObject target, View source) {
        this.target = target;

        // mapView, listView and vHideMap are found as plain views, while xtabMap and rlRoot are
        // also checked against their types. Each lookup is required, so a layout without one of
        // these ids fails during binding.
        target.mapView = Utils.findRequiredView(source, R.id.map_object_pick_frame, "field 'mapView'");
        target.listView = Utils.findRequiredView(source, R.id.list_object_pick_frame, "field 'listView'");
        target.xtabMap = Utils.findRequiredViewAsType(source, R.id.xtabMap, "field 'xtabMap'", ExSlidingTabLayout.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
        target.vHideMap = Utils.findRequiredView(source, R.id.vHideMap, "field 'vHideMap'");
    }

    @Override
    public void unbind() {
        WizardFragmentObject target = this.target;
        // After the first unbind the target is null, so unbinding twice throws instead of clearing
        // fields on nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.listView = null;
        target.xtabMap = null;
        target.rlRoot = null;
        target.vHideMap = null;
    }
}
