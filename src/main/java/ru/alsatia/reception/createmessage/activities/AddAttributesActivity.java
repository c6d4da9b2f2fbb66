/*
 * Screen that opens the attribute-entry wizard page for one message, given its id and a required
 * flag from the intent extras.
 */
package ru.alsatia.reception.createmessage.activities;

import android.os.Bundle;

import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;

public class AddAttributesActivity extends VideoNotifierActivity {

    public static final String MESS_ID = "message_id";
    public static final String REQUIRED = "isRequired";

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
        // getBoolean gives false when the extra is absent.
        boolean isRequired = bundle.getBoolean(REQUIRED);
        // Without a message id no page is loaded and the screen stays empty.
        if (mess_id != null) {
            loadPage(WizardFragmentAttributes.newInstance(mess_id, isRequired, true));
        }
    }
}
