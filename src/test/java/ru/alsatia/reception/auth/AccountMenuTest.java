/*
 * Exercises the profile menu actions and the session input dialog end to end against the stub
 * server. Each menu test logs in through the form, opens the main screen with AppHost.startNext
 * and taps the second tile to reach the profile fragment. It then picks a row from the dialog that
 * the profile's more item opens. Assertions read the server's State.User object directly, so
 * password changes, blocking and removed sessions are seen without further requests. Logging out
 * or blocking finishes the main screen, and the test then starts each recorded activity until the
 * auth screen comes up.
 */
package ru.alsatia.reception.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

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
import ru.alsatia.reception.auth.fragments.AuthChangePasswordFragment;
import ru.alsatia.reception.auth.viewmodel.AuthViewModel;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.userprofile.fragments.ProfileFragment;
import stubserver.State;
import stubserver.StubServer;

/** The profile hub's menu (change the password, log out, block the account) and the session input dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    private StubServer server;
    private SessionStorage session;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        session = new SessionStorage(RuntimeEnvironment.getApplication());
        // With the tutorial marked passed, AuthActivity shows the login form that openProfileHub
        // fills.
        session.setTutorialPassed(true);
        // The test keeps this server-side object, and later assertions see its password and
        // blocked flag change on it.
        user = server.getState().users.get("79990000001");
    }

    @After
    public void tearDown() { if (server != null) server.stop(); }

    /** Logs in on the login page, then opens the profile tile of the main screen. */
    private BaseKitActivity<?> openProfileHub() {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.etLogin)).setText("79990000001");
        ((EditText) auth.findViewById(R.id.etPassword)).setText("demo12345");
        auth.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("the main screen", auth::isFinishing);
        BaseKitActivity<?> main = (BaseKitActivity<?>) AppHost.startNext();
        assertTrue(main instanceof MainActivity);
        // More than one tile is needed because the tile at index 1 is clicked next.
        AppHost.waitFor("the tiles", () -> main.findViewById(R.id.rvItems) != null
                && ((RecyclerView) main.findViewById(R.id.rvItems)).getChildCount() > 1);
        ((RecyclerView) main.findViewById(R.id.rvItems)).getChildAt(1).performClick();
        // Waiting for the profile's loaded text as well as the fragment means the server's profile
        // data is on screen before any menu is used.
        AppHost.waitFor("the profile hub", () -> main.getCurrentFragment() instanceof ProfileFragment
                && AppHost.texts(main.getWindow().getDecorView()).contains("Соколова"));
        return main;
    }

    private static void menu(BaseKitActivity<?> main, int row) {
        shadowOf(main).clickMenuItem(R.id.menu_profile_more);
        // The click happens only once the latest dialog holds the wanted row.
        AppHost.waitFor("the profile menu", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(row) != null);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    private static String dialogText() {
        // Empty when no dialog has been shown, so contains checks keep failing until one appears.
        return ShadowDialog.getLatestDialog() == null ? "" : AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void changePasswordFromTheProfileMenu() throws Exception {
        BaseKitActivity<?> main = openProfileHub();
        menu(main, R.id.llChangePass);
        AppHost.waitFor("the change password page", () -> main.getCurrentFragment() instanceof AuthChangePasswordFragment);

        ((EditText) main.findViewById(R.id.etOldPassword)).setText("demo12345");
        ((EditText) main.findViewById(R.id.etNewPassword)).setText("better77");
        ((EditText) main.findViewById(R.id.etPassword)).setText("better78");
        // The confirmation differs from the new password, so the check label shows the mismatch
        // text before anything is sent.
        assertEquals(main.getString(R.string.not_equals), ((android.widget.TextView) main.findViewById(R.id.tvCheck)).getText().toString());
        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        // With no alert to wait for, a fixed pause gives a wrongly sent request time to reach the
        // server.
        Thread.sleep(500);
        AppHost.waitFor("the check", () -> true);
        assertEquals("mismatched passwords are not sent", "demo12345", user.password);

        ((EditText) main.findViewById(R.id.etPassword)).setText("better77");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvCheck).getVisibility());
        // Once the two passwords match, the label stays visible but empty.
        assertEquals("", ((android.widget.TextView) main.findViewById(R.id.tvCheck)).getText().toString());
        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        AppHost.waitFor("the new password stored", () -> "better77".equals(user.password));
        // The server stores the new password first, and only then is the success alert looked for.
        AppHost.waitFor("the success alert", () -> dialogText().contains(main.getString(R.string.succeeded_change)));
    }

    @Test
    public void shortOrWrongPasswordsAreRefusedByTheServer() throws Exception {
        BaseKitActivity<?> main = openProfileHub();
        menu(main, R.id.llChangePass);
        AppHost.waitFor("the change password page", () -> main.getCurrentFragment() instanceof AuthChangePasswordFragment);
        ((EditText) main.findViewById(R.id.etOldPassword)).setText("demo12345");
        ((EditText) main.findViewById(R.id.etNewPassword)).setText("abc");
        ((EditText) main.findViewById(R.id.etPassword)).setText("abc");
        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        // Three characters are refused with a minimum-length alert, and the dialog is closed so
        // the next wait reads a new one.
        AppHost.waitFor("the short password refused", () -> dialogText().contains("не короче 5 символов"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("demo12345", user.password);

        ((EditText) main.findViewById(R.id.etOldPassword)).setText("notmine1");
        ((EditText) main.findViewById(R.id.etNewPassword)).setText("better77");
        ((EditText) main.findViewById(R.id.etPassword)).setText("better77");
        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        // A wrong current password is refused with the server's error text, and the stored
        // password stays the same.
        AppHost.waitFor("the server's refusal", () -> dialogText().contains("Текущий пароль указан неверно"));
        assertEquals("demo12345", user.password);
    }

    @Test
    public void logOutFromTheProfileMenu() {
        BaseKitActivity<?> main = openProfileHub();
        String sid = session.getSessionId();
        // The local profile must exist before logout so that the later check proves logout cleared
        // it.
        assertTrue(ProfileWarlock.getUser(main).isExists());
        menu(main, R.id.llQuit);
        AppHost.waitFor("back to login", main::isFinishing);
        // Logout must also drop the session on the server, not only on the device.
        assertFalse(server.getState().sessions.containsKey(sid));
        assertFalse(session.isAuthorized());
        assertFalse("the local profile is cleared", ProfileWarlock.getUser(main).isExists());
        // Logout may start other activities first; each is started in turn until the auth screen
        // comes up, and a null ends the loop.
        Activity next = AppHost.startNext();
        while (next != null && !(next instanceof AuthActivity)) next = AppHost.startNext();
        assertTrue(next instanceof AuthActivity);
        assertTrue(next.findViewById(R.id.btnLogin) != null);
    }

    @Test
    public void blockTheAccountFromTheProfileMenu() {
        BaseKitActivity<?> main = openProfileHub();
        String sid = session.getSessionId();
        menu(main, R.id.llBlockMe);
        AppHost.waitFor("back to login", main::isFinishing);
        assertTrue(user.blocked);
        assertFalse(server.getState().sessions.containsKey(sid));
        // Blocking removes the stored session id altogether.
        assertNull(session.getSessionId());
        Activity next = AppHost.startNext();
        while (next != null && !(next instanceof AuthActivity)) next = AppHost.startNext();
        assertTrue(next instanceof AuthActivity);
    }

    /** The session input dialog, joined to the login page's view model as the login page joins it (its build type shows it on the logo). */
    @Test
    public void sessionInputSetsTheSessionAndOpensMain() {
        BaseKitActivity<?> auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Takes the same AuthViewModel that the login fragment uses, so the dialog's callback goes
        // down the app's real session path.
        AuthViewModel viewModel = ViewModelProviders.of(auth.getCurrentFragment()).get(AuthViewModel.class);
        String sid = "0123456789abcdef0123456789abcdef";
        // The server must know this 32-character lowercase hex session before the app sends it.
        server.getState().sessions.put(sid, user);

        // The Kotlin callback returns Unit.INSTANCE to fit its function type.
        new InputSessionAlertDialog(auth, s -> { viewModel.onSessionReceived(s); return Unit.INSTANCE; }).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSession)).setText("0123456789ABCDEF");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sixteen uppercase characters do not match the 32 lowercase hex pattern, and the refusal
        // shows that pattern with no session stored.
        AppHost.waitFor("the refusal", () -> dialogText().contains("^[0-9a-f]{32}$"));
        assertFalse(session.isAuthorized());

        new InputSessionAlertDialog(auth, s -> { viewModel.onSessionReceived(s); return Unit.INSTANCE; }).show();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.etSession)).setText(sid);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid session the server knows makes the auth screen finish and open main without a
        // form login.
        AppHost.waitFor("the main screen", auth::isFinishing);
        assertEquals(sid, session.getSessionId());
        assertTrue(AppHost.startNext() instanceof MainActivity);
    }
}
