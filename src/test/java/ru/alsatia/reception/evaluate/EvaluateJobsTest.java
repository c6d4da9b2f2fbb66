/*
 * Robolectric tests that drive the rating flow and the useful-information flow against a
 * StubServer that is started fresh for each test. The @Before method creates a server session for
 * a user who has accepted both agreements, and hands that session to the app; the @After method
 * stops the server. A test starts at a main-screen tile, then moves through the category list, the
 * map picker and the wizard pages. Each step waits on screen text or fragment state through
 * AppHost.until. Results are checked in the stub server's state, in the local message table, and
 * in the intents that were started.
 */
package ru.alsatia.reception.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alsatia.reception.AppHost.pinShown;
import static ru.alsatia.reception.AppHost.page;
import static ru.alsatia.reception.AppHost.until;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity;
import ru.alsatia.reception.evaluate.activities.PickObjectActivity;
import ru.alsatia.reception.evaluate.categories.EvaluateCategoriesFragment;
import ru.alsatia.reception.evaluate.fragments.CreateNewMarkFragment;
import ru.alsatia.reception.evaluate.fragments.ThemeSubCategoriesFragment;
import ru.alsatia.reception.helpfulinfo.activities.CreateUsefulInfoMessageActivity;
import ru.alsatia.reception.helpfulinfo.fragments.UsefulInfoPlaceFragment;
import ru.alsatia.reception.infopages.activities.InfoPageActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mainpage.MainFragment;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.mymessages.MyMessagesFragment;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.objects.PlaceInfo;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.wizard.IWizardStepHelper;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;
import stubserver.State;
import stubserver.StubServer;

/** Rating a city object from the main screen's "evaluate" tile, and useful information by category from its own tile. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateJobsTest {
    /**
     * Each test gets a new server, and its state is read back to check what the app sent.
     */
    private StubServer server;
    /**
     * This is the server's own user object, so tests match issue authors to it by identity (==)
     * and not by equality.
     */
    private State.User user;
    /**
     * This stays null until tile() runs; pickerOf, openEvaluationOfAYard and the yard test use the
     * MainActivity that tile() builds.
     */
    private MainActivity main;

    @Before
    public void login() throws Exception {
        // The server must be running before the agreements are edited and before AppHost.login is
        // called below.
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        // Both agreements are recorded on the server's user before the session is created.
        user.agreements.add("eula");
        user.agreements.add("personal_data");
        String session = AppHost.login();
        // The same session id goes into persistent SessionStorage and into the in-memory Session;
        // Session.initialize has to run before setSession.
        new SessionStorage(RuntimeEnvironment.getApplication()).setSessionId(session);
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession(session);
        // Crouton keeps a static queue, so messages still queued from an earlier test would
        // otherwise add text to this test's screens.
        Crouton.cancelAllCroutons();
    }

    @After
    public void stop() {
        // The server is null when startServer threw, and then there is nothing to stop.
        if (server != null) server.stop();
    }

    /**
     * This collects the text of the whole window, so it also finds dialogs-in-layout and views
     * that sit outside any fragment.
     */
    private static String screen(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /**
     * Only the most recent dialog is examined, so a matching dialog hidden behind a newer one is
     * never found. The cast throws if that dialog is not an AlertDialog.
     */
    private static AlertDialog dialog(String text) {
        until(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * This polls until a fragment of the type has a view. When several fragments match, the last
     * one in the manager's list is returned, because each match overwrites the reference.
     */
    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        AtomicReference<T> found = new AtomicReference<>();
        until(type.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) found.set(type.cast(f));
            return found.get() != null;
        });
        return found.get();
    }

    /** Taps the main screen's tile with this title. */
    private void tile(String title) {
        // A new MainActivity is built on every call and replaces main.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadPage(MainFragment.Companion.newInstance()); // the main screen as a user with a filled profile sees it
        // The tiles list is taken only after MainFragment has a view, because findViewById on a
        // null view would throw.
        RecyclerView tiles = shown(main, MainFragment.class).getView().findViewById(R.id.rvItems);
        until("the tiles", () -> AppHost.texts(tiles).contains(title));
        row(tiles, title).performClick();
    }

    /**
     * Only laid-out children are searched, and matching is by substring with the first match
     * winning. For example, "Двор" would also match a row reading "Дворы" if that row came first.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    /** As the timeline's "forward" does: the step moves on only when it allows it, else it says why. */
    private static void moveOn(Fragment step) {
        // The cast throws ClassCastException for a step that does not implement IWizardStepHelper.
        IWizardStepHelper helper = (IWizardStepHelper) step;
        if (helper.isAble2MoveNext()) helper.moveToNextPage();
        else helper.showUnableMoveNextMessage();
    }

    /** Picks the object with this id, standing at this point, on the map of the object picker; the panel shows this name. */
    private static void pickOnMap(Activity pick, LatLng at, String id, String name) {
        ObjectMapFragment map = shown((FragmentActivity) pick, ObjectMapFragment.class);
        // The map loads asynchronously, so zoomTo can only be called once getMap() is non-null.
        until("the map", () -> map.getMap() != null);
        map.getMap().zoomTo(at, 16f);
        until("the objects in view", () -> pinShown(map, id));
        // The touches go to the SupportMapFragment's own view, not the outer fragment's, because
        // that view is the map surface.
        View surface = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getView();
        // The width stays 0 until layout, and a tap at x = 0 would miss the object.
        until("the map laid out", () -> surface.getWidth() > 0);
        // The tap lands 10 px above the centre of the surface. On a 480×800 surface, for example,
        // the tap is at (240, 390).
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f - 10;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point makes a single tap. Both events
        // share the down time t.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        View panel = map.getView().findViewById(R.id.rlPanel);
        until("the object in the panel", () -> AppHost.texts(panel).contains(name));
        panel.performClick();
        // Clicking the panel makes the picker finish with a result intent that carries the chosen
        // MpObject under PickObjectActivity.OBJECT.
        until("the object returned", pick::isFinishing);
        assertEquals(id, ((MpObject) shadowOf(pick).getResultIntent().getParcelableExtra(PickObjectActivity.OBJECT)).getId());
    }

    /** The evaluate tile's object picker for this category. */
    private Activity pickerOf(String category) {
        tile("Оценить");
        EvaluateCategoriesFragment categories = shown(main, EvaluateCategoriesFragment.class);
        RecyclerView list = categories.getView().findViewById(R.id.rvCategories);
        until("the categories", () -> AppHost.texts(list).contains(category));
        // A category whose list of themes is empty must not appear, and "Дороги" is used as that
        // case.
        assertFalse("a category without themes is not offered", AppHost.texts(list).contains("Дороги"));
        row(list, category).performClick();
        Activity pick = AppHost.startNext();
        assertTrue(pick instanceof PickObjectActivity);
        return pick;
    }

    private EvaluateWizardActivity openEvaluationOfAYard() {
        Activity pick = pickerOf("Дворы");
        pickOnMap(pick, new LatLng(55.7598, 37.615), "7002", "Двор у дома Садово-Липовая улица, дом 3");
        // Robolectric does not send results back automatically, so the picker's result code and
        // intent are passed to main by hand. The test then expects main to start the wizard.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return (EvaluateWizardActivity) AppHost.startNext();
    }

    /**
     * If no visible row matches, the method returns without clicking anything. The wait before the
     * loop only proves that the text exists somewhere in the list.
     */
    private static void chooseTheme(ThemeSubCategoriesFragment themes, String name) {
        ListView list = themes.getView().findViewById(android.R.id.list);
        until("the themes", () -> AppHost.texts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                // performItemClick passes the row view, its position and its adapter id, just as a
                // user tap reaches the OnItemClickListener.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
    }

    /** Category, yard on the map, theme, like, a description in the separate editor, sent; it is then in my messages. */
    @Test
    public void yardIsRatedAndTheRatingIsInMyMessages() {
        EvaluateWizardActivity wizard = openEvaluationOfAYard();
        chooseTheme(page(wizard, ThemeSubCategoriesFragment.class), "Оценить состояние двора");
        // the template asks no questions here; "next" takes effect once the page has read its message row
        WizardFragmentAttributes anketa = page(wizard, WizardFragmentAttributes.class);
        until("the summary step", () -> {
            // "Next" is clicked only while the attributes page is resumed, so a click never lands
            // on the page after it. Idling the looper for 300 ms lets each click take effect
            // before the next check.
            if (anketa.isResumed()) shadowOf(wizard).clickMenuItem(R.id.item_menu_next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The loop ends when the fragment at the timeline's current position is the summary
            // page.
            return wizard.getTimeLineController().getWizardFragments().get(wizard.getTimeLineController().getCurrentPosition()) instanceof CreateNewMarkFragment;
        });
        CreateNewMarkFragment mark = page(wizard, CreateNewMarkFragment.class);
        until("the yard on the summary", () -> screen(wizard).contains("Двор у дома Садово-Липовая улица, дом 3"));
        assertTrue("the like/dislike row", mark.getView().findViewById(R.id.llFingers).isShown());
        mark.getView().findViewById(R.id.ivFingerUp).performClick();
        // The rating is read from the local message table by its category code, before anything is
        // sent.
        MessageTool row = new MessageTool(DbSelectorData.init.findMessageByCode("rate_yard"));
        assertTrue(row.first());
        assertEquals("a local rating is stored as a draft", PlaceInfo.DRAFT, row.getMessageType());
        // The cursor wrapped by MessageTool is closed once the check is done.
        row.close();
        mark.getView().findViewById(R.id.ctvDescription).performClick();
        // Tapping the description opens a separate activity for editing, and startNext returns
        // that activity.
        Activity edit = AppHost.startNext();
        ((EditText) edit.findViewById(R.id.etDescription)).setText("Двор чистый, площадка новая");
        shadowOf(edit).clickMenuItem(R.id.item_menu_next);
        // Confirming with "next" finishes the editor, and its text then appears on the summary.
        assertTrue(edit.isFinishing());
        until("the description", () -> screen(wizard).contains("Двор чистый, площадка новая"));
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        // The wait ends on the first issue that this user authored, because the server only
        // records it once the send completes.
        until("the rating stored", () -> server.getState().issues.values().stream().anyMatch(i -> i.author == user));
        State.Issue rating = server.getState().issues.values().stream().filter(i -> i.author == user).findFirst().get();
        assertEquals("RATE", rating.j.get("type").getAsString());
        assertEquals("rate_yard", rating.j.getAsJsonObject("category").get("code").getAsString());
        assertEquals("7002", rating.j.getAsJsonObject("object").get("id").getAsString());
        assertTrue(rating.j.toString().contains("Двор чистый, площадка новая"));
        // After a like, the RATE attribute is sent with the value "1".
        assertTrue(rating.j.getAsJsonArray("attributes").toString().contains("{\"id\":\"RATE\",\"value\":\"1\""));
        // The first dialog shows the new issue's number, and confirming it leads on to the
        // thank-you dialog.
        dialog(rating.number()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // another theme of the same yard: the rated one is no longer offered, and the wizard's steps match its pages again
        dialog("Спасибо, оценка отправлена").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ThemeSubCategoriesFragment again = page(wizard, ThemeSubCategoriesFragment.class);
        ListView themes = again.getView().findViewById(android.R.id.list);
        until("the other themes", () -> AppHost.texts(themes).contains("Неубранная территория двора"));
        assertFalse(AppHost.texts(themes).contains("Оценить состояние двора"));
        // After the return to the theme step, the timeline has exactly as many steps as the wizard
        // has pages.
        assertEquals(wizard.getTimeLineController().getWizardFragments().size(), wizard.getTimeLineController().getTimelineSteps().size());
        MyMessagesFragment mine = MyMessagesFragment.Companion.newInstance();
        main.loadPage(mine);
        // A fragment's view is null until main attaches it, so the wait checks for the view before
        // reading its text.
        until("the rating in my messages", () -> mine.getView() != null && AppHost.texts(mine.getView()).contains(rating.number()));
    }

    /** A stored like reaches the template's answers when the saved answers hold no RATE. */
    @Test
    public void storedRateOutlivesTheSavedAnswers() throws Exception {
        // The template is fetched straight from the server with a null session. Its "result"
        // object is turned from Gson into org.json for the Template constructor.
        Template template = new Template(new JSONObject(AppHost.post(null, "v0.5/soesg/getTemplate", "{\"category_code\":\"rate_yard\"}").getAsJsonObject("result").toString()));
        // A message row is stored with rate "1" and with saved answers that hold only DESCRIPTION.
        // insert() returns the row's id.
        String id = DbSelectorData.init.getCore("messages").set("template_text", template.toString()).set("rate", "1")
                .set("attributes", "{\"DESCRIPTION\":\"Двор чистый, площадка новая\"}").insert();
        // getMapOptions reads the row with this id. The assertion shows that the rate column fills
        // RATE, because the answers did not contain it.
        template.getMapOptions(id);
        assertEquals("1", template.getTemplateController().getAttribute("RATE").value);
    }

    /** The map of "Многоквартирные дома" shows the houses (the category goes with the request), not the yards, and a house is picked. */
    @Test
    public void houseCategoryMapShowsHouses() {
        Activity pick = pickerOf("Многоквартирные дома");
        ObjectMapFragment map = shown((FragmentActivity) pick, ObjectMapFragment.class);
        pickOnMap(pick, new LatLng(55.7595, 37.6147), "5003", "Москва, Садово-Липовая улица, дом 3");
        // The category code travels with the map request, so the yard pin 7002 must not appear
        // among the houses.
        assertFalse("no yards among the houses", pinShown(map, "7002"));
    }

    /** Moving on from the theme step without a theme is refused with a prompt; once one is chosen the wizard goes on. */
    @Test
    public void movingOnWithoutAThemeIsRefused() {
        EvaluateWizardActivity wizard = openEvaluationOfAYard();
        ThemeSubCategoriesFragment themes = page(wizard, ThemeSubCategoriesFragment.class);
        until("the themes", () -> AppHost.texts(themes.getView()).contains("Оценить состояние двора"));
        // With no theme chosen, moveOn goes to showUnableMoveNextMessage, not to moveToNextPage.
        moveOn(themes);
        until("the prompt", () -> screen(wizard).contains("Выберите тему"));
        // After a refusal the wizard stays at position 0 and still holds only the theme page.
        assertEquals(0, wizard.getTimeLineController().getCurrentPosition());
        assertEquals(1, wizard.getTimeLineController().getWizardFragments().size());
        chooseTheme(themes, "Оценить состояние двора");
        // The attributes page is added once a theme is chosen, and page() waits for it.
        page(wizard, WizardFragmentAttributes.class);
        assertTrue(themes.isAble2MoveNext());
    }

    /** Useful info: a group, one of its categories, that category's information page, and from there a message in it. */
    @Test
    public void categoryInfoLeadsToAMessageInThatCategory() throws Exception {
        tile("Полезная информация");
        Activity categories = AppHost.startNext();
        RecyclerView groups = categories.findViewById(R.id.rvCategories);
        // "Двор" matches by substring, so the first visible group whose text contains it is the
        // one tapped.
        until("the groups", () -> AppHost.texts(groups).contains("Двор"));
        row(groups, "Двор").performClick();
        CreateUsefulInfoMessageActivity wizard = (CreateUsefulInfoMessageActivity) AppHost.startNext();
        UsefulInfoPlaceFragment topics = page(wizard, UsefulInfoPlaceFragment.class);
        RecyclerView list = topics.getView().findViewById(R.id.rvCategories);
        until("the yard's categories", () -> AppHost.texts(list).contains("Неубранная территория двора"));
        row(list, "Неубранная территория двора").performClick();
        Activity info = AppHost.startNext();
        assertTrue(info instanceof InfoPageActivity);
        WebView web = info.findViewById(R.id.webView);
        // WebView loads the page asynchronously, so the URL stays null until loading starts.
        until("the category's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/info/yard_1"));
        // The URL is opened directly against the stub server to prove it serves the category's
        // page.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Управляющая организация"));
        info.findViewById(R.id.btnSend).performClick();
        assertTrue(info.isFinishing());
        // Returning the info page's result to the wizard by hand is what moves the wizard on to
        // the object page.
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        page(wizard, WizardFragmentObject.class);
        // The template chosen from the info page has the category's code as its id.
        assertEquals("yard_1", wizard.getTemplate().id);
    }
}
