/*
 * Drives the login page and the SMS account flows against the stub server, and checks both what
 * the app keeps in its session storage and what the server state records. Each test starts a new
 * server. The next screen is reached through AppHost.startNext, because Robolectric records
 * started activities without launching them. Login tests mark the tutorial passed so that the auth
 * screen shows the form. The SMS tests read the code the server generated and type it back, or
 * type a different one.
 */
package ru.alsatia.reception.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import ru.alsatia.reception.auth.activities.AuthActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.tools.ui.BaseCustomEditText;
import ru.alsatia.reception.tutorial.TutorialActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StubServer server;
    private SessionStorage session;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        session = new SessionStorage(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() { if (server != null) server.stop(); }

    private Activity openLogin() {
        // Without this flag the auth screen starts the tutorial first, as the first test shows.
        session.setTutorialPassed(true);
        return Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    private static void type(Activity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.etLogin)).setText(phone);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
    }

    @Test
    public void firstStartShowsTutorialAndSkipMarksItPassed() {
        Robolectric.buildActivity(AuthActivity.class).setup();
        // An always-true condition idles the main looper once, enough for the tutorial start to be
        // recorded.
        AppHost.waitFor("the first screen", () -> true);
        Activity tutorial = AppHost.startNext();
        assertTrue(tutorial instanceof TutorialActivity);
        AppHost.waitFor("the tutorial page", () -> tutorial.findViewById(R.id.btnSkip) != null);
        tutorial.findViewById(R.id.btnSkip).performClick();
        // Skip finishes the tutorial, and the passed flag must already be stored by then.
        AppHost.waitFor("the tutorial to close", () -> tutorial.isFinishing());
        assertTrue(session.getTutorialPassed());
    }

    @Test
    public void logInStoresSessionAndOpensMain() {
        Activity auth = openLogin();
        type(auth, "79990000001", "demo12345");
        // An 11-digit phone with a password enables the button, while the 10-digit case below
        // keeps it disabled.
        assertTrue(auth.findViewById(R.id.btnLogin).isEnabled());
        auth.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("the main screen", auth::isFinishing);
        assertTrue(session.isAuthorized());
        // The stored id must be one the server actually issued.
        assertNotNull(server.getState().sessions.get(session.getSessionId()));
        Activity main = AppHost.startNext();
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void storedSessionOpensMain() throws Exception {
        session.setTutorialPassed(true);
        // A session taken straight from the server skips the form, and the auth screen must finish
        // on its own.
        session.setSessionId(AppHost.login());
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        AppHost.waitFor("the main screen", auth::isFinishing);
        assertTrue(AppHost.startNext() instanceof MainActivity);
    }

    private static void fill(Activity a, int id, String text) {
        ((BaseCustomEditText) a.findViewById(id)).setText(text);
    }

    /** From the login page's button: the phone, the SMS code asked for, then the code and the password sent. */
    private Activity smsFlow(int button, String phone, String code, String password) {
        Activity auth = openLogin();
        auth.findViewById(button).performClick();
        Activity tools = AppHost.startNext();
        // The page's views may not be there right after start, so the flow waits for the Next
        // button.
        AppHost.waitFor("the SMS page", () -> tools.findViewById(R.id.btnNext) != null);
        fill(tools, R.id.cetPhoneNumber, phone);
        tools.findViewById(R.id.btnNext).performClick();
        // The server records the generated code per phone, so a recorded code proves the request
        // arrived.
        AppHost.waitFor("the code", () -> server.lastSmsCode(phone) != null);
        AppHost.waitFor("the code page", () -> tools.findViewById(R.id.llPassword).getVisibility() == android.view.View.VISIBLE);
        // A null code means the server's own code is typed, and any other value is typed as given.
        fill(tools, R.id.cetRegSmsCode, code == null ? server.lastSmsCode(phone) : code);
        fill(tools, R.id.cetRegPassword, password);
        tools.findViewById(R.id.btnLogin).performClick();
        return tools;
    }

    @Test
    public void registerWithSmsCode() {
        smsFlow(R.id.btnRegister, "79990000777", null, "secret77");
        AppHost.waitFor("the user registered", () -> server.getState().users.containsKey("79990000777"));
        assertEquals("secret77", server.getState().users.get("79990000777").password);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        // A fixed code is typed in place of the one the server generated.
        smsFlow(R.id.btnRegister, "79990000778", "00000", "secret77");
        // Nothing on screen marks the refusal to wait for, so a fixed pause lets the request
        // finish before the server state is checked.
        Thread.sleep(1500);
        AppHost.waitFor("the answer", () -> true);
        assertFalse(server.getState().users.containsKey("79990000778"));
    }

    @Test
    public void resendTheRegistrationCode() {
        Activity auth = openLogin();
        auth.findViewById(R.id.btnRegister).performClick();
        Activity tools = AppHost.startNext();
        AppHost.waitFor("the SMS page", () -> tools.findViewById(R.id.btnNext) != null);
        fill(tools, R.id.cetPhoneNumber, "79990000779");
        tools.findViewById(R.id.btnNext).performClick();
        AppHost.waitFor("the code page", () -> server.lastSmsCode("79990000779") != null
                && tools.findViewById(R.id.llPassword).getVisibility() == android.view.View.VISIBLE);
        // Overwriting the recorded code lets the next wait tell when a resend has replaced it.
        server.getState().sms.put("79990000779", "lost");
        tools.findViewById(R.id.tvRegResend).performClick();
        // The server must hold a fresh code before the alert and the second registration are
        // checked.
        AppHost.waitFor("a new code", () -> !"lost".equals(server.lastSmsCode("79990000779")));
        AppHost.waitFor("the code sent alert", () -> ShadowDialog.getLatestDialog() != null && AppHost.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tools.getString(R.string.alert_code_sended)));
        ShadowDialog.getLatestDialog().dismiss();
        fill(tools, R.id.cetRegSmsCode, server.lastSmsCode("79990000779"));
        fill(tools, R.id.cetRegPassword, "secret79");
        tools.findViewById(R.id.btnLogin).performClick();
        // Registration with the resent code shows that the replacement is the one the server
        // accepts.
        AppHost.waitFor("the user registered with the new code", () -> server.getState().users.containsKey("79990000779"));
    }

    @Test
    public void restorePassword() {
        smsFlow(R.id.btnRestorePassword, "79990000001", null, "newpass1");
        // The existing user's password on the server changes in place to the one typed in the
        // restore flow.
        AppHost.waitFor("the new password", () -> "newpass1".equals(server.getState().users.get("79990000001").password));
    }

    @Test
    public void shortPhoneKeepsLoginDisabled() {
        Activity auth = openLogin();
        // Ten digits, one fewer than the working login above, keep the login button disabled.
        type(auth, "7999000000", "demo12345");
        assertFalse(auth.findViewById(R.id.btnLogin).isEnabled());
    }
}
