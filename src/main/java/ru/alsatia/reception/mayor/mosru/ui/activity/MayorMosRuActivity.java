/*
 * Picks the first page from the stored user. If the profile is not linked, it shows the link
 * screen. If it is linked but the agreements are not accepted and the caller asked for them, it
 * shows the agreements screen. Otherwise it finishes at once without showing a page.
 */
package ru.alsatia.reception.mayor.mosru.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.mayor.mosru.agreements.ui.fragment.MayorAgreementsFragment;
import ru.alsatia.reception.mayor.mosru.link.ui.fragment.MayorMosRuLinkFragment;
import ru.alsatia.reception.profile.model.MRUser;
import ru.alsatia.reception.profile.model.ProfileWarlock;

public class MayorMosRuActivity extends ProjectBaseActivity {

    public static final String SHOW_AGREEMENTS = "showAgreements";
    public static final String AGREEMENTS_ACCEPTED = "AGREEMENTS_ACCEPTED";

    /**
     * The flag is stored under SHOW_AGREEMENTS and read back by needToShowAgreements; the result
     * reaches the caller's onActivityResult under requestCode.
     */
    public static void launchForResult(Activity activity, boolean showAgreements, int requestCode) {
        Intent intent = new Intent(activity, MayorMosRuActivity.class);
        intent.putExtra(SHOW_AGREEMENTS, showAgreements);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);

        MRUser user = ProfileWarlock.getUser(this);
        if (!user.isIdeaProfileLinked()) {
            loadPage(MayorMosRuLinkFragment.newInstance());
        } else if (!user.isIdeaAgreementAccepted() && needToShowAgreements()) {
            loadPage(MayorAgreementsFragment.newInstance());
        } else {
            finish();
        }
    }

    public boolean needToShowAgreements() {
        Bundle extras = getIntent().getExtras();
        // Missing extras and a missing key both count as false.
        return extras != null && extras.getBoolean(SHOW_AGREEMENTS, false);
    }
}
