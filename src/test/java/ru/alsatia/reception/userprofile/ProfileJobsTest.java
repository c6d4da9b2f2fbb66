/*
 * Drives the profile screens end to end under Robolectric with a stub server. A test logs in
 * through AuthActivity with a fixture user's phone and password, then follows the MainActivity
 * that is started. Most tests then reach the profile hub through its tile on the main screen. From
 * there, open shows a row's fragment, and the test acts on its views, menus and dialogs, then
 * checks both the screen and the user's data in the server State. The welcome-page tests log in
 * users added on the spot, whose incomplete profile leads to that page instead of the main screen.
 */
package ru.alsatia.reception.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.auth.activities.AuthActivity;
import ru.alsatia.reception.auth.fragments.AuthChangePasswordFragment;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mainpage.MainFragment;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.profile.fragments.MrChangePhoneFragment2;
import ru.alsatia.reception.profile.fragments.MrChangePhoneFragment3;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.regions.RegionsView;
import ru.alsatia.reception.tools.ui.BaseCustomEditText;
import ru.alsatia.reception.tools.ui.CustomAutoCompliteEditText;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.CustomTextViewUnderLine;
import ru.alsatia.reception.tools.ui.genderspinner.Gender;
import ru.alsatia.reception.tools.ui.genderspinner.GenderSpinner;
import ru.alsatia.reception.userprofile.achievements.fragments.AchievementsAboutFragment;
import ru.alsatia.reception.userprofile.achievements.fragments.AchievementsFragment;
import ru.alsatia.reception.userprofile.achievements.fragments.AchievementsPagerFragment;
import ru.alsatia.reception.userprofile.avatar.UserAvatarFragment;
import ru.alsatia.reception.userprofile.fragments.JoinAccFragment;
import ru.alsatia.reception.userprofile.fragments.ProfileFragment;
import ru.alsatia.reception.userprofile.personal.fragments.PersonalFragment;
import ru.alsatia.reception.userprofile.personal.fragments.PersonalWelcomeFragment;
import stubserver.State;
import stubserver.StubServer;

/** The profile jobs from the main screen: the hub and its menu, personal data, welcome page, phone, avatar, achievements, linking. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private StubServer server;
    /**
     * The fixture user that hub logs in as; tests read its stored profile to see what the app
     * saved.
     */
    private State.User user;
    /**
     * The app's SessionStorage, read by tests to get the current session id before an action that
     * should end it.
     */
    private SessionStorage session;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        session = new SessionStorage(RuntimeEnvironment.getApplication());
        // The tutorial flag is stored before any activity is built.
        session.setTutorialPassed(true);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Logs in on the login page; returns the activity the app starts next. */
    private Activity logIn(String phone, String password) {
        State.User u = server.getState().users.get(phone);
        // Agreements are granted for whichever user logs in, including users that a test has just
        // added.
        u.agreements.add("eula");
        u.agreements.add("personal_data");
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.etLogin)).setText(phone);
        ((EditText) auth.findViewById(R.id.etPassword)).setText(password);
        auth.findViewById(R.id.btnLogin).performClick();
        // The login page finishing marks a successful login; startNext then gives the activity it
        // started.
        AppHost.waitFor("the main screen", auth::isFinishing);
        return AppHost.startNext();
    }

    /** The main screen's "my profile" tile. */
    private MainActivity hub() {
        MainActivity main = (MainActivity) logIn("79990000001", "demo12345");
        // The tiles load after the main fragment appears, so both are awaited before the tile is
        // looked up.
        AppHost.waitFor("the tiles", () -> main.getCurrentFragment() instanceof MainFragment && AppHost.tile(main, "Мой профиль") != null);
        AppHost.tile(main, "Мой профиль").performClick();
        // The fixture user's full name on the hub shows that the profile was loaded.
        AppHost.waitFor("the hub with the name", () -> main.getCurrentFragment() instanceof ProfileFragment
                && AppHost.texts(main.getCurrentFragment().getView()).contains("Анна Соколова"));
        return main;
    }

    private static <T extends Fragment> T open(BaseKitActivity<?> a, int row, Class<T> type) {
        // Clicks a row by view id and waits until a fragment of the given type is current and has
        // its view, so the cast below cannot fail.
        a.findViewById(row).performClick();
        AppHost.waitFor(type.getSimpleName(), () -> type.isInstance(a.getCurrentFragment()) && a.getCurrentFragment().getView() != null);
        return type.cast(a.getCurrentFragment());
    }

    private static AlertDialog dialog() {
        // Takes the last dialog created, so it must follow the action that opens the wanted one.
        AppHost.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits for at least one rendered row, since callers use the children right away.
        AppHost.waitFor("the list", () -> rv.getChildCount() > 0);
        return rv;
    }

    private static View row(RecyclerView rv, String text) {
        // Searches only the rendered rows and returns null if no row shows text.
        for (int i = 0; i < rv.getChildCount(); i++) if (AppHost.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    @Test
    public void hubMenuReachesPasswordChangeAndQuit() {
        MainActivity main = hub();
        // The profile menu opens as a dialog, and llBlockMe must be shown in it.
        shadowOf(main).clickMenuItem(R.id.menu_profile_more);
        AlertDialog menu = dialog();
        assertTrue(menu.findViewById(R.id.llBlockMe).isShown());
        menu.findViewById(R.id.llChangePass).performClick();
        AppHost.waitFor("the password change", () -> main.getCurrentFragment() instanceof AuthChangePasswordFragment);

        // Back leads from the password change to the hub again.
        main.onBackPressed();
        AppHost.waitFor("the hub again", () -> main.getCurrentFragment() instanceof ProfileFragment);
        // The id is read before quitting, so the server can be checked for having dropped that
        // session.
        String sid = session.getSessionId();
        shadowOf(main).clickMenuItem(R.id.menu_profile_more);
        dialog().findViewById(R.id.llQuit).performClick();
        AppHost.waitFor("the login page", main::isFinishing);
        // Quitting ends the session on the server and starts the login page.
        assertNull(server.getState().sessions.get(sid));
        assertTrue(AppHost.startNext() instanceof AuthActivity);
    }

    @Test
    public void personalDataEditedWithAddressSuggestionAndSaved() {
        MainActivity main = hub();
        open(main, R.id.tvPersonal, PersonalFragment.class);
        RegionsView regions = main.findViewById(R.id.regionsView);
        CustomSpinner raion = regions.findViewById(R.id.spSubregion);
        // Editing starts only after the e-mail, the birth date and the okrug have loaded and
        // RegionsView is READY.
        AppHost.waitFor("the stored data", () -> "anna.sokolova@example.org".equals(text(main, R.id.etEmail))
                && "12.04.1988".equals(((CustomTextViewUnderLine) main.findViewById(R.id.tvBirthDate)).getText())
                && "Центральный округ".equals(String.valueOf(regions.getSelectedRegion())) && regions.getState() == RegionsView.State.READY);
        assertEquals(Gender.FEMALE, ((GenderSpinner) main.findViewById(R.id.spGender)).getSelectedGender());

        ((EditText) main.findViewById(R.id.etEmail)).setText("anna@example.org");
        main.findViewById(R.id.tvBirthDate).performClick();
        AppHost.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1990, 1, 1 is the first of February and is saved
        // as 01.02.1990.
        picker.updateDate(1990, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((GenderSpinner) main.findViewById(R.id.spGender)).setSelectedGender(Gender.MALE);
        // The subregion spinner is set by finding the wanted name among its adapter's items.
        for (int i = 0; i < raion.getAdapter().getCount(); i++) if ("Замоскворецкий".equals(String.valueOf(raion.getAdapter().getItem(i)))) raion.setSelection(i);
        AppHost.waitFor("the raion", () -> "Замоскворецкий".equals(String.valueOf(regions.getSelectedSubregion())));

        CustomAutoCompliteEditText address = main.findViewById(R.id.acetAddress);
        AutoCompleteTextView field = address.getEditText();
        field.setText("Кленовый");
        // Idling the main looper for 600 ms lets the work posted with a delay after the text
        // change run before suggestions are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.waitFor("the suggestions", () -> field.getAdapter() != null && field.getAdapter().getCount() > 0 && field.isPopupShowing());
        field.setListSelection(0);
        // performCompletion copies the selected suggestion into the field, giving the full address
        // checked next.
        field.performCompletion();
        assertEquals("Москва, Кленовый бульвар, дом 3", field.getText().toString());

        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        // The saved e-mail marks the end of the save, after which the other fields are read from
        // the same stored profile.
        AppHost.waitFor("the saved profile", () -> "anna@example.org".equals(user.personal().get("email").getAsString()));
        // The address object holds the region id and, under volunteer, the picked suggestion.
        JsonObject stored = user.profile.getAsJsonObject("address");
        assertEquals("01.02.1990", user.personal().get("birthdate").getAsString());
        assertEquals("male", user.personal().get("sex").getAsString());
        assertEquals(102, stored.get("region_id").getAsInt());
        assertEquals("Москва, Кленовый бульвар, дом 3", stored.get("volunteer").getAsString());
        AppHost.waitFor("back on the hub", () -> main.getCurrentFragment() instanceof ProfileFragment);
    }

    @Test
    public void birthDatePickerSurvivesRecreation() {
        MainActivity main = hub();
        open(main, R.id.tvPersonal, PersonalFragment.class);
        main.findViewById(R.id.tvBirthDate).performClick();
        AppHost.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // The system re-creates the screen (a rotation, say) and restores the open picker from its state.
        main.recreate();
        // The test passes as long as recreating with the picker open, and running the queued work,
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void invalidEmailIsRefused() {
        MainActivity main = hub();
        open(main, R.id.tvPersonal, PersonalFragment.class);
        AppHost.waitFor("the stored e-mail", () -> "anna.sokolova@example.org".equals(text(main, R.id.etEmail)));
        ((EditText) main.findViewById(R.id.etEmail)).setText("anna@example");
        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        AppHost.waitFor("the complaint", () -> AppHost.texts(main.getWindow().getDecorView()).contains("Неверный адрес эл. почты"));
        assertEquals("anna.sokolova@example.org", user.personal().get("email").getAsString());
        assertTrue(main.getCurrentFragment() instanceof PersonalFragment);
    }

    @Test
    public void emailConfirmedAndPullToRefresh() throws Exception {
        MainActivity main = hub();
        open(main, R.id.tvPersonal, PersonalFragment.class);
        View confirmation = main.findViewById(R.id.llEmailConfirmation);
        RegionsView regions = main.findViewById(R.id.regionsView);
        // The confirmation block must be shown, and the stored okrug and district must both appear
        // in RegionsView.
        AppHost.until("the stored okrug and district", () -> confirmation.isShown() && regions.getState() == RegionsView.State.READY
                && AppHost.texts(regions).contains("Центральный округ") && AppHost.texts(regions).contains("Садовый"));

        ((EditText) main.findViewById(R.id.etEmail)).setText("other@example.org");
        // With the e-mail changed but not saved, the button only shows a dialog asking to save the
        // profile first.
        main.findViewById(R.id.btnSendConfirm).performClick();
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains("Сначала сохраните профиль"));
        dialog().dismiss();
        ((EditText) main.findViewById(R.id.etEmail)).setText("anna.sokolova@example.org");
        main.findViewById(R.id.btnSendConfirm).performClick();
        // The server marks the e-mail confirmed, the block hides, and a toast reports the sent
        // instructions.
        AppHost.waitFor("the confirmed e-mail", () -> user.personal().get("email_confirmed").getAsBoolean() && !confirmation.isShown());
        assertEquals("Инструкция отправлена на почту", ShadowToast.getTextOfLatestToast());

        // The name is changed on the server only, so only a refresh can bring it to the screen.
        user.personal().addProperty("firstname", "Мария");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it does what a pull would, without the gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh must both load the new name and end the refreshing state.
        AppHost.waitFor("the name from the server", () -> "Мария".equals(text(main, R.id.etFirstName)) && !swipe.isRefreshing());
    }

    @Test
    public void welcomePageAfterRegistrationCreatesProfile() {
        server.getState().addUser("79990000555", "secret55");
        // The new user logs in once to get a stored session; that activity is closed, and a new
        // MainActivity is built with fromRegister set.
        logIn("79990000555", "secret55").finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent().putExtra("fromRegister", true)).setup().get();
        AppHost.waitFor("the welcome page", () -> main.getCurrentFragment() instanceof PersonalWelcomeFragment
                && main.findViewById(R.id.tvCongratsTitle).isShown());
        ((EditText) main.findViewById(R.id.etLastName)).setText("Петров");
        ((EditText) main.findViewById(R.id.etFirstName)).setText("Пётр");
        ((EditText) main.findViewById(R.id.etEmail)).setText("petr@example.org");
        View save = main.findViewById(R.id.btnSave);
        // Save stays disabled until both agreement boxes are checked; one alone is not enough.
        assertFalse(save.isEnabled());
        ((CheckBox) main.findViewById(R.id.cbAgreeRules)).setChecked(true);
        assertFalse(save.isEnabled());
        ((CheckBox) main.findViewById(R.id.cbAgreeUserAgreement)).setChecked(true);
        assertTrue(save.isEnabled());
        save.performClick();
        AppHost.waitFor("the main screen", () -> main.getCurrentFragment() instanceof MainFragment);
        State.User created = server.getState().users.get("79990000555");
        // profileCreated shows the save made a new profile on the server, with the typed last
        // name.
        assertTrue(created.profileCreated);
        assertEquals("Петров", created.personal().get("lastname").getAsString());
    }

    @Test
    public void welcomePageUpdatesExistingIncompleteProfile() {
        State.User petr = server.getState().addUser("79990000557", "secret57");
        // This user already has a profile with only the names set, so login leads to the welcome
        // page filled with them.
        petr.profileCreated = true;
        petr.personal().addProperty("lastname", "Петров");
        petr.personal().addProperty("firstname", "Пётр");
        MainActivity main = (MainActivity) logIn("79990000557", "secret57");
        AppHost.waitFor("the welcome page with the stored name", () -> main.getCurrentFragment() instanceof PersonalWelcomeFragment
                && "Петров".equals(text(main, R.id.etLastName)));
        String sid = session.getSessionId();
        ((EditText) main.findViewById(R.id.etEmail)).setText("petr@example.org");
        ((CheckBox) main.findViewById(R.id.cbAgreeRules)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.cbAgreeUserAgreement)).setChecked(true);
        main.findViewById(R.id.btnSave).performClick();
        AppHost.waitFor("the main screen", () -> main.getCurrentFragment() instanceof MainFragment);
        assertEquals("petr@example.org", petr.personal().get("email").getAsString());
        // Unlike backing out, saving here keeps the activity open and the same session on the
        // server.
        assertFalse(main.isFinishing());
        assertEquals(petr, server.getState().sessions.get(sid));
    }

    @Test
    public void backOnWelcomePageLogsOut() {
        server.getState().addUser("79990000556", "secret56");
        MainActivity main = (MainActivity) logIn("79990000556", "secret56");
        AppHost.waitFor("the welcome page", () -> main.getCurrentFragment() instanceof PersonalWelcomeFragment);
        String sid = session.getSessionId();
        // Back on the welcome page logs out: the server drops the session and the login page
        // starts.
        main.onBackPressed();
        AppHost.waitFor("the login page", main::isFinishing);
        assertNull(server.getState().sessions.get(sid));
        assertTrue(AppHost.startNext() instanceof AuthActivity);
    }

    @Test
    public void phoneChangedInThreeSteps() {
        MainActivity main = hub();
        open(main, R.id.tvPersonal, PersonalFragment.class);
        AppHost.waitFor("the phone", () -> "79990000001".equals(((BaseCustomEditText) main.findViewById(R.id.etPhone)).getText()));
        ((BaseCustomEditText) main.findViewById(R.id.etPhone)).getEditText().performClick();
        AppHost.waitFor("step 1", () -> main.findViewById(R.id.btnLogin) != null
                && "79990000001".equals(((BaseCustomEditText) main.findViewById(R.id.etPhone)).getText()));
        main.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("step 2", () -> main.getCurrentFragment() instanceof MrChangePhoneFragment2 && main.getCurrentFragment().getView() != null);
        ((BaseCustomEditText) main.findViewById(R.id.etSmsCode)).setText(server.lastSmsCode("79990000001"));
        ((BaseCustomEditText) main.findViewById(R.id.etNewPhone)).setText("79990000222");
        main.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("step 3", () -> main.getCurrentFragment() instanceof MrChangePhoneFragment3 && main.getCurrentFragment().getView() != null);
        // The first code sent to the new number is kept, and after the resend and its dialog, a
        // different code must arrive.
        String first = server.lastSmsCode("79990000222");
        main.findViewById(R.id.tvCodeResend).performClick();
        dialog().dismiss();
        AppHost.waitFor("a new code to the new number", () -> server.lastSmsCode("79990000222") != null && !server.lastSmsCode("79990000222").equals(first));
        ((BaseCustomEditText) main.findViewById(R.id.etSmsCode)).setText(server.lastSmsCode("79990000222"));
        main.findViewById(R.id.btnLogin).performClick();
        AppHost.waitFor("the success", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Номер телефона изменён"));
        AlertDialog done = dialog();
        // The server's user already holds the new phone when the success dialog shows.
        assertEquals("79990000222", user.phone);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the personal data with the new number", () -> main.getCurrentFragment() instanceof PersonalFragment
                && "79990000222".equals(((BaseCustomEditText) main.findViewById(R.id.etPhone)).getText()));
        // After confirming, no change-phone step fragment may remain among the activity's
        // fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f.getClass().getSimpleName().startsWith("MrChangePhoneFragment"));
    }

    @Test
    public void avatarBuiltAndSaved() {
        MainActivity main = hub();
        open(main, R.id.tvAvatar, UserAvatarFragment.class);
        // The avatar list is taken first, so its count can be checked after gender, shape and
        // colour are picked.
        RecyclerView avatars = list(main, R.id.rvAvatars);
        main.findViewById(R.id.ivFemale).performClick();
        main.findViewById(R.id.ivHexagon).performClick();
        // The colour at position 2 is picked.
        list(main, R.id.rvColors).getChildAt(2).performClick();
        // 18 avatars are expected for the chosen gender, shape and colour.
        AppHost.waitFor("the avatars", () -> avatars.getChildCount() == 18);
        avatars.getChildAt(0).performClick();
        shadowOf(main).clickMenuItem(R.id.item_menu_done);
        AppHost.waitFor("the saved avatar", () -> user.profile.getAsJsonObject("special").has("avatar"));
        // The server stores the full image address of the first avatar in the chosen set.
        assertEquals("http://avatars.example/src/theme/img/avatar/avatars_woman_polygon_azure_12.png",
                user.profile.getAsJsonObject("special").get("avatar").getAsString());
        AppHost.waitFor("back on the hub", () -> main.getCurrentFragment() instanceof ProfileFragment);
    }

    @Test
    public void achievementsComputedFromWhatTheUserDid() throws Exception {
        // The extra session lets this class's post helper act as the same user before the app logs
        // in.
        server.getState().sessions.put("achievementstest", user);
        user.agreements.add("eula");
        user.agreements.add("personal_data");
        // One sent issue is expected to give 1 of 7 achievements and 10 points.
        post("v0.5/soesg/addIssue", "{\"category_code\":\"yard_1\",\"attributes\":[{\"id\":\"DESCRIPTION\",\"value\":\"Сломана скамейка\"},"
                + "{\"id\":\"ADDRESS\",\"value\":\"Тверская ул., 7\"}]}");
        MainActivity main = hub();
        open(main, R.id.tvAchievements, AchievementsFragment.class);
        RecyclerView achievements = list(main, R.id.rvAchievements);
        AppHost.waitFor("one of seven", () -> AppHost.texts(main.getCurrentFragment().getView()).contains("Достижения: 1 из 7"));
        assertEquals("10", ((android.widget.TextView) main.findViewById(R.id.tvPointValues)).getText().toString());
        // Opening the first-message row must show it as completed, 1 of 1.
        row(achievements, "Первое сообщение").performClick();
        AppHost.waitFor("the details", () -> main.getCurrentFragment() instanceof AchievementsPagerFragment
                && AppHost.texts(main.getCurrentFragment().getView()).contains("Выполнено 1 из 1"));
        shadowOf(main).clickMenuItem(R.id.menu_achievements_help);
        AppHost.waitFor("the help", () -> main.getCurrentFragment() instanceof AchievementsAboutFragment);
    }

    @Test
    public void linkingRedirectMarksProfileLinked() {
        MainActivity main = hub();
        JoinAccFragment join = open(main, R.id.tvJoinAcc, JoinAccFragment.class);
        AppHost.waitFor("the answer", () -> true);
        AppHost.waitFor("the web page", () -> join.getView().findViewById(R.id.webView) != null
                && shadowOf((WebView) join.getView().findViewById(R.id.webView)).getLastLoadedUrl() != null);
        WebView web = join.getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded address must name the redirect target and end with the user's id as ssoid.
        assertTrue(url, url.contains("redirect_url=http://mpjoinaccs") && url.endsWith("ssoid=" + user.id));
        // The client must intercept the redirect with linked=1 and return true, after which the
        // app goes back to the hub and shows a toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mpjoinaccs/?linked=1"));
        AppHost.waitFor("back on the hub", () -> main.getCurrentFragment() instanceof ProfileFragment && main.getCurrentFragment().getView() != null);
        assertEquals("Учётная запись привязана", ShadowToast.getTextOfLatestToast());
        // ProfileWarlock's stored user now reads as linked, and the join row hides.
        assertTrue(ProfileWarlock.getUser(main).getLinked());
        AppHost.waitFor("no linking row", () -> !main.findViewById(R.id.tvJoinAcc).isShown());
    }

    private void post(String path, String body) throws Exception {
        // Uses the session registered in the achievements test, the only caller of this helper.
        AppHost.post("achievementstest", path, body);
    }
}
