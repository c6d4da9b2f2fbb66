/*
 * Tests the app's Firebase messaging service under Robolectric against the stub server. setUp
 * registers a fixed session id on the server and in both SessionStorage and Session, then builds
 * the service so that its token and message callbacks can be called directly. The message tests
 * build a RemoteMessage carrying a title, a body, an action, an id under an action-specific key
 * and a guid. They then read the notification posted under a known id and start the activity its
 * content intent names. A guid other than the stored one must lead to no notification at all.
 */
package ru.alsatia.reception.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mayor.details.IdeaDetailsActivity;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity;
import ru.alsatia.reception.network.SessionStorage;
import stubserver.State;
import stubserver.StubServer;

/** The host's part of push: a new token and messages handed to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private SessionStorage session;
    private State.User user;
    private ReceptionFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        user.portalLinked = true;
        user.ideaAgreement = true;
        // The session is put straight into the server's map, skipping the login call; the same id
        // then goes to SessionStorage and to Session, so requests carry it whichever store the app
        // reads.
        server.getState().sessions.put("pushtestsession", user);
        session = new SessionStorage(RuntimeEnvironment.getApplication());
        session.setSessionId("pushtestsession");
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("pushtestsession");
        // create() runs onCreate, so the service can take callbacks at once without being bound.
        service = Robolectric.buildService(ReceptionFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() { if (server != null) server.stop(); }

    private RemoteMessage message(String action, String key, String id, String guid) {
        // key names the id field, request_id or idea_id, and guid must match the stored one for
        // the message to be shown.
        return new RemoteMessage.Builder("reception@fcm.example")
                .addData("msgTitle", "Новости по обращению").addData("msgBody", "Получен ответ")
                .addData("action", action).addData(key, id).addData("guid", guid).build();
    }

    private Intent tap(int id) {
        // Fails when nothing was posted under id; otherwise it checks the title and returns the
        // Intent inside the PendingIntent, which is what a tap would start.
        Notification n = shadowOf(notifications).getNotification(id);
        assertNotNull("notification " + id, n);
        assertEquals("Новости по обращению", shadowOf(n).getContentTitle().toString());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() {
        service.onNewToken("token-4f2a");
        // The token is stored locally as the object id at once, while the server side arrives
        // later and is keyed by the user's phone, hence the wait.
        assertEquals("token-4f2a", session.getObjectId());
        AppHost.waitFor("the token on the server", () -> "token-4f2a".equals(server.getState().pushTokens.get("79990000001")));
    }

    @Test
    public void messageWithAnIssueOpensItsDetailsThroughMain() {
        service.onMessageReceived(message("request", "request_id", "100930329", session.getGuid()));
        // The channel must exist, since Android from API 26 on shows no notification without one.
        assertNotNull(notifications.getNotificationChannel(ReceptionFirebaseMessagingService.CHANNEL_ID));
        Intent intent = tap(ReceptionFirebaseMessagingService.ISSUE_NOTIFY_ID);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity routes on to the details, so started intents are drained until the details
        // intent appears or none is left.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(IssueDetailsActivity.class.getName()));
        // A null here means MainActivity never asked for the details screen.
        assertNotNull("the details asked for", next);
        assertEquals("100930329", next.getStringExtra("number"));
    }

    @Test
    public void messageWithAnIdeaOpensTheIdea() {
        // Picks an idea with status 11 from the server's fixture data; get() throws if there is
        // none.
        State.Issue idea = server.getState().issues.values().stream().filter(i -> i.idea && i.status() == 11).findFirst().get();
        service.onMessageReceived(message("idea", "idea_id", idea.id(), session.getGuid()));
        Intent intent = tap(ReceptionFirebaseMessagingService.IDEA_NOTIFY_ID);
        assertEquals(IdeaDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(IdeaDetailsActivity.class, intent).setup().get();
        // The idea's number on screen shows the intent carried the right id.
        AppHost.waitFor("the idea", () -> AppHost.texts(details.getWindow().getDecorView()).contains(idea.number()));
    }

    @Test
    public void messageForAnotherDeviceIsNotShown() {
        service.onMessageReceived(message("request", "request_id", "100930329", "another-device"));
        // No notification under any id, not only the issue one.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
