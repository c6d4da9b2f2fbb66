/*
 * Logs in through the app's Query against a stub server, then empties the server's session table
 * and makes one more call. The test then waits until the app starts the login activity and its
 * stored session no longer counts as authorized. The server is stopped in finally, so a failed
 * assertion still shuts it down.
 */
package ru.alsatia.reception.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.auth.activities.AuthActivity;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.network.SessionStorage;
import stubserver.StubServer;

/** A Volley call through the app's Query logs in; once the server drops the session, SessionInjection leads back to login. */
@RunWith(RobolectricTestRunner.class)
public class DeadSessionTest {

    @Test
    public void deadSessionLeadsBackToLogin() throws Exception {
        StubServer server = AppHost.startServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SessionStorage storage = new SessionStorage(activity);
            AtomicReference<JSONObject> login = new AtomicReference<>();
            // The callback stores an empty object only to flag that the answer arrived; the login
            // result itself is not inspected.
            new Query(activity).init("v0.1/auth", "virtualLogin")
                    .addParam("auth", new JSONObject().put("login", "79990000001").put("password", "demo12345"))
                    .getObjectResult(result -> login.set(new JSONObject()));
            AppHost.waitFor("login", () -> login.get() != null);
            assertTrue(storage.isAuthorized());

            // With the server's sessions cleared, the token the client still holds is unknown, so
            // the next call is answered as a dead session.
            server.getState().sessions.clear();
            new Query(activity).init("v0.5/mpprofile", "get").setErrorListener(error -> { }).getObjectResult(result -> { });
            AtomicReference<Intent> next = new AtomicReference<>();
            // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the
            // first one seen; otherwise a later poll would get null and the wait would never end.
            AppHost.waitFor("the login page", () -> next.updateAndGet(
                    seen -> seen != null ? seen : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(AuthActivity.class.getName(), next.get().getComponent().getClassName());
            assertFalse(storage.isAuthorized());
        } finally {
            server.stop();
        }
    }
}
