/*
 * Checks the profile hub and its personal data form against the stub server. setUp gives the app a
 * session for the preset user before any activity starts. The test opens the ideas activity,
 * follows the link dialog to the hub, waits for the last name the server holds to appear, then
 * changes the first name in the form and saves. The assertions read the server's stored personal
 * record, proving that the save went over the network and left the last name unchanged.
 */
package ru.alsatia.reception.userprofile.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.mayor.activities.MayorIdeasRootActivity;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.userprofile.personal.fragments.PersonalFragment;
import stubserver.State;
import stubserver.StubServer;

/** Opened from the ideas section by a user not linked yet, the profile hub shows the user's name from the server; its personal data row opens the form, which saves to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private StubServer server;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        // The session must exist on the server and in the app before the activity is built, since
        // the hub loads the name as soon as it opens.
        server.getState().sessions.put("profiletestsession", user);
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("profiletestsession");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsNameAndSavesPersonalData() {
        MayorIdeasRootActivity activity = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        AppHost.waitFor("the link dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProfile).performClick();
        // Scans every text under the window for the last name, which only arrives from the server.
        AppHost.waitFor("the user's name", () -> AppHost.texts(activity.getWindow().getDecorView()).contains("Соколова"));

        activity.findViewById(R.id.tvPersonal).performClick();
        // Waits both for the form fragment and for its first name field to be filled from the
        // server, so the edit below is not overwritten by the load.
        AppHost.waitFor("personal data", () -> activity.getCurrentFragment() instanceof PersonalFragment
                && "Анна".equals(((EditText) activity.findViewById(R.id.etFirstName)).getText().toString()));
        ((EditText) activity.findViewById(R.id.etFirstName)).setText("Мария");
        shadowOf(activity).clickMenuItem(R.id.item_menu_save);
        AppHost.waitFor("the saved name", () -> "Мария".equals(user.personal().get("firstname").getAsString()));
        // The save sends the whole record, so the untouched last name survives it.
        assertEquals("Соколова", user.personal().get("lastname").getAsString());
    }
}
