/*
 * Robolectric test that sets the stub server's user under the phone key "79990000001" as
 * portal-linked with the idea agreement accepted, then opens the ideas root screen with a session
 * bound to that user. It passes once some view's text contains the expected direction title;
 * tearDown stops the server.
 */
package ru.alsatia.reception.mayor.activities;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.mosnetwork.request.Session;
import stubserver.State;
import stubserver.StubServer;

/** For a user linked to the portal with the agreements accepted, the ideas section shows the directions from the server. */
@RunWith(RobolectricTestRunner.class)
public class MayorIdeasRootActivityTest {
    /**
     * Assigned inside the test, not in a setup method, and stopped in tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linkedUserSeesDirections() throws Exception {
        server = AppHost.startServer();
        State.User user = server.getState().users.get("79990000001");
        user.portalLinked = true;
        user.ideaAgreement = true;
        // The session id is stored on the server, mapped to this user, and in the app's Session
        // after it is initialized, so the screen's requests run as this user.
        server.getState().sessions.put("ideastestsession", user);
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("ideastestsession");

        MayorIdeasRootActivity activity = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        // The directions arrive after setup() returns, so the check is passed to waitFor as a
        // condition instead of being asserted once.
        AppHost.waitFor("the directions", () -> AppHost.texts(activity.getWindow().getDecorView()).contains("Благоустройство"));
    }
}
