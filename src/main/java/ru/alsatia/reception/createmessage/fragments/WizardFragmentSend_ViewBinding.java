/*
 * Binds the WizardFragmentSend view fields by looking up each id in a given root view, and clears
 * them all again on unbind. The constructor uses butterknife's required lookups, which throw if an
 * id is missing from the layout. Some fields are bound as a specific view type, and others only as
 * plain View.
 */
package ru.alsatia.reception.createmessage.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.tools.ui.CustomTextView;

public class WizardFragmentSend_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are set; null after unbind, which marks the binding as cleared.
     */
    private WizardFragmentSend target;

    /**
     * Every lookup is required: a layout that lacks any of these ids, or has one of the wrong
     * type, makes the constructor throw before the later fields are assigned.
     */
    public WizardFragmentSend_ViewBinding(WizardFragmentSend target, View source) {
        this.target = target;

        target.llBody = Utils.findRequiredViewAsType(source, R.id.llBody, "field 'llBody'", LinearLayout.class);
        target.llHelpers = Utils.findRequiredViewAsType(source, R.id.llHelpers, "field 'llHelpers'", ViewGroup.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.ivFingerUp = Utils.findRequiredViewAsType(source, R.id.ivFingerUp, "field 'ivFingerUp'", ImageView.class);
        target.ivFingerDown = Utils.findRequiredViewAsType(source, R.id.ivFingerDown, "field 'ivFingerDown'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
        target.tvObjectName = Utils.findRequiredViewAsType(source, R.id.ctvObjectName, "field 'tvObjectName'", CustomTextView.class);
        target.tvAttributes = Utils.findRequiredViewAsType(source, R.id.ctvAttributes, "field 'tvAttributes'", CustomTextView.class);
        target.ctvDescription = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.ctvDescription, "field 'ctvDescription'", CustomTextView.class);
        // These four fields are bound without a type check, so they hold plain View references.
        target.llFingers = Utils.findRequiredView(source, R.id.llFingers, "field 'llFingers'");
        target.negativeMessage = Utils.findRequiredView(source, R.id.negativeMessage, "field 'negativeMessage'");
        target.tvYourRateLabel = Utils.findRequiredView(source, R.id.tvYourRateLabel, "field 'tvYourRateLabel'");
        target.tvChangeCategory = Utils.findRequiredView(source, R.id.tvChangeCategory, "field 'tvChangeCategory'");
        target.photosView = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.photosView, "field 'photosView'", PhotosView.class);
        target.tvAttrs = Utils.findRequiredViewAsType(source, R.id.tvAttributesText, "field 'tvAttrs'", TextView.class);
    }

    /**
     * Can run only once: the target reference is cleared first, so a second call finds it null and
     * throws IllegalStateException.
     */
    @Override
    public void unbind() {
        WizardFragmentSend target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is set back to null so the fragment holds no references to views from
        // the old layout.
        target.llBody = null;
        target.llHelpers = null;
        target.icon = null;
        target.ivFingerUp = null;
        target.ivFingerDown = null;
        target.tvTitle = null;
        target.tvLabel = null;
        target.tvObjectName = null;
        target.tvAttributes = null;
        target.ctvDescription = null;
        target.llFingers = null;
        target.negativeMessage = null;
        target.tvYourRateLabel = null;
        target.tvChangeCategory = null;
        target.photosView = null;
        target.tvAttrs = null;
    }
}
