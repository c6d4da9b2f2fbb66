/*
 * Binds the two views of WizardFragmentObjectList by id and releases them on unbind.
 */
package ru.alsatia.reception.wizard.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;
import ru.alsatia.reception.tools.paging.PagingListView;

public class WizardFragmentObjectList_ViewBinding implements Unbinder {
    private WizardFragmentObjectList target;

    public WizardFragmentObjectList_ViewBinding(WizardFragmentObjectList target, View source) {
        this.target = target;

        // Both lookups are required: a missing view, or one of another type, makes the lookup fail
        // with the quoted field name in the message.
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
        target.lvPlaces = Utils.findRequiredViewAsType(source, R.id.lvPlaces, "field 'lvPlaces'", PagingListView.class);
    }

    @Override
    public void unbind() {
        WizardFragmentObjectList target = this.target;
        // After the first unbind the target is null, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRoot = null;
        target.lvPlaces = null;
    }
}
