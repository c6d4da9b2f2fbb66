/*
 * Robolectric tests that drive the ideas section end to end against a local StubServer. Before
 * each test a fresh server starts and a session is bound to a known user; after each test the
 * server stops and the proxy properties are cleared. Each test seeds server state, either by
 * setting flags on State.User or by posting ideas over HTTP through AppHost. It then builds
 * activities, clicks views and blocks in AppHost.waitFor until a condition holds. Activities
 * started for a result get their answers relayed by hand through startForResult and result.
 * Assertions check both screen text and the server's stored issues, votes, photos and user flags.
 */
package ru.alsatia.reception.mayor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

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
import ru.alsatia.reception.base.BaseReachAdapter;
import ru.alsatia.reception.createmessage.activities.GetObjectActivity;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.mayor.dialogs.InputAddressAlertDialog;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mainpage.MainFragment;
import ru.alsatia.reception.mayor.activities.MayorIdeasRootActivity;
import ru.alsatia.reception.mayor.details.IdeaDetailsActivity;
import ru.alsatia.reception.mayor.directiondetails.IdeaDirectionDetailsActivity;
import ru.alsatia.reception.mayor.dialogs.LinkMosAlertDialog;
import ru.alsatia.reception.mayor.dialogs.SendIdeaAlertDialog;
import ru.alsatia.reception.mayor.filter.IdeasFilterAlertDialog;
import ru.alsatia.reception.mayor.mosru.agreements.ui.fragment.MayorAgreementsFragment;
import ru.alsatia.reception.mayor.mosru.auth.ui.fragment.MayorMosRuAuthFragment;
import ru.alsatia.reception.mayor.mosru.ui.activity.MayorMosRuActivity;
import ru.alsatia.reception.mayor.myideas.IdeasOwnFragment;
import ru.alsatia.reception.mayor.newidea.IdeasCreatingActivity;
import ru.alsatia.reception.mayor.profile.IdeasProfileFragment;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.tools.ui.CustomEditText;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.userprofile.fragments.ProfileFragment;
import stubserver.State;
import stubserver.StubServer;

/** The ideas section: its profile gate, directions and their ideas, details, own ideas and drafts, a new idea, the ideas profile, the portal link and the agreements. */
@RunWith(RobolectricTestRunner.class)
public class IdeasJobsTest {
    /**
     * Replaced in every login call, so no test sees another test's issues, users or sessions.
     */
    private StubServer server;
    /**
     * The session's user object; tests toggle its flags and compare it by identity with issue
     * authors and vote keys.
     */
    private State.User user;

    @Before
    public void login() throws Exception {
        // The server is started before anything is stored in its state, because the session and
        // user both live there.
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        // Registers "ideassession" with the server first, so every request the app makes with that
        // id resolves to this user.
        server.getState().sessions.put("ideassession", user);
        // Session is initialised with the application before the id is set on it; AppHost.post
        // calls pass the same id explicitly.
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession("ideassession");
        // Granted up front so the gallery and camera paths in the photo tests run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stop() {
        // The map test points http.proxyHost and http.proxyPort at this server; clearing them here
        // keeps later tests from routing through a stopped one.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // server is null only if startServer threw before assigning it.
        if (server != null) server.stop();
    }

    // ---- helpers

    private void member() {
        // These are the two flags the gate tests show the section checks. An unlinked user gets
        // the link dialog, and a linked user without this agreement gets the agreements screen, so
        // setting both takes tests straight into the section.
        user.portalLinked = true;
        user.ideaAgreement = true;
    }

    private static String ideaBody(String code, String title, String extra) {
        // Plain concatenation with no escaping, so title must hold no quotes. extra is spliced in
        // raw before NAME and must end with a comma. For example, extra {"id":"REGION","value":2},
        // gives four attributes: REGION, NAME, DESCRIPTION and PLACE.
        return "{\"category_code\":\"" + code + "\",\"attributes\":[" + extra + "{\"id\":\"NAME\",\"value\":\"" + title + "\"},"
                + "{\"id\":\"DESCRIPTION\",\"value\":\"Подробное описание идеи для жителей\"},{\"id\":\"PLACE\",\"value\":101}]}";
    }

    /** An idea sent by the owner of the session; its id. Ideas sent one after another get different times. */
    private static String addIdea(String session, String code, String title, String extra) throws Exception {
        // The short pause gives each idea a distinct creation time; the "newest first" lists and
        // index-based lookups in the tests depend on that order.
        Thread.sleep(3);
        // Returns result.id from the add response. Any post that fails to produce it surfaces here
        // as an exception.
        return AppHost.post(session, "v0.5/idea/add", ideaBody(code, title, extra)).getAsJsonObject("result").get("id").getAsString();
    }

    private String otherUser() {
        // A second linked, agreed author; voting tests need ideas written by someone other than
        // the session user, since the test at ownIdeaShowsItsPhotoAndIsDeleted shows that voting
        // on one's own idea is disabled.
        State.User other = server.getState().addUser("79990000002", "other12345");
        other.portalLinked = true;
        other.ideaAgreement = true;
        server.getState().sessions.put("othersession", other);
        return "othersession";
    }

    private State.Issue issue(String id) {
        // Returns null once an issue is deleted; the deletion tests rely on that.
        return server.getState().issues.get(id);
    }

    private List<State.Issue> ideasOf(State.User u, boolean draft) {
        // Matches the author with ==, so u must be the very object stored in server state. Tests
        // that index this list, such as get(21) or get(1), assume the issues map keeps creation
        // order.
        return server.getState().issues.values().stream().filter(i -> i.idea && i.author == u && i.draft == draft).collect(Collectors.toList());
    }

    private static String texts(Activity a) {
        // Collects all text under the activity's window; callers only ever test it with contains.
        return AppHost.texts(a.getWindow().getDecorView());
    }

    private static Dialog dialog() {
        // An older dialog that is still showing also satisfies this wait. Callers that need a
        // newly opened dialog therefore compare against the old one, as the region picker and
        // second-offer steps do.
        AppHost.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Casts to the AppCompat AlertDialog, so it only works when the latest dialog is of that type;
     * it presses the positive button.
     */
    private static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first over the fragment tree: each fragment is tested first, then its child
        // manager. The first match in list order wins, and the result is null when nothing
        // matches.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Waits for the view as well as the fragment, because callers call getView() straight
        // away. find runs once more after the wait, since the lambda cannot hand back its result.
        AppHost.waitFor(type.getSimpleName(), () -> find(a.getSupportFragmentManager(), type) != null && find(a.getSupportFragmentManager(), type).getView() != null);
        return find(a.getSupportFragmentManager(), type);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        AppHost.waitFor("row " + position, () -> {
            // Scrolling again on each attempt matters because a ViewHolder exists only for rows
            // that have been laid out; the position must be scrolled into view before it can be
            // found.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Fetched again instead of cached, because the holder at a position can be rebound after
        // data changes.
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls to the end of a paged list until it holds count rows and no loader. */
    private static void loaded(String what, RecyclerView list, int count) {
        AppHost.waitFor(what, () -> {
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            // Scrolling to the last row brings the adapter's loader row into view, and the list
            // fetches its next page. Repeating this inside the wait walks through every page until
            // the last one is in.
            list.scrollToPosition(adapter.getItemCount() - 1);
            // Done only when the size matches and the last row is no loader. In the direction list
            // the count includes one extra row, the header that holds the send-idea button: "three
            // ideas" waits for 4.
            return adapter.getItemCount() == count && adapter.getItemViewType(count - 1) != BaseReachAdapter.TYPE_LOADER;
        });
    }

    /** Starts the activity the given one asked for with a result, and returns it with that request. */
    private static Activity startForResult(Activity from, Intent[] request) {
        // Consumes the pending started-for-result intent, so each request can be taken only once;
        // the peek at gateAsks... leaves it in place for this call.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // A one-slot array serves as an out parameter, because the caller needs both the new
        // activity and the request that result later matches.
        request[0] = intent;
        return AppHost.start(intent);
    }

    private static void result(Activity to, Intent request, Activity from) {
        // Robolectric does not deliver results between activities on its own. This passes the code
        // and data that from set before finishing to to, answering the original request, so it
        // must come after from has finished.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks one image in the gallery the photo source dialog opens. */
    private static void pickFromGallery(Activity a, View add) throws Exception {
        // The add button opens the photo source dialog, and the gallery choice inside it launches
        // the ACTION_GET_CONTENT request asserted below.
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llChooseFromGallery).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The temp file holds four arbitrary bytes, not a real image; the test that uses it only
        // checks that one photo reaches the server.
        File picked = File.createTempFile("gallery", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        // Answers the gallery request with RESULT_OK and a file URI, as a picker returning one
        // image would.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static IdeasCreatingActivity creating(String code, String draftId) {
        // categoryCode selects the direction. draftId is added only when reopening a stored draft,
        // so a null value starts an empty form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdeasCreatingActivity.class).putExtra("categoryCode", code);
        if (draftId != null) intent.putExtra("draftId", draftId);
        // setup() runs the full create, start, resume and visible sequence, so the form is ready
        // when this returns.
        return Robolectric.buildActivity(IdeasCreatingActivity.class, intent).setup().get();
    }

    private static void type(Activity a, String title, String description) {
        ((EditText) a.findViewById(R.id.etTitle)).setText(title);
        ((EditText) a.findViewById(R.id.etDescription)).setText(description);
    }

    // ---- J1: the profile gate

    /** J1, J11, J12: from the section's dialog to the hub, the portal link there (a wrong password refused), the agreements, then the section. */
    @Test
    public void unlinkedUserLinksFromTheHubAndEntersTheSection() {
        // The user here is neither linked nor agreed, so the root shows the link dialog first.
        MayorIdeasRootActivity root = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        AppHost.waitFor("the link dialog", () -> ShadowDialog.getLatestDialog() instanceof LinkMosAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProfile).performClick();
        AppHost.waitFor("the hub's ideas link", () -> root.getCurrentFragment() instanceof ProfileFragment && shown(root, R.id.tvIdeasLink));
        assertFalse(shown(root, R.id.tvIdeasProfile));
        root.findViewById(R.id.tvIdeasLink).performClick();
        Intent[] request = new Intent[1];
        // The link screen starts for a result; its request is kept so result can answer it at the
        // end of the flow.
        MayorMosRuActivity mosRu = (MayorMosRuActivity) startForResult(root, request);
        AppHost.waitFor("the link page", () -> mosRu.findViewById(R.id.btnAccept) != null);
        mosRu.findViewById(R.id.btnAccept).performClick();
        MayorMosRuAuthFragment auth = fragment(mosRu, MayorMosRuAuthFragment.class);
        View login = auth.getView().findViewById(R.id.btnLogin);
        // Login stays disabled until both the login and the password fields hold text.
        assertFalse(login.isEnabled());
        ((EditText) auth.getView().findViewById(R.id.etLogin)).setText("anna.sokolova@example.org");
        ((EditText) auth.getView().findViewById(R.id.etPassword)).setText("wrong");
        login.performClick();
        // The wrong password is refused with the portal's credentials message, and the user stays
        // unlinked.
        AppHost.waitFor("the 401 message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Неверный логин или пароль портала"));
        assertFalse(user.portalLinked);
        // Dismissed so that later dialog waits do not find this one still showing.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) auth.getView().findViewById(R.id.etPassword)).setText("demo12345");
        login.performClick();
        MayorAgreementsFragment agreements = fragment(mosRu, MayorAgreementsFragment.class);
        // Linking is stored as soon as the login succeeds, before the agreements are accepted.
        assertTrue(user.portalLinked);
        ((CheckBox) agreements.getView().findViewById(R.id.cbAgreeUserAgreement)).setChecked(true);
        ((CheckBox) agreements.getView().findViewById(R.id.cbAgreeRules)).setChecked(true);
        agreements.getView().findViewById(R.id.btnAccept).performClick();
        // Accepting both agreements finishes the link activity and stores ideaAgreement on the
        // server.
        AppHost.waitFor("the agreements accepted", mosRu::isFinishing);
        assertTrue(user.ideaAgreement);
        result(root, request[0], mosRu);
        // After the relayed result, the hub swaps the link entry for the ideas-profile entry.
        AppHost.waitFor("the hub's ideas profile", () -> shown(root, R.id.tvIdeasProfile) && !shown(root, R.id.tvIdeasLink));
        // Back leaves the hub for the section, which now passes the gate and lists the directions.
        root.onBackPressed();
        AppHost.waitFor("the directions", () -> texts(root).contains(root.getString(R.string.mayor_my_ideas)) && texts(root).contains("Благоустройство"));
    }

    private static boolean shown(Activity a, int id) {
        // isShown requires the view and all its ancestors to be visible, not just the view to
        // exist.
        return a.findViewById(id) != null && a.findViewById(id).isShown();
    }

    @Test
    public void gateAsksALinkedUserToAcceptTheAgreementsThenShowsBothTabs() {
        // Linked but not yet agreed, so the gate skips the link dialog and asks only for the
        // agreements.
        user.portalLinked = true;
        MayorIdeasRootActivity root = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        // peek waits for the request without consuming it; startForResult takes it on the next
        // line.
        AppHost.waitFor("the agreements screen asked for", () -> shadowOf(root).peekNextStartedActivityForResult() != null);
        Intent[] request = new Intent[1];
        MayorMosRuActivity mosRu = (MayorMosRuActivity) startForResult(root, request);
        // needToShowAgreements confirms that the screen opened straight on the agreements and not
        // on the portal login.
        assertTrue(mosRu.needToShowAgreements());
        MayorAgreementsFragment agreements = fragment(mosRu, MayorAgreementsFragment.class);
        // Accept stays disabled until both checkboxes are ticked.
        assertFalse(agreements.getView().findViewById(R.id.btnAccept).isEnabled());
        ((CheckBox) agreements.getView().findViewById(R.id.cbAgreeUserAgreement)).setChecked(true);
        ((CheckBox) agreements.getView().findViewById(R.id.cbAgreeRules)).setChecked(true);
        agreements.getView().findViewById(R.id.btnAccept).performClick();
        AppHost.waitFor("the agreements accepted", mosRu::isFinishing);
        assertTrue(user.ideaAgreement);
        // The answer carries AGREEMENTS_ACCEPTED set to true, which the root reads to open the
        // section.
        assertTrue(shadowOf(mosRu).getResultIntent().getBooleanExtra(MayorMosRuActivity.AGREEMENTS_ACCEPTED, false));
        result(root, request[0], mosRu);
        AppHost.waitFor("both tabs", () -> texts(root).contains(root.getString(R.string.mayor_my_ideas)) && texts(root).contains(root.getString(R.string.mayor_all_directions)));
        AppHost.waitFor("the directions", () -> texts(root).contains("Благоустройство"));
    }

    /** J12: Cancel on the agreements reports "not accepted", and the section is left. */
    @Test
    public void agreementsCancelLeavesTheSection() {
        user.portalLinked = true;
        MayorIdeasRootActivity root = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        AppHost.waitFor("the agreements screen asked for", () -> shadowOf(root).peekNextStartedActivityForResult() != null);
        Intent[] request = new Intent[1];
        MayorMosRuActivity mosRu = (MayorMosRuActivity) startForResult(root, request);
        // Cancel finishes the activity synchronously, which is why isFinishing holds at once, with
        // no wait.
        fragment(mosRu, MayorAgreementsFragment.class).getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(mosRu.isFinishing());
        Intent data = shadowOf(mosRu).getResultIntent();
        assertNotNull("Cancel keeps its answer", data);
        // The default here is true, so the assertion passes only if the result holds an explicit
        // false.
        assertFalse(data.getBooleanExtra(MayorMosRuActivity.AGREEMENTS_ACCEPTED, true));
        result(root, request[0], mosRu);
        // A "not accepted" answer closes the root, and the agreement flag stays unset.
        AppHost.waitFor("the section left", root::isFinishing);
        assertFalse(user.ideaAgreement);
    }

    // ---- J2, J3: directions, a direction's ideas, paging, a vote from the list, the new-idea button

    @Test
    public void directionShowsItsIdeasPagedVotesAndOffersANewIdea() throws Exception {
        member();
        String other = otherUser();
        // Twenty-five ideas from the other user fill direction idea_2 past one page, so paging is
        // exercised.
        for (int i = 1; i <= 25; i++) addIdea(other, "idea_2", "Идея о транспорте номер " + i, "");
        MayorIdeasRootActivity root = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        AppHost.waitFor("the directions", () -> texts(root).contains("Транспорт"));
        RecyclerView directions = root.findViewById(R.id.rvDirections);
        // Clicking a direction row starts the details activity in the ordinary way, not for a
        // result, hence startNext.
        row(directions, 1).itemView.performClick();
        Activity details = AppHost.startNext();
        assertTrue(details instanceof IdeaDirectionDetailsActivity);
        RecyclerView list = details.findViewById(R.id.rvIdeas);
        // The first page shows the newest idea, number 25.
        AppHost.waitFor("the first page", () -> texts(details).contains("Идея о транспорте номер 25"));
        // Paging walks to the end until all 27 rows are loaded, which includes the 25 added ideas.
        loaded("every idea of the direction", list, 27);
        // The oldest seeded idea sits at the end, which confirms the list runs newest first.
        AppHost.waitFor("the oldest at the end", () -> AppHost.texts(list).contains("Продлить маршрут"));

        // Row 0 is the header with the send button and row 1 is the newest, number 25, so row 2 is
        // number 24.
        View voted = row(list, 2).itemView;
        String title = AppHost.texts(voted);
        assertTrue(title, title.contains("Идея о транспорте номер 24"));
        voted.findViewById(R.id.ivUpVote).performClick();
        // The closing quote anchors the title's end in the stored JSON, so a pattern like "номер
        // 2" could not also match "номер 21".
        State.Issue idea = ideasOf(server.getState().users.get("79990000002"), false).stream()
                .filter(i -> i.j.toString().contains("Идея о транспорте номер 24\"")).findFirst().get();
        AppHost.waitFor("the vote stored", () -> idea.votes.containsKey(user));
        // Once the vote is stored, the row is redrawn with its up-vote button disabled; the holder
        // is fetched again because rebinding can replace it.
        AppHost.waitFor("the row redrawn", () -> !row(list, 2).itemView.findViewById(R.id.ivUpVote).isEnabled());

        // The header's send button launches the idea form for a result, carrying the direction's
        // category code.
        row(list, 0).itemView.findViewById(R.id.btnSendIdea).performClick();
        Intent creating = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(IdeasCreatingActivity.class.getName(), creating.getComponent().getClassName());
        assertEquals("idea_2", creating.getStringExtra("categoryCode"));
    }

    @Test
    public void directionIdeasAreFilteredByStatusAndSortedByRating() throws Exception {
        member();
        String other = otherUser();
        // The session user votes for the first idea, so it has the higher rating.
        String first = addIdea(other, "idea_2", "Первая идея о транспорте", "");
        // The extra REGION attribute with value 2 places the second idea in a district; only it
        // survives the district filter below.
        addIdea(other, "idea_2", "Вторая идея о транспорте", "{\"id\":\"REGION\",\"value\":2},");
        AppHost.post("ideassession", "v0.5/idea/vote", "{\"issueId\":\"" + first + "\",\"value\":1}");
        // The direction is built by hand with code idea_2, so the details screen opens without
        // passing through the directions list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdeaDirectionDetailsActivity.class)
                .putExtra("direction", new ru.alsatia.reception.mayor.model.Direction("Транспорт", "idea_2", true, "", "", 0, "", ""));
        Activity details = Robolectric.buildActivity(IdeaDirectionDetailsActivity.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.rvIdeas);
        // Header plus three ideas: the two added here and one the server already holds, which
        // shows up under the voting filter.
        loaded("three ideas", list, 4);
        // With default ordering the newer second idea comes right after the header.
        assertTrue(AppHost.texts(row(list, 1).itemView).contains("Вторая идея"));

        shadowOf(details).clickMenuItem(R.id.menu_filter_advanced);
        IdeasFilterAlertDialog filter = (IdeasFilterAlertDialog) dialog();
        // The left tab of the sort control selects sorting by rating; after it is applied, the
        // voted first idea moves to row 1.
        filter.findViewById(R.id.sortRatingTabs).findViewById(R.id.rlLeftTab).performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the voted idea first", () -> AppHost.texts(row(list, 1).itemView).contains("Первая идея"));
        loaded("three ideas by rating", list, 4);

        shadowOf(details).clickMenuItem(R.id.menu_filter_advanced);
        // The same dialog instance is reused on reopening, so its status list is read once and
        // clicked on later rounds.
        RecyclerView statuses = filter.findViewById(R.id.rvFilter);
        AppHost.waitFor("the statuses", () -> statuses.getChildCount() == 4);
        assertTrue(AppHost.texts(statuses).contains(details.getString(R.string.mayor_status_voting)));
        ((CheckBox) statuses.getChildAt(2).findViewById(R.id.cbSelect)).performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded("only the idea on voting", list, 2);
        assertTrue(AppHost.texts(list).contains("Продлить маршрут"));

        shadowOf(details).clickMenuItem(R.id.menu_filter_advanced);
        ((CheckBox) statuses.getChildAt(2).findViewById(R.id.cbSelect)).performClick();
        filter.findViewById(R.id.llRegion).performClick();
        // The filter dialog is still showing, so the wait demands a different latest dialog, the
        // district picker.
        AppHost.waitFor("the okrugs", () -> ShadowDialog.getLatestDialog() != filter && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Северный округ", ((TextView) filter.findViewById(R.id.tvRegion)).getText().toString());
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Header plus two ideas in the chosen district; the REGION-tagged second idea is among
        // them, while the first, which has no region, is not.
        loaded("the ideas in the northern okrug", list, 3);
        assertTrue(AppHost.texts(list).contains("Вторая идея") && !AppHost.texts(list).contains("Первая идея"));
    }

    // ---- J4: idea details

    @Test
    public void secondVoteIsNotCounted() {
        member();
        // Status 11 marks an idea on voting, the same code myIdeasArePaged... writes to put an
        // idea on voting.
        State.Issue idea = server.getState().issues.values().stream().filter(i -> i.idea && i.status() == 11).findFirst().get();
        IdeaDetailsActivity a = Robolectric.buildActivity(IdeaDetailsActivity.class, new Intent().putExtra("ideaId", idea.id()).putExtra("canDelete", true)).setup().get();
        AppHost.waitFor("the idea", () -> texts(a).contains(idea.number()));
        // canDelete is passed as true, yet the delete item stays hidden because the idea belongs
        // to another author.
        assertFalse("another's idea is not deleted", shadowOf(a).getOptionsMenu().findItem(R.id.menu_delete).isVisible());
        a.findViewById(R.id.ivUpVote).performClick();
        // After the up vote, the button is disabled and shown as selected.
        AppHost.waitFor("the vote shown", () -> !a.findViewById(R.id.ivUpVote).isEnabled() && a.findViewById(R.id.ivUpVote).isSelected());
        a.findViewById(R.id.ivDownVote).performClick();
        // The down vote is refused by the server with an "already voted" message, and the stored
        // vote keeps value 1 with no down votes counted.
        AppHost.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Вы уже проголосовали"));
        assertEquals(1, idea.votes.size());
        assertEquals(Integer.valueOf(1), idea.votes.get(user));
        assertEquals("0", ((android.widget.TextView) a.findViewById(R.id.tvDownVotesCount)).getText().toString());
    }

    @Test
    public void ownIdeaShowsItsPhotoAndIsDeleted() throws Exception {
        member();
        // Uploads three bytes as base64 and reads back the URL the server assigned to the photo.
        String url = AppHost.post("ideassession", "v0.5/soesg/uploadPhoto", "{\"files\":[{\"data\":\"" + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}) + "\"}]}")
                .getAsJsonObject("result").getAsJsonArray("files").get(0).getAsJsonObject().get("url").getAsString();
        // The photo URL goes in through the PHOTO attribute, spliced in ahead of the fixed
        // attributes.
        String id = addIdea("ideassession", "idea_1", "Фонтан во дворе", "{\"id\":\"PHOTO\",\"value\":[\"" + url + "\"]},");
        Intent intent = new Intent().putExtra("ideaId", id).putExtra("canDelete", true);
        IdeaDetailsActivity a = Robolectric.buildActivity(IdeaDetailsActivity.class, intent).setup().get();
        AppHost.waitFor("the idea with its photo", () -> texts(a).contains("Фонтан во дворе")
                && ((android.view.ViewGroup) a.findViewById(R.id.photosView)).getChildCount() > 0 && a.findViewById(R.id.photosView).isShown());
        // The author cannot vote on their own idea, so the up vote is disabled.
        assertFalse("no vote for one's own idea", a.findViewById(R.id.ivUpVote).isEnabled());
        shadowOf(a).clickMenuItem(R.id.menu_delete);
        confirm();
        // Delete asks for confirmation, then finishes the screen with a "removed" result once the
        // server drops the issue.
        AppHost.waitFor("deleted", a::isFinishing);
        assertEquals(null, issue(id));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("removed", false));
    }

    // ---- J5, J6: my ideas and drafts

    private IdeasOwnFragment myIdeas(MayorIdeasRootActivity root) {
        // Waits until the pager has its adapter; setting the page earlier would have nothing to
        // switch to.
        AppHost.waitFor("the pager", () -> root.findViewById(R.id.viewPager) != null && ((ViewPager) root.findViewById(R.id.viewPager)).getAdapter() != null);
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        // Page 0 holds the own-ideas fragment; setCurrentItem without animation makes it current
        // at once.
        return fragment(root, IdeasOwnFragment.class);
    }

    @Test
    public void myIdeasArePagedFilteredAndDeleted() throws Exception {
        member();
        for (int i = 1; i <= 22; i++) addIdea("ideassession", "idea_1", "Моя идея номер " + i, "");
        // Number 3 is found by its quote-anchored title so it cannot be confused with other
        // numbers.
        State.Issue onVoting = ideasOf(user, false).stream().filter(i -> i.j.toString().contains("Моя идея номер 3\"")).findFirst().get();
        // Rewriting the stored status code to 11 puts this one idea on voting; the other 21 keep
        // the status a new idea gets, 12 as the form test checks.
        onVoting.j.getAsJsonObject("status").addProperty("code", 11);
        MayorIdeasRootActivity root = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        IdeasOwnFragment mine = myIdeas(root);
        RecyclerView sent = mine.getView().findViewById(R.id.rvSent);
        // All 22 own ideas, with no header row in this list.
        loaded("all 22 own ideas", sent, 22);

        shadowOf(root).clickMenuItem(R.id.menu_filter_advanced);
        IdeasFilterAlertDialog filter = (IdeasFilterAlertDialog) dialog();
        RecyclerView statuses = filter.findViewById(R.id.rvFilter);
        // The status list has six rows for the five statuses named in the wait.
        AppHost.waitFor("all five statuses", () -> statuses.getChildCount() == 6);
        ((CheckBox) statuses.getChildAt(5).findViewById(R.id.cbSelect)).performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("only the idea on voting", () -> sent.getAdapter().getItemCount() == 1 && AppHost.texts(sent).contains("Моя идея номер 3"));

        // A long press on an idea on voting brings up a message that it cannot be removed, rather
        // than a delete prompt.
        row(sent, 0).itemView.performLongClick();
        AlertDialog ask = (AlertDialog) dialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains(root.getString(R.string.mayor_cannot_remove_idea)));
        ask.dismiss();
        shadowOf(root).clickMenuItem(R.id.menu_filter_advanced);
        ((CheckBox) statuses.getChildAt(5).findViewById(R.id.cbSelect)).performClick();
        ((CheckBox) statuses.getChildAt(2).findViewById(R.id.cbSelect)).performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded("the 21 ideas on moderation", sent, 21);
        // The last issue created is number 22, assuming the map keeps creation order; it also
        // appears as row 0 in a newest-first list.
        String newest = ideasOf(user, false).get(21).id();
        row(sent, 0).itemView.performLongClick();
        confirm();
        // A confirmed long press deletes that newest idea on the server and removes it from the
        // list.
        AppHost.waitFor("the newest deleted", () -> issue(newest) == null && !AppHost.texts(sent).contains("Моя идея номер 22"));
    }

    @Test
    public void draftsAreListedOpenedForEditingAndDeleted() throws Exception {
        member();
        // Saved as drafts, not sent, so they appear only under the drafts tab.
        String kept = AppHost.post("ideassession", "v0.5/idea/saveDraft", ideaBody("idea_3", "Кружок робототехники", "")).getAsJsonObject("result").get("id").getAsString();
        // The pause gives the second draft a later time, putting it first in the newest-first
        // list.
        Thread.sleep(3);
        String dropped = AppHost.post("ideassession", "v0.5/idea/saveDraft", ideaBody("idea_3", "Библиотека во дворе", "")).getAsJsonObject("result").get("id").getAsString();
        MayorIdeasRootActivity root = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        IdeasOwnFragment mine = myIdeas(root);
        // The right tab of the own-ideas switch shows the drafts list.
        mine.getView().findViewById(R.id.bubbleTabs).findViewById(R.id.rlRightTab).performClick();
        RecyclerView drafts = mine.getView().findViewById(R.id.rvDraft);
        AppHost.waitFor("both drafts", () -> drafts.isShown() && AppHost.texts(drafts).contains("Кружок робототехники") && AppHost.texts(drafts).contains("Библиотека во дворе"));

        // the newest first: the dropped one
        row(drafts, 0).itemView.performLongClick();
        confirm();
        // Only the older draft remains, so row 0 is now the one to keep.
        AppHost.waitFor("one draft left", () -> issue(dropped) == null && !AppHost.texts(drafts).contains("Библиотека во дворе"));

        row(drafts, 0).itemView.performClick();
        Intent[] request = new Intent[1];
        // Opening a draft starts the form for a result, carrying the draft's id and category code.
        Activity editing = startForResult(root, request);
        assertEquals(kept, request[0].getStringExtra("draftId"));
        assertEquals("idea_3", request[0].getStringExtra("categoryCode"));
        // The form loads the draft's fields from the server before sending.
        AppHost.waitFor("the draft in the form", () -> "Кружок робототехники".equals(((EditText) editing.findViewById(R.id.etTitle)).getText().toString()));
        editing.findViewById(R.id.btnSend).performClick();
        AppHost.waitFor("the draft sent", () -> ShadowDialog.getLatestDialog() instanceof SendIdeaAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // Sending the draft shows the send dialog; its close button finishes the form.
        AppHost.waitFor("the form closed", editing::isFinishing);
        // Sending drops the draft issue and leaves one sent idea stored under a different id.
        assertEquals(null, issue(kept));
        assertEquals(1, ideasOf(user, false).size());
        result(root, request[0], editing);
        // After the relayed result, the sent tab lists the idea that came from the draft.
        mine.getView().findViewById(R.id.bubbleTabs).findViewById(R.id.rlLeftTab).performClick();
        RecyclerView sent = mine.getView().findViewById(R.id.rvSent);
        loaded("the idea among the sent", sent, 1);
        assertTrue(AppHost.texts(sent).contains("Кружок робототехники"));
    }

    // ---- J7: a new idea

    @Test
    public void shortOrShoutingTitleIsRefused() {
        member();
        IdeasCreatingActivity a = creating("idea_1", null);
        View send = a.findViewById(R.id.btnSend);
        // Send stays disabled while the form is empty.
        assertFalse(send.isEnabled());
        // A two-letter title is refused with the enter-title message.
        type(a, "Ок", "Подробное описание идеи для жителей");
        send.performClick();
        AppHost.waitFor("the title message", () -> texts(a).contains(a.getString(R.string.mayor_enter_title)));
        // An all-capitals title is refused with its own message.
        type(a, "ПОСТАВЬТЕ СКАМЕЙКИ", "Подробное описание идеи для жителей");
        send.performClick();
        AppHost.waitFor("the shouting message", () -> texts(a).contains(a.getString(R.string.mayor_title_too_many_chars)));
        // Neither refusal stores an idea or closes the form.
        assertTrue(ideasOf(user, false).isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void ideaWithPhotoInADistrictIsSentAndAnotherOffered() throws Exception {
        member();
        IdeasCreatingActivity a = creating("idea_1", null);
        type(a, "Скамейки у пруда", "Поставить скамейки вдоль пруда в парке");
        pickFromGallery(a, a.findViewById(R.id.btnAddPhoto));
        // The photo row appears once the gallery result is handled.
        AppHost.waitFor("the photo", () -> a.findViewById(R.id.photosView).isShown());
        ((TabLayout) a.findViewById(R.id.tabsPlace)).getTabAt(1).select();
        CustomSpinner region = a.findViewById(R.id.spRegion);
        AppHost.waitFor("the regions", () -> region.getSpinner().getAdapter() != null && region.getSpinner().getAdapter().getCount() > 1);
        region.getSpinner().setSelection(1);
        a.findViewById(R.id.btnSend).performClick();
        AppHost.waitFor("the offer of another idea", () -> ShadowDialog.getLatestDialog() instanceof SendIdeaAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        State.Issue idea = ideasOf(user, false).get(0);
        String j = idea.j.toString();
        assertEquals(1, server.getState().photos.size());
        // The stored idea carries the uploaded photo's URL, place value_id 102 for this tab, and a
        // REGION attribute. Without a tab change the place is 101, and the map tab gives 103.
        assertTrue(j, j.contains("/photos/") && j.contains("\"value_id\":\"102\"") && j.contains("\"id\":\"REGION\""));
        // A newly sent idea gets status 12.
        assertEquals(12, idea.status());

        Dialog offer = ShadowDialog.getLatestDialog();
        // "Send another" keeps the form open and clears its fields.
        offer.findViewById(R.id.btnSendIdeaThis).performClick();
        assertFalse(a.isFinishing());
        assertEquals("", ((EditText) a.findViewById(R.id.etTitle)).getText().toString());
        type(a, "Фонари у пруда", "Поставить фонари вдоль дорожки у пруда");
        a.findViewById(R.id.btnSend).performClick();
        // Waits for a second stored idea and a new dialog, since the first offer might still be
        // the latest one.
        AppHost.waitFor("the second idea", () -> ideasOf(user, false).size() == 2 && ShadowDialog.getLatestDialog() != offer);
        String second = ideasOf(user, false).get(1).j.toString();
        // The reset also returns the place to 101 and drops the region, so the second idea carries
        // neither the district nor a photo choice from the first.
        assertTrue(second, second.contains("Фонари у пруда") && second.contains("\"value_id\":\"101\"") && !second.contains("\"id\":\"REGION\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        AppHost.waitFor("closed", a::isFinishing);
        // Close finishes the form with an ideaSent result.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("ideaSent", false));
    }

    private static ObjectMapFragment mapOf(Activity a) {
        // A one-slot array, because the lambda cannot assign a local variable.
        ObjectMapFragment[] f = new ObjectMapFragment[1];
        AppHost.waitFor("the map", () -> {
            for (Fragment x : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                if (x instanceof ObjectMapFragment && ((ObjectMapFragment) x).getMap() != null) f[0] = (ObjectMapFragment) x;
            return f[0] != null;
        });
        return f[0];
    }

    @Test
    public void ideaAtAnAddressTypedOnTheMapIsSent() {
        member();
        // the outside hosts the map calls reach the stand-in as through a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        IdeasCreatingActivity a = creating("idea_1", null);
        type(a, "Велопарковка у школы", "Нужна велопарковка у входа в школу");
        ((TabLayout) a.findViewById(R.id.tabsPlace)).getTabAt(2).select();
        // Tab 2 of the place tabs launches the object picker for a result.
        Intent[] request = new Intent[1];
        Activity map = startForResult(a, request);
        assertTrue(map instanceof GetObjectActivity);
        // The request flags the ideas mode and asks for the IDEAS constructor first.
        assertTrue(request[0].getBooleanExtra(GetObjectActivity.MAYOR_IDEAS, false));
        assertEquals("IDEAS", request[0].getStringArrayExtra("CONSTRUCTORS")[0]);
        ObjectMapFragment f = mapOf(map);
        LatLng nowhere = new LatLng(55.85, 37.50);
        // isInsideStrongArea becomes true only once the city borders are loaded, so zooming waits
        // for them.
        AppHost.waitFor("the city borders", () -> f.getMap().isInsideStrongArea(nowhere));
        f.getMap().zoomTo(nowhere, 16f);
        View surface = ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getView();
        // Touch coordinates are derived from the surface size, so it must be laid out first.
        AppHost.waitFor("the map laid out", () -> surface.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // A point 10 pixels above the centre of the surface.
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f - 10;
        // A down followed by an up at the same point 50 ms later forms a tap; both events carry
        // the same down time t.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs main-looper tasks scheduled up to 500 ms ahead, so any delayed handling of the tap
        // takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The tap leads to the manual address dialog, where the address is typed.
        AppHost.waitFor("the manual input", () -> ShadowDialog.getLatestDialog() instanceof InputAddressAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        InputAddressAlertDialog input = (InputAddressAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etAddress)).setText("Москва, Лесная поляна, строение 1");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The typed address shows on the bottom panel; clicking the panel returns it to the form.
        AppHost.waitFor("the typed address", () -> AppHost.texts(f.getView().findViewById(R.id.rlPanel)).contains("Лесная поляна, строение 1"));
        f.getView().findViewById(R.id.rlPanel).performClick();
        AppHost.waitFor("the address returned", map::isFinishing);
        result(a, request[0], map);
        AppHost.waitFor("the address", () -> texts(a).contains("Лесная поляна, строение 1"));
        a.findViewById(R.id.btnSend).performClick();
        AppHost.waitFor("sent", () -> !ideasOf(user, false).isEmpty());
        String j = ideasOf(user, false).get(0).j.toString();
        // The sent idea carries place value_id 103 together with the typed address.
        assertTrue(j, j.contains("\"value_id\":\"103\"") && j.contains("Лесная поляна, строение 1"));
    }

    @Test
    public void backSavesADraft() {
        member();
        IdeasCreatingActivity a = creating("idea_4", null);
        // The description is left empty; saving a draft still goes through.
        type(a, "Сбор крышечек", "");
        a.onBackPressed();
        // Back asks whether to save; confirming saves the draft and then shows a "saved" dialog.
        confirm();
        AppHost.waitFor("the saved message", () -> ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.mayor_draft_saved)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("closed", a::isFinishing);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("draftSaved", false));
        List<State.Issue> drafts = ideasOf(user, true);
        // Exactly one draft is stored, and it holds the typed title.
        assertEquals(1, drafts.size());
        assertTrue(drafts.get(0).j.toString().contains("Сбор крышечек"));
    }

    // ---- J10: the ideas profile name

    @Test
    public void ideasProfileNameIsChangedFromTheHub() {
        member();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadPage(MainFragment.Companion.newInstance()); // the main screen as a user with a filled profile sees it
        AppHost.waitFor("the profile tile", () -> AppHost.tile(main, main.getString(R.string.my_profile)) != null);
        // The profile tile opens the hub fragment inside the main activity.
        AppHost.tile(main, main.getString(R.string.my_profile)).performClick();
        AppHost.waitFor("the hub's ideas profile", () -> main.getCurrentFragment() instanceof ProfileFragment && shown(main, R.id.tvIdeasProfile));
        // A linked, agreed user sees the ideas-profile entry and no link entry.
        assertFalse(shown(main, R.id.tvIdeasLink));
        main.findViewById(R.id.tvIdeasProfile).performClick();
        // The name field is filled from the user's stored first name.
        AppHost.waitFor("the name", () -> main.getCurrentFragment() instanceof IdeasProfileFragment
                && "Анна".equals(((CustomEditText) main.findViewById(R.id.etName)).getText()));
        // A hint explains that other participants see this name.
        assertTrue(texts(main).contains("Под этим именем вас увидят другие участники"));
        ((CustomEditText) main.findViewById(R.id.etName)).setText("Аня");
        // Saving writes firstname into the user's personal data on the server and returns to the
        // hub.
        shadowOf(main).clickMenuItem(R.id.item_menu_save);
        AppHost.waitFor("the name stored, back on the hub", () -> "Аня".equals(user.personal().get("firstname").getAsString())
                && main.getCurrentFragment() instanceof ProfileFragment);
    }
}
