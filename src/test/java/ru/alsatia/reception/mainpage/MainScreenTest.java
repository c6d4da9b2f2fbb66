/*
 * Robolectric tests that log in through the real login page against a StubServer and then exercise
 * the main screen. They cover the fixed tiles and the server-supplied sections, the About page
 * with its documents and switches, Support feedback (with and without a session), Partners and the
 * Debug pages. Before each test, setUp records both agreements for the server's user and marks the
 * tutorial as passed. openMain is the shared entry point, and it waits until the server's sections
 * have loaded. Outcomes are read from started intents, the stub server's state, dialogs and the
 * network log.
 */
package ru.alsatia.reception.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.BuildConfig;
import ru.alsatia.reception.R;
import ru.alsatia.reception.about.AboutFragment;
import ru.alsatia.reception.auth.activities.AuthActivity;
import ru.alsatia.reception.auth.activities.AuthToolsActivity;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.debug.fragments.DebugFragment;
import ru.alsatia.reception.evaluate.categories.EvaluateCategoriesFragment;
import ru.alsatia.reception.helpfulinfo.activities.UsefulInfoCategoriesActivity;
import ru.alsatia.reception.infopages.activities.InfoPageActivity;
import ru.alsatia.reception.mymessages.MyMessagesFragment;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.Token;
import ru.alsatia.reception.network.interceptors.UiNetworkInterceptor;
import ru.alsatia.reception.partners.PartnersFragment;
import ru.alsatia.reception.subscriptions.fragments.SubscriptionsFragment;
import ru.alsatia.reception.support.SupportFragment;
import ru.alsatia.reception.support.tools.SupportFeedbackChecker;
import ru.alsatia.reception.tools.WebViewActivity;
import ru.alsatia.reception.tutorial.fragments.TutorialFragment;
import ru.alsatia.reception.userprofile.fragments.ProfileFragment;
import stubserver.StubServer;

/** Main screen jobs: tiles and the server's sections, About with documents, Support feedback, Partners, Debug. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * SupportFeedbackChecker accepts this text, since getError returns 0 for it, while "Короткий
     * текст" is refused as too short.
     */
    private static final String FEEDBACK = "Не открывается карта на экране сообщения";
    private StubServer server;
    /**
     * The debug test compares the session id shown on screen with the one stored here after login.
     */
    private SessionStorage session;
    /**
     * This is set by openMain from the activity that login starts.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        server.getState().users.get("79990000001").agreements.add("eula");
        server.getState().users.get("79990000001").agreements.add("personal_data");
        session = new SessionStorage(RuntimeEnvironment.getApplication());
        // The tutorial is marked as passed before the app starts.
        session.setTutorialPassed(true);
    }

    @After
    public void tearDown() { if (server != null) server.stop(); }

    /** Logs in on the login page; the app then opens the main screen with its tiles and the server's sections. */
    private MainFragment openMain() {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.etLogin)).setText("79990000001");
        ((EditText) auth.findViewById(R.id.etPassword)).setText("demo12345");
        // Login is asynchronous, and the login activity finishes once the session is obtained.
        auth.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("the main screen", auth::isFinishing);
        main = (MainActivity) AppHost.startNext();
        // MainFragment alone is not enough here. The text "Вопросы и ответы" comes from a server
        // section, so seeing it means the server's sections have been loaded into the tiles.
        AppHost.waitFor("the server's sections", () -> main.getCurrentFragment() instanceof MainFragment
                && AppHost.texts(main.getCurrentFragment().getView()).contains("Вопросы и ответы"));
        return (MainFragment) main.getCurrentFragment();
    }

    /**
     * This throws if the current fragment has no view yet.
     */
    private RecyclerView tiles() { return main.getCurrentFragment().getView().findViewById(R.id.rvItems); }

    /**
     * Only laid-out tiles are searched, by substring, and the first match wins.
     */
    private View tile(String title) {
        RecyclerView list = tiles();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no tile " + title + " in " + AppHost.texts(list));
    }

    /** Taps the tile, checks the page it loads, then goes back to the main screen. */
    private void opens(String title, Class<? extends Fragment> page) {
        tile(title).performClick();
        AppHost.waitFor(page.getSimpleName(), () -> page.isInstance(main.getCurrentFragment()));
        // Popping the back stack returns to MainFragment, and the wait then requires the sections
        // to be listed again before the next tile is used.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppHost.waitFor("the main screen again", () -> main.getCurrentFragment() instanceof MainFragment
                && AppHost.texts(tiles()).contains("Вопросы и ответы"));
    }

    /**
     * Each call removes and returns the oldest intent still recorded on the application. Tests
     * call it once beforehand to drop an earlier pending intent, so that the next call returns the
     * one the tap started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A lambda cannot assign a local variable, so each poll stores its value in out[0]. The first
     * non-null value ends the wait and is returned.
     */
    private <T> T waitFor(String what, Supplier<T> value) {
        Object[] out = new Object[1];
        AppHost.waitFor(what, () -> (out[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    private AlertDialog dialog() {
        // The wait also needs the dialog to be showing, so a dismissed dialog that is still the
        // latest one does not count.
        AppHost.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fixedTilesOpenTheirPages() {
        openMain();
        String shown = AppHost.texts(tiles());
        // The server section must come after the useful-info tile in display order. If it were
        // missing, indexOf would return -1 and the check would fail.
        assertTrue(shown, shown.indexOf("Уборка дворов") > shown.indexOf(main.getString(R.string.useful_info)));
        opens(main.getString(R.string.my_messages), MyMessagesFragment.class);
        opens(main.getString(R.string.my_profile), ProfileFragment.class);
        opens(main.getString(R.string.subscriptions), SubscriptionsFragment.class);
        opens(main.getString(R.string.evaluate), EvaluateCategoriesFragment.class);
        opens(main.getString(R.string.partners_title), PartnersFragment.class);
        // One pending intent is dropped so that the next call returns the intent from the
        // useful-info tap.
        nextStarted();
        tile(main.getString(R.string.useful_info)).performClick();
        assertEquals(UsefulInfoCategoriesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverSectionsOpenCategoryOrPage() {
        openMain();
        nextStarted();
        tile("Уборка дворов").performClick();
        // Section tiles that lead to a category start the message wizard for a result from main.
        // That is why the intent is taken from main's for-result queue and not from the
        // application's.
        Intent category = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreateNewMessageActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("yard_1", category.getStringExtra("category_code"));
        assertTrue(category.getBooleanExtra("withoutCategorySelection", false));
        // Building the wizard from that intent checks that the passed category code is enough to
        // load its template.
        CreateNewMessageActivity wizard = Robolectric.buildActivity(CreateNewMessageActivity.class, category).setup().get();
        AppHost.waitFor("the category's template", () -> wizard.getTemplate() != null);
        tile("Вопросы и ответы").performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A page section opens WebViewActivity with HOST followed by the section's path as the url
        // extra.
        assertEquals(BuildConfig.HOST + "info/Faq", page.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        AppHost.waitFor("the page", () -> (BuildConfig.HOST + "info/Faq").equals(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl()));
        // A holder that showed the subscribe and useful-info tiles, bound again to a section, has neither's long press nor padding.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = tiles().getAdapter();
        // One holder of view type 0 is bound three times in turn. The assertions check what is
        // left after the final bind at position 6, so state from the earlier binds must have been
        // reset.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tiles(), 0);
        adapter.bindViewHolder(holder, 2);
        adapter.bindViewHolder(holder, 5);
        adapter.bindViewHolder(holder, 6);
        assertNull(shadowOf(holder.itemView).getOnLongClickListener());
        // Padding left over from an earlier bind would show up here as a non-zero top padding.
        assertEquals(0, holder.itemView.findViewById(R.id.rlButton).getPaddingTop());
    }

    @Test
    public void buttonsOpenClassifierAndIdeasSite() {
        MainFragment f = openMain();
        nextStarted();
        f.getView().findViewById(R.id.rlMayorIdea).performClick();
        Intent ideas = nextStarted();
        // The ideas button hands a VIEW intent to the browser instead of opening an in-app page.
        assertEquals(Intent.ACTION_VIEW, ideas.getAction());
        assertEquals("https://crowd.mos.ru/", ideas.getDataString());
        f.getView().findViewById(R.id.rlNewMessage).performClick();
        // The new-message button loads the classifier fragment inside main.
        AppHost.waitFor("the classifier", () -> main.getCurrentFragment() instanceof CategoriesFragment);
    }

    @Test
    public void menuOpensAboutAndSupport() {
        openMain();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AppHost.waitFor("about", () -> main.getCurrentFragment() instanceof AboutFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        AppHost.waitFor("the main screen", () -> main.getCurrentFragment() instanceof MainFragment);
        shadowOf(main).clickMenuItem(R.id.menu_support);
        AppHost.waitFor("support", () -> main.getCurrentFragment() instanceof SupportFragment);
    }

    private AboutFragment openAbout() {
        openMain();
        return openAboutAgain();
    }

    @Test
    public void aboutShowsVersionAndDocuments() {
        AboutFragment about = openAbout();
        // The About page shows the app's version string.
        assertTrue(AppHost.texts(about.getView()).contains("4.21.3"));
        nextStarted();
        // links[i] pairs with types[i]. Each click must start InfoPageActivity with the matching
        // "type" extra, and after the loop intent holds the last one, Agreement.
        int[] links = {R.id.tvReglament, R.id.tvRules, R.id.tvFaq, R.id.tvAgreement};
        String[] types = {"Reglament", "Eula", "Faq", "Agreement"};
        Intent intent = null;
        for (int i = 0; i < links.length; i++) {
            about.getView().findViewById(links[i]).performClick();
            intent = nextStarted();
            assertEquals(InfoPageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
        }
        Activity page = Robolectric.buildActivity(InfoPageActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // WebView loads asynchronously, so waitFor polls until the URL is non-null.
        String url = waitFor("the document", () -> shadowOf(web).getLastLoadedUrl());
        assertEquals(BuildConfig.HOST + "info/Agreement", url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    private AboutFragment openAboutAgain() {
        shadowOf(main).clickMenuItem(R.id.menu_about);
        // A null result keeps the wait going until AboutFragment is current and has a view.
        return waitFor("about", () -> main.getCurrentFragment() instanceof AboutFragment && main.getCurrentFragment().getView() != null
                ? (AboutFragment) main.getCurrentFragment() : null);
    }

    private static long updateCalls() {
        // The network event list is shared by the whole app, so the tests compare the count before
        // and after an action instead of expecting an absolute number.
        return UiNetworkInterceptor.Companion.getNetworkEvents().stream().filter(e -> e.getMessage().endsWith("v0.5/mpprofile/update")).count();
    }

    @Test
    public void aboutSwitchesAreSavedOnBack() throws Exception {
        AboutFragment unchanged = openAbout();
        // The push switch turns on once the profile has loaded. Until then, comparing switch
        // states would be meaningless.
        AppHost.waitFor("the profile's switches", () -> ((SwitchCompat) unchanged.getView().findViewById(R.id.cbPush)).isChecked());
        long updates = updateCalls();
        main.onBackPressed();
        AppHost.waitFor("back unchanged", () -> main.getCurrentFragment() instanceof MainFragment);
        // Going back with unchanged switches must not add any profile update request.
        assertEquals("nothing changed, nothing sent", updates, updateCalls());
        Thread.sleep(300); // the activity ignores a back within 250 ms of the last one
        AboutFragment about = openAboutAgain();
        SwitchCompat push = about.getView().findViewById(R.id.cbPush);
        SwitchCompat sms = about.getView().findViewById(R.id.cbSms);
        // After reopening, the wait is for the profile again, because a new AboutFragment reads it
        // afresh.
        AppHost.waitFor("the profile's switches", push::isChecked);
        assertFalse(sms.isChecked());
        sms.setChecked(true);
        main.onBackPressed();
        // Going back after a change must send the profile, so the server's stored subscriptions
        // show sms as true.
        AppHost.waitFor("saved", () -> server.getState().users.get("79990000001").profile.getAsJsonObject("subscriptions").get("sms").getAsBoolean());
        AppHost.waitFor("back on the main screen", () -> main.getCurrentFragment() instanceof MainFragment);
    }

    @Test
    public void aboutShowsTutorialAgain() {
        AboutFragment about = openAbout();
        AppHost.waitFor("the profile's switches", () -> ((SwitchCompat) about.getView().findViewById(R.id.cbPush)).isChecked());
        // This menu item is only checked while About is open, and it replaces About with the
        // tutorial.
        shadowOf(main).clickMenuItem(R.id.menu_about_app_wizard);
        AppHost.waitFor("the tutorial", () -> main.getCurrentFragment() instanceof TutorialFragment);
    }

    /**
     * The three fields are set directly, and none is validated until sending.
     */
    private void fillSupport(Fragment f, String name, String email, String message) {
        ((EditText) f.getView().findViewById(R.id.etUserName)).setText(name);
        ((EditText) f.getView().findViewById(R.id.etUserEmail)).setText(email);
        ((EditText) f.getView().findViewById(R.id.etMessageText)).setText(message);
    }

    private SupportFragment openSupport() {
        openMain();
        shadowOf(main).clickMenuItem(R.id.menu_support);
        SupportFragment f = waitFor("support", () -> main.getCurrentFragment() instanceof SupportFragment ? (SupportFragment) main.getCurrentFragment() : null);
        // The profile's e-mail appearing in the form shows that the form was filled from the
        // loaded profile.
        AppHost.waitFor("the profile's name", () -> AppHost.texts(f.getView()).contains("anna.sokolova@example.org"));
        return f;
    }

    @Test
    public void supportSendsFeedbackWithPhoto() throws Exception {
        // Camera permission is granted first so that choosing "make picture" starts the camera
        // intent without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SupportFragment f = openSupport();
        ((EditText) f.getView().findViewById(R.id.etMessageText)).setText(FEEDBACK);
        ViewGroup photos = f.getView().findViewById(R.id.photosView);
        // The first child of the photos row is the one that opens the photo source dialog.
        photos.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llMakePic).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The test writes a 40×30 JPEG to the path the app passed as EXTRA_OUTPUT, which is what a
        // camera app would do, and then reports RESULT_OK.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The photos row grows to two children once the taken photo is added beside the first
        // child.
        AppHost.waitFor("the photo", () -> photos.getChildCount() == 2);
        shadowOf(main).clickMenuItem(R.id.menu_send);
        AppHost.waitFor("the feedback", () -> server.getState().feedback.size() == 1);
        JsonObject got = server.getState().feedback.get(0);
        assertEquals(FEEDBACK, got.get("message").getAsString());
        assertEquals("79990000001", got.get("user_phone").getAsString());
        assertEquals(1, got.getAsJsonArray("attachments").size());
        // One attachment in the feedback and one stored photo show that the photo was uploaded and
        // linked.
        assertEquals(1, server.getState().photos.size());
        AlertDialog d = dialog();
        // The confirmation dialog quotes the feedback number that the server assigned.
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains(got.get("number").getAsString()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("back on the main screen", () -> main.getCurrentFragment() instanceof MainFragment);
    }

    @Test
    public void supportFromLoginPageWithoutSession() {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.tvSupport).performClick();
        Activity tools = AppHost.startNext();
        assertTrue(tools instanceof AuthToolsActivity);
        // AuthToolsActivity hosts SupportFragment without any session.
        Fragment f = waitFor("support", () -> ((AuthToolsActivity) tools).getCurrentFragment() instanceof SupportFragment
                ? ((AuthToolsActivity) tools).getCurrentFragment() : null);
        fillSupport(f, "Иван Петров", "ivan@example.org", FEEDBACK);
        shadowOf(tools).clickMenuItem(R.id.menu_send);
        AppHost.waitFor("the feedback", () -> server.getState().feedback.size() == 1);
        assertEquals("ivan@example.org", server.getState().feedback.get(0).get("email").getAsString());
        // Without a session, the feedback carries the e-mail that was typed and no user_phone
        // field.
        assertFalse(server.getState().feedback.get(0).has("user_phone"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the tools activity and returns to the login page.
        AppHost.waitFor("back to the login page", tools::isFinishing);
    }

    @Test
    public void supportRefusesEmptyField() throws Exception {
        SupportFragment f = openSupport();
        fillSupport(f, "Анна Соколова", "anna.sokolova@example.org", "");
        shadowOf(main).clickMenuItem(R.id.menu_send);
        // The refusal text appears somewhere in the window, and the test does not depend on which
        // view shows it.
        AppHost.waitFor("the refusal", () -> AppHost.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.empty_feedback)));
        // After the pause, one more poll gives any request that slipped through the chance to
        // reach the server before the emptiness check.
        Thread.sleep(300);
        AppHost.waitFor("no request", () -> true);
        assertTrue(server.getState().feedback.isEmpty());
        SupportFeedbackChecker checker = new SupportFeedbackChecker();
        // The arguments are message, e-mail and name. A non-zero result is the string resource of
        // the first error found for that input, and 0 means the input is accepted.
        assertEquals(R.string.empty_feedback, checker.getError("", "a@example.org", "Анна"));
        // A name made only of a space is refused as a missing author.
        assertEquals(R.string.error_add_author, checker.getError(FEEDBACK, "a@example.org", " "));
        // An e-mail with no dot in its domain is refused.
        assertEquals(R.string.personal_email_not_valid, checker.getError(FEEDBACK, "a@example", "Анна"));
        assertEquals(R.string.min_length_support, checker.getError("Короткий текст", "a@example.org", "Анна"));
        assertEquals(0, checker.getError(FEEDBACK, "a@example.org", "Анна"));
    }

    @Test
    public void partnersLinksOpenInBrowser() {
        openMain();
        tile(main.getString(R.string.partners_title)).performClick();
        Fragment f = waitFor("partners", () -> main.getCurrentFragment() instanceof PartnersFragment && main.getCurrentFragment().getView() != null
                ? main.getCurrentFragment() : null);
        nextStarted();
        // Each partner icon starts a VIEW intent whose data is the matching PartnersFragment
        // constant.
        f.getView().findViewById(R.id.ivVk).performClick();
        Intent vk = nextStarted();
        assertEquals(Intent.ACTION_VIEW, vk.getAction());
        assertEquals(PartnersFragment.VK, vk.getDataString());
        f.getView().findViewById(R.id.ivOk).performClick();
        assertEquals(PartnersFragment.OK, nextStarted().getDataString());
    }

    private DebugFragment openDebug() {
        MainFragment f = openMain();
        // The hidden vDebug view on the main screen opens the Debug page.
        f.getView().findViewById(R.id.vDebug).performClick();
        return waitFor("debug", () -> main.getCurrentFragment() instanceof DebugFragment && main.getCurrentFragment().getView() != null
                ? (DebugFragment) main.getCurrentFragment() : null);
    }

    private Fragment debugPage(DebugFragment d, int position) {
        // setCurrentItem alone does not give the page fragment, so instantiateItem is polled until
        // it returns the fragment for that position with its view created.
        ViewPager pager = d.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        return waitFor("page " + position, () -> {
            Object item = pager.getAdapter().instantiateItem(pager, position);
            return item instanceof Fragment && ((Fragment) item).getView() != null ? (Fragment) item : null;
        });
    }

    @Test
    public void debugShowsBuildAndSwitchesContour() {
        DebugFragment d = openDebug();
        Fragment info = debugPage(d, 0);
        String shown = AppHost.texts(info.getView());
        assertTrue(shown, shown.contains("versionName = " + BuildConfig.VERSION_NAME) && shown.contains("buildType = debug"));
        // The build page shows the stored session id and the name of the current contour token.
        assertTrue(shown, shown.contains(session.getSessionId()) && shown.contains(Token.DEBUG.name()));
        info.getView().findViewById(R.id.tvSwitchContours).performClick();
        AlertDialog contours = dialog();
        // Clicking the item at a token's ordinal selects that token, and DebugSettingsStorage then
        // returns it.
        contours.getListView().performItemClick(null, Token.UAT.ordinal(), Token.UAT.ordinal());
        assertEquals(Token.UAT, new DebugSettingsStorage(RuntimeEnvironment.getApplication()).getToken());
    }

    @Test
    public void debugLogsShowUiEventsAndNetworkCalls() {
        DebugFragment d = openDebug();
        Fragment logs = debugPage(d, 1);
        // Page 1 lists UI events and page 2 lists network calls. The settings request made while
        // the main screen loaded has to show up in the network log.
        AppHost.waitFor("the UI log", () -> AppHost.texts(logs.getView()).contains("user profile"));
        Fragment network = debugPage(d, 2);
        AppHost.waitFor("the network log", () -> AppHost.texts(network.getView()).contains("v0.5/settings/getAdditionalSections"));
    }
}
