/*
 * Checks that the main screen records its user in the stub server's per-day counter only once a
 * day. Setup registers a fixed session on the server and puts it in both the app's session storage
 * and the request Session, so the main screen talks to the server as that user. The test then
 * restarts the activity twice, the second time after moving the stored last request time back past
 * a day.
 */
package ru.alsatia.reception.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.time.LocalDate;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.network.SessionStorage;
import stubserver.State;
import stubserver.StubServer;

/** The main screen counts its user once a day with the server. */
@RunWith(RobolectricTestRunner.class)
public class DayCounterTest {
    private StubServer server;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        server.getState().sessions.put("countersession", user);
        new SessionStorage(RuntimeEnvironment.getApplication()).setSessionId("countersession");
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("countersession");
    }

    @After
    public void tearDown() { if (server != null) server.stop(); }

    private Set<String> today() {
        // Null until something has been counted under today's date.
        return server.getState().dayCounter.get(LocalDate.now().toString());
    }

    @Test
    public void countedOnceADay() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first start must add exactly one entry for today.
        AppHost.waitFor("the day count", () -> today() != null && today().size() == 1);

        main.pause().stop();
        main.start().resume();
        // No event marks a request that should not happen, so a fixed pause gives a wrongly sent
        // second count time to reach the server.
        Thread.sleep(1500);
        AppHost.waitFor("the second start", () -> true);
        assertEquals("a second start the same day is not counted", 1, today().size());

        // 25 hours back puts the last request more than a day ago, so the next resume counts
        // again.
        RuntimeEnvironment.getApplication().getSharedPreferences("ANALYTICS_SHARED_PREFS", Context.MODE_PRIVATE).edit()
                .putLong("last_request_date", System.currentTimeMillis() - 25 * 3600 * 1000L).apply();
        main.pause().stop();
        main.start().resume();
        AppHost.waitFor("the next day's count", () -> today().size() == 2);
    }
}
