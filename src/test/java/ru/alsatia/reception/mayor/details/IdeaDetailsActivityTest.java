/*
 * Robolectric test that prepares a portal-linked user with the idea agreement accepted and a
 * server session mapped to that user. It then opens the details screen for the first stub idea
 * with status 11. Once the idea's number is shown on screen, it clicks the up-vote button and
 * waits for the stub to record a vote keyed by that user. Finally it checks that the stored value
 * is 1.
 */
package ru.alsatia.reception.mayor.details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.mosnetwork.request.Session;
import stubserver.State;
import stubserver.StubServer;

/** An idea's details from the server; a vote is stored once for the user. */
@RunWith(RobolectricTestRunner.class)
public class IdeaDetailsActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsIdeaAndVotes() throws Exception {
        server = AppHost.startServer();
        State.User user = server.getState().users.get("79990000001");
        user.portalLinked = true;
        user.ideaAgreement = true;
        server.getState().sessions.put("ideatestsession", user);
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("ideatestsession");
        // findFirst().get() throws NoSuchElementException when the stub holds no idea with status
        // 11, which fails the test before any screen opens.
        State.Issue idea = server.getState().issues.values().stream().filter(i -> i.idea && i.status() == 11).findFirst().get();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdeaDetailsActivity.class).putExtra("ideaId", idea.id());
        IdeaDetailsActivity activity = Robolectric.buildActivity(IdeaDetailsActivity.class, intent).setup().get();
        // The screen loads the idea asynchronously, so the click waits until the number appears.
        AppHost.waitFor("the idea's number", () -> AppHost.texts(activity.getWindow().getDecorView()).contains(idea.number()));

        activity.findViewById(R.id.ivUpVote).performClick();
        // votes is keyed by the user object that the session maps to, so waiting on the map gives
        // the vote request time to finish before the value is checked.
        AppHost.waitFor("the vote", () -> idea.votes.containsKey(user));
        assertEquals(Integer.valueOf(1), idea.votes.get(user));
    }
}
