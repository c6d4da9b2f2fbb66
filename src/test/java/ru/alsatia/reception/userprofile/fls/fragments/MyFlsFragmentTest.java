/*
 * Runs the personal accounts page end to end under Robolectric against a stub server. openAccounts
 * starts the server, seeds the preset user's account list, installs a session, and clicks from the
 * ideas activity through the link dialog and the profile hub to the accounts fragment. The tests
 * then act on the UI and check the server's own copy of the accounts, not only the screen.
 * openAccounts assigns server and user and tearDown stops the server, so every test must call
 * openAccounts first.
 */
package ru.alsatia.reception.userprofile.fls.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import org.junit.After;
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
import stubserver.State;
import stubserver.StubServer;

/** From the profile hub: a personal account added for a building found by text, then removed with a long press. */
@RunWith(RobolectricTestRunner.class)
public class MyFlsFragmentTest {
    private StubServer server;
    /**
     * The stub server's record for the preset user; the app's adds and removals land in its fls
     * list, which is why the tests assert on it directly.
     */
    private State.User user;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The accounts page from the profile hub, its notice closed; the user has that many accounts already. */
    private MayorIdeasRootActivity openAccounts(int accounts) throws Exception {
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        // Runs from 1 to accounts, so zero seeds nothing; for n = 3 the string concatenation gives
        // account_number 1000000003, object id 5003 and an address ending in ", 3".
        for (long n = 1; n <= accounts; n++) {
            user.fls.add(JsonParser.parseString("{\"account_number\":100000000" + n + ",\"object\":{\"id\":500" + n + ",\"address\":\"Кленовый бульвар, " + n + "\"}}").getAsJsonObject());
        }
        // The server maps this token to the user, and Session.setSession, called after
        // Session.initialize, makes the app send it, so every request acts as this user.
        server.getState().sessions.put("flstestsession", user);
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("flstestsession");
        MayorIdeasRootActivity activity = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        // The ideas screen shows a dialog first; its btnProfile button is the way into the profile
        // hub.
        AppHost.waitFor("the link dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProfile).performClick();
        AppHost.waitFor("the hub", () -> activity.findViewById(R.id.tvFls) != null);
        activity.findViewById(R.id.tvFls).performClick();
        AppHost.waitFor("the accounts", () -> activity.getCurrentFragment() instanceof MyFlsFragment);
        // Closes the notice that came up with the accounts page, so later
        // ShadowDialog.getLatestDialog calls see only dialogs the test itself causes.
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    @Test
    public void sixthAccountIsRefused() throws Exception {
        MayorIdeasRootActivity activity = openAccounts(5);
        RecyclerView list = activity.findViewById(R.id.rvFls);
        // The adapter must be built and hold all five seeded accounts before the add button is
        // tried, or the limit would not yet be known on screen.
        AppHost.waitFor("the five accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        activity.findViewById(R.id.ivAddAddress).performClick();
        AppHost.waitFor("the refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Добавлено наибольшее число счетов"));
        // The pager stays on its first page, meaning the add flow never opened.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // The refusal happens before anything reaches the server, which still holds five accounts.
        assertEquals(5, user.fls.size());
    }

    @Test
    public void addsAndRemovesAccount() throws Exception {
        MayorIdeasRootActivity activity = openAccounts(0);

        activity.findViewById(R.id.ivAddAddress).performClick();
        AppHost.waitFor("the search", () -> search(activity) != null);
        // Passing true submits the query, which starts the building search.
        search(activity).setQuery("Кленовый", true);
        RecyclerView addresses = activity.findViewById(R.id.rvAddresses);
        AppHost.waitFor("the buildings", () -> addresses.getChildCount() > 0);
        // Picks the first building found, which opens the form for the account number.
        addresses.getChildAt(0).performClick();
        AppHost.waitFor("the number form", () -> activity.findViewById(R.id.etFls).isShown());
        ((EditText) activity.findViewById(R.id.etFls)).setText("1234567890");
        shadowOf(activity).clickMenuItem(R.id.menu_save_fls);
        // The save is proven by the server's list, not by the screen.
        AppHost.waitFor("the stored account", () -> user.fls.size() == 1);

        RecyclerView list = activity.findViewById(R.id.rvFls);
        AppHost.waitFor("the listed account", () -> list.getChildCount() == 1);
        // A long press on the only row asks for confirmation; the dialog's positive button
        // confirms the removal.
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the removed account", () -> user.fls.isEmpty());
    }

    /**
     * Returns the action view of the first visible toolbar item that is a SearchView, or null
     * while none exists, so waitFor can poll it; hidden items are skipped even if they carry a
     * SearchView.
     */
    private static SearchView search(MayorIdeasRootActivity activity) {
        Menu menu = activity.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && menu.getItem(i).getActionView() instanceof SearchView) return (SearchView) menu.getItem(i).getActionView();
        }
        return null;
    }
}
