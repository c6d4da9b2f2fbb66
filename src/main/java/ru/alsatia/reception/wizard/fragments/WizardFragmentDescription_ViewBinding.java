/*
 * Looks up the description EditText and the letter count TextView in the page view and stores them
 * on WizardFragmentDescription; unbind nulls both. Both lookups are required, so a missing id
 * makes the constructor throw.
 */
package ru.alsatia.reception.wizard.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class WizardFragmentDescription_ViewBinding implements Unbinder {
    private WizardFragmentDescription target;

    public WizardFragmentDescription_ViewBinding(WizardFragmentDescription target, View source) {
        this.target = target;

        target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
        target.tvCountLetter = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.tvCountLetter, "field 'tvCountLetter'", TextView.class);
    }

    public void unbind() {
        WizardFragmentDescription target = this.target;
        // A second unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDescription = null;
        target.tvCountLetter = null;
    }
}
