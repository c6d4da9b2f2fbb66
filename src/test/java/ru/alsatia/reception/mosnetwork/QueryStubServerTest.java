/*
 * Robolectric test that starts the stub server on the port of BuildConfig.HOST and drives the
 * app's Query class through a full auth flow: request an SMS code, register with it, log in and
 * read the profile. It then clears the server's sessions and checks two things. The next profile
 * call must fail with error code 114, and a registered Injection must see the same code. The call
 * helper makes each asynchronous request blocking by polling a shared reference while idling the
 * main looper.
 */
package ru.alsatia.reception.mosnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.alsatia.reception.BuildConfig;
import ru.alsatia.reception.mosnetwork.api.Injection;
import ru.alsatia.reception.mosnetwork.api.Injections;
import ru.alsatia.reception.mosnetwork.utils.Query;
import ru.alsatia.reception.mosnetwork.volley2.VolleyError;
import ru.alsatia.reception.network.SessionStorage;
import stubserver.StubServer;

/** Volley calls through the app's query reach the server stand-in: register, log in, read the profile, lose the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryStubServerTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(URI.create(BuildConfig.HOST).getPort());
        server.start();
        // A set-up Activity serves as the context for Query and SessionStorage.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * params alternate name and value, so "msisdn", phone adds one param; an odd count throws
     * ArrayIndexOutOfBoundsException. The helper returns the result, the error, or null if no
     * answer came in time.
     */
    private Object call(String group, String method, Object... params) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        Query query = new Query(activity).init(group, method).setErrorListener(answer::set);
        for (int i = 0; i < params.length; i += 2) query.addParam((String) params[i], params[i + 1]);
        // A null success becomes JSONObject.NULL, because the polling loop reads null as no answer
        // yet.
        query.getObjectResult(result -> answer.set(result == null ? JSONObject.NULL : result));
        // Up to 500 rounds of 10 ms, about 5 seconds in all; each idles the main looper so that
        // callbacks posted there run.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void registersLogsInAndReadsProfile() throws Exception {
        String phone = "79001234567";
        assertEquals(JSONObject.NULL, call("v0.1/auth", "registerCode", "msisdn", phone));
        String code = server.lastSmsCode(phone);
        assertNotNull(code);
        assertEquals(JSONObject.NULL, call("v0.1/auth", "register", "msisdn", phone, "code", code, "password", "secret1"));
        assertEquals(JSONObject.NULL, call("v0.1/auth", "virtualLogin",
                "auth", new JSONObject().put("login", phone).put("password", "secret1")));
        SessionStorage storage = new SessionStorage(activity);
        // After login the app has stored a session id, which the test expects to be 32 characters
        // long.
        assertEquals(32, storage.getSessionId().length());

        Object profile = call("v0.5/mpprofile", "get");
        assertEquals(phone, ((JSONObject) profile).getJSONObject("personal").getString("msisdn"));

        AtomicReference<Integer> seen = new AtomicReference<>();
        // The Injection is given the error response; optInt records 0 if errorCode is missing.
        Injections.addInjection(new Injection("test", null) {
            @Override
            public void act(JSONObject response) {
                seen.set(response.optInt("errorCode"));
            }
        });
        // Clearing all server sessions makes the stored id unknown, so the next call is rejected.
        server.getState().sessions.clear();
        Object error = call("v0.5/mpprofile", "get");
        // The error listener stored a VolleyError, so the cast holds; its code must match what the
        // Injection saw.
        assertEquals(114, ((VolleyError) error).getErrorCode());
        assertEquals(Integer.valueOf(114), seen.get());
    }
}
