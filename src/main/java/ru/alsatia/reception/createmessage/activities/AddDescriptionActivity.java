/*
 * Screen that opens the description wizard page for one message, passing on the required,
 * certainly-required and signal flags read from the intent extras.
 */
package ru.alsatia.reception.createmessage.activities;

import android.os.Bundle;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;

public class AddDescriptionActivity extends BaseKitActivity<KitAC> {

    public static final String MESS_ID = "message_id";
    public static final String REQUIRED = "isRequired";
    public static final String CERTAINLY_REQUIRED = "certainlyRequired";
    public static final String IS_SIGNAL = "isSignal";

    @Override
    public KitAC initActivityController() {
        return new KitAC(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        Bundle bundle = getIntent().getExtras();
        String mess_id = bundle.getString(MESS_ID);
        // Each of these flags reads as false when its extra is missing.
        boolean isRequired = bundle.getBoolean(REQUIRED);
        boolean isSignal = bundle.getBoolean(IS_SIGNAL);
        boolean certainlyRequired = bundle.getBoolean(CERTAINLY_REQUIRED);
        // The page is loaded only when a message id was given.
        if (mess_id != null) {
            loadPage(WizardFragmentDescription.newInstance(mess_id, isRequired, certainlyRequired, true, isSignal));
        }
    }
}
