/*
 * Drives the My messages screens under Robolectric against a local stub server. Each test first
 * creates issues or drafts through the server's HTTP API with the logged-in session. It then opens
 * MainActivity with the list fragment, the details activity or the map, and checks both what the
 * UI shows and what the server's State records afterwards. login must run before any helper,
 * because the helpers and the app share the session id it stores. The helpers send, details, sent
 * and dialog wrap the repeated request body, the activity launch, the child-fragment lookup and
 * the wait for a dialog.
 */
package ru.alsatia.reception.mymessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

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
import ru.alsatia.reception.createmessage.activities.CreateMessageFromDraftActivity;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreateRejectedMessageActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.map.fragments.MessageMapFragment;
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity;
import ru.alsatia.reception.mymessages.issues.fragments.DraftIssuesFragment;
import ru.alsatia.reception.mymessages.issues.fragments.SentIssuesFragment;
import ru.alsatia.reception.mymessages.model.Attribute;
import ru.alsatia.reception.network.SessionStorage;
import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {
    /**
     * Started anew in login and stopped in stop; tests also reach into its State to add answers,
     * rejections and users, or to read what the app changed.
     */
    private StubServer server;
    /**
     * Session id of the fixture user, used both by the app through SessionStorage and by the
     * direct API calls in post and send, so both act as one user.
     */
    private String session;

    @Before
    public void login() throws Exception {
        // The tests count items exactly (two drafts, 51 issues, three filters), so they rely on
        // each test starting from the server's initial state.
        server = AppHost.startServer();
        State.User user = server.getState().users.get("79990000001");
        // Both agreements are granted on the server before the session is opened, so every request
        // made with it runs for a user holding them.
        user.agreements.add("eula");
        user.agreements.add("personal_data");
        session = AppHost.login();
        // Storing the id in the app's SessionStorage makes activities built later act as the same
        // user that created the issues through send.
        new SessionStorage(RuntimeEnvironment.getApplication()).setSessionId(session);
    }

    @After
    public void stop() {
        // server is still null when startServer threw; JUnit runs stop even after a failed login,
        // and the guard keeps that first failure from being hidden.
        if (server != null) server.stop();
    }

    private JsonObject post(String path, String body) throws Exception {
        // Raw call with this test's session; callers pick the result object out of the response
        // themselves.
        return AppHost.post(session, path, body);
    }

    private JsonObject send(String path, String address) throws Exception {
        // Shortcut for a plain issue with only the description and the address, sent as the
        // logged-in user.
        return send(session, path, address, "");
    }

    /** extra: more attributes, each ending with a comma. */
    private JsonObject send(String session, String path, String address, String extra) throws Exception {
        // The body is built by concatenation, so address is inserted unescaped and must not
        // contain a double quote. extra goes before DESCRIPTION, and an empty extra adds nothing.
        // Only the response's result object is returned; tests read its id and number.
        return AppHost.post(session, path, "{\"category_code\":\"yard_1\",\"attributes\":[" + extra + "{\"id\":\"DESCRIPTION\",\"value\":\"Сломана скамейка во дворе\"},"
                + "{\"id\":\"ADDRESS\",\"value\":\"" + address + "\"}]}").getAsJsonObject("result");
    }

    private Activity details(String key, String value) {
        // setup() runs the activity through create, start and resume. key is either issueId or
        // number, the two extras these tests use to name an issue.
        Activity details = Robolectric.buildActivity(IssueDetailsActivity.class, new Intent().putExtra(key, value)).setup().get();
        // Every issue made through send carries this same description, so finding it on screen
        // shows the details were loaded, whichever issue was asked for.
        AppHost.waitFor("the details", () -> AppHost.texts(details.getWindow().getDecorView()).contains("Сломана скамейка во дворе"));
        return details;
    }

    private SentIssuesFragment sent(MyMessagesFragment f) {
        // Looks up the Sent tab among the pager's child fragments; get() throws if that page's
        // fragment does not exist yet.
        return (SentIssuesFragment) f.getChildFragmentManager().getFragments().stream().filter(x -> x instanceof SentIssuesFragment).findFirst().get();
    }

    private AlertDialog dialog() {
        // getLatestDialog is the last dialog created, so this must be called after the action that
        // opens the wanted dialog, or an older one still showing would pass.
        AppHost.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Set by openMyMessages and used for options-menu clicks and activity results; tests that
     * never open the list leave it null.
     */
    private MainActivity main;

    private MyMessagesFragment openMyMessages() {
        // The fragment is loaded into a freshly built MainActivity with loadPage rather than
        // reached through the app's navigation.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyMessagesFragment f = MyMessagesFragment.Companion.newInstance();
        main.loadPage(f);
        // The view becomes non-null once the fragment has inflated its layout, and callers need it
        // to find the pager and child fragments.
        AppHost.waitFor("my messages", () -> f.getView() != null);
        return f;
    }

    @Test
    public void sentListShowsTheUsersIssues() throws Exception {
        // The number returned by the server is what the list row must show, together with the
        // address.
        String number = send("v0.5/soesg/addIssue", "Тверская ул., 7").get("number").getAsString();
        MyMessagesFragment f = openMyMessages();
        AppHost.waitFor("the sent issue", () -> AppHost.texts(f.getView()).contains(number) && AppHost.texts(f.getView()).contains("Тверская ул., 7"));
    }

    @Test
    public void detailsShowTheCityAnswer() throws Exception {
        JsonObject sent = send("v0.5/soesg/addIssue", "Тверская ул., 7");
        // The answer is added on the server after sending, so the details screen can only show it
        // by fetching the issue.
        server.getState().answer(sent.get("id").getAsString(), "Скамейку починили");
        Intent intent = new Intent().putExtra("issueId", sent.get("id").getAsString()).putExtra("showNames", false);
        Activity details = Robolectric.buildActivity(IssueDetailsActivity.class, intent).setup().get();
        AppHost.waitFor("the answer", () -> AppHost.texts(details.getWindow().getDecorView()).contains("Скамейку починили"));
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("Сломана скамейка во дворе"));
    }

    @Test
    public void draftsAreListedAndDeleted() throws Exception {
        // Drafts are saved through a different path; the two addresses let the two rows be told
        // apart.
        send("v0.5/gorod/saveDraft", "Арбат, 1");
        send("v0.5/gorod/saveDraft", "Арбат, 2");
        MyMessagesFragment f = openMyMessages();
        ((ViewPager) f.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page index 1 of the pager holds the drafts, and its fragment is then found among the
        // child fragments.
        DraftIssuesFragment drafts = (DraftIssuesFragment) f.getChildFragmentManager().getFragments().stream()
                .filter(x -> x instanceof DraftIssuesFragment).findFirst().get();
        // getChildCount counts rendered rows, which equals the item count only while every row
        // fits on screen; two drafts do.
        AppHost.waitFor("two drafts", () -> drafts.getView() != null && ((RecyclerView) drafts.getView().findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView list = drafts.getView().findViewById(R.id.recyclerView);
        assertTrue(AppHost.texts(list).contains("Арбат, 1"));
        // The fragment keeps its action mode in a private field named actionMode, so it is read by
        // reflection after the long click and its delete item is invoked directly.
        list.getChildAt(0).performLongClick();
        java.lang.reflect.Field mode = DraftIssuesFragment.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(drafts)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AppHost.waitFor("one draft left", () -> list.getChildCount() == 1);
        // One non-idea draft must remain on the server, which shows the delete reached the server
        // and did not only change the list.
        assertEquals(1, server.getState().issues.values().stream().filter(i -> i.draft && !i.idea).count());
    }

    @Test
    public void filtersNarrowTheSentList() throws Exception {
        // Two issues, one left waiting and one answered, so that a filter can separate them.
        String waiting = send("v0.5/soesg/addIssue", "Тверская ул., 7").get("number").getAsString();
        JsonObject answered = send("v0.5/soesg/addIssue", "Тверская ул., 9");
        server.getState().answer(answered.get("id").getAsString(), "Скамейку починили");
        MyMessagesFragment f = openMyMessages();
        AppHost.waitFor("both issues", () -> AppHost.texts(f.getView()).contains(waiting));
        // The filter item belongs to MainActivity's options menu, hence the click through
        // shadowOf(main).
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        AlertDialog d = dialog();
        RecyclerView filters = d.findViewById(R.id.rvFilters);
        // The filter entries are loaded from the server, and three are expected before one is
        // picked.
        AppHost.waitFor("the server's filters", () -> filters.getChildCount() == 3);
        assertTrue(AppHost.texts(filters).contains("С ответом"));
        // Picks the second entry; the last wait proves it selected answered issues, since only the
        // address ending in 9 may stay.
        filters.getChildAt(1).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both parts must hold together: the answered address present and the waiting issue's
        // number gone.
        AppHost.waitFor("only the answered one", () -> AppHost.texts(f.getView()).contains("Тверская ул., 9") && !AppHost.texts(f.getView()).contains(waiting));
    }

    @Test
    public void pagingStopsPastTheLastPage() throws Exception {
        // The number of the first and oldest issue is kept, so the end of the list can be checked;
        // with the loop below, 51 issues exist in all.
        String first = send("v0.5/soesg/addIssue", "Арбат, 0").get("number").getAsString();
        for (int i = 1; i <= 50; i++) send("v0.5/soesg/addIssue", "Арбат, " + i);
        MyMessagesFragment f = openMyMessages();
        RecyclerView list = sent(f).getView().findViewById(R.id.recyclerView);
        AppHost.waitFor("51 issues and no loader", () -> {
            // Scrolling to the last item inside the condition means each check scrolls again and
            // can pull in the next page, until the server has no more.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The last position must be a real row, not the loader item the adapter adds while
            // more may come. For example, 51 items with a loader at index 50 would be only 50
            // issues plus the loader.
            return list.getAdapter().getItemCount() == 51 && list.getAdapter().getItemViewType(50) != BaseReachAdapter.TYPE_LOADER;
        });
        // Confirms the order puts the oldest issue at the end.
        AppHost.waitFor("the oldest at the end", () -> AppHost.texts(list).contains(first));
    }

    @Test
    public void appearanceGridIsKept() throws Exception {
        send("v0.5/soesg/addIssue", "Тверская ул., 7");
        MyMessagesFragment f = openMyMessages();
        shadowOf(main).clickMenuItem(R.id.menu_appearance);
        // Position 2 of the appearance dialog's list is the choice the next wait expects to switch
        // the list to a grid.
        dialog().getListView().performItemClick(null, 2, 2);
        RecyclerView list = sent(f).getView().findViewById(R.id.recyclerView);
        AppHost.waitFor("a grid", () -> list.getLayoutManager() instanceof GridLayoutManager && list.getChildCount() == 1);
        // The choice is stored in SessionStorage as the same index, 2, that was clicked.
        assertEquals(2, new SessionStorage(RuntimeEnvironment.getApplication()).getSentMessagesAppearance());
    }

    @Test
    public void mapPinOpensTheMessage() throws Exception {
        // Latitude and longitude are passed as extra attributes so that the issue can be placed on
        // the map.
        JsonObject sent = send(session, "v0.5/soesg/addIssue", "Красная пл., 1", "{\"id\":\"LATITUDE\",\"value\":\"55.751391\"},{\"id\":\"LONGITUDE\",\"value\":\"37.624226\"},");
        MyMessagesFragment f = openMyMessages();
        shadowOf(main).clickMenuItem(R.id.menu_appearance);
        // Position 1 of the appearance list switches the Sent tab to the map fragment inside
        // flMap.
        dialog().getListView().performItemClick(null, 1, 1);
        AppHost.waitFor("the map", () -> sent(f).getChildFragmentManager().findFragmentById(R.id.flMap) != null);
        MessageMapFragment map = (MessageMapFragment) sent(f).getChildFragmentManager().findFragmentById(R.id.flMap);
        View surface = map.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // The surface needs a size before its centre can be computed, and the map object must
        // exist before it can be zoomed.
        AppHost.waitFor("the pin", () -> surface.getWidth() > 0 && map.getMap() != null);
        // Centring on the issue's coordinates puts its pin near the middle of the surface, where
        // the tap below lands.
        map.getMap().zoomTo(new LatLng(55.751391, 37.624226), 16f);
        long t = SystemClock.uptimeMillis();
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f - 5;
        // A down and an up at the same point, 50 ms apart, make a tap on the map view.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper for 500 ms lets the delayed work after the tap run before the
        // panel is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The panel that opens must show the tapped issue's number.
        AppHost.waitFor("the panel", () -> AppHost.texts(map.getView()).contains(sent.get("number").getAsString()));
        map.getView().findViewById(R.id.rlPanel).performClick();
        // Clicking the panel must start the details activity with this issue's id as the issueId
        // extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IssueDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sent.get("id").getAsString(), next.getStringExtra("issueId"));
    }

    @Test
    public void longPressDeletesASentMessage() throws Exception {
        JsonObject sent = send("v0.5/soesg/addIssue", "Тверская ул., 7");
        MyMessagesFragment f = openMyMessages();
        RecyclerView list = sent(f).getView().findViewById(R.id.recyclerView);
        AppHost.waitFor("the issue", () -> AppHost.texts(list).contains("Тверская ул., 7"));
        // A long click on a sent row opens a confirmation dialog, and its positive button confirms
        // the delete.
        list.getChildAt(0).performLongClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the list empty", () -> !AppHost.texts(list).contains("Тверская ул., 7"));
        // The server keeps the issue and marks it removed, so the check reads the flag rather than
        // looking for the issue's absence.
        assertTrue(server.getState().issues.get(sent.get("id").getAsString()).removed);
    }

    @Test
    public void draftOpensInTheWizardAndOnceSentJoinsTheSentList() throws Exception {
        // The draft id is kept because the draft is later sent through the API with it.
        String draft = send("v0.5/gorod/saveDraft", "Арбат, 1").get("id").getAsString();
        MyMessagesFragment f = openMyMessages();
        ((ViewPager) f.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        Fragment drafts = f.getChildFragmentManager().getFragments().stream().filter(x -> x instanceof DraftIssuesFragment).findFirst().get();
        AppHost.waitFor("the draft", () -> drafts.getView() != null && AppHost.texts(drafts.getView()).contains("Арбат, 1"));
        ((RecyclerView) drafts.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Clicking the draft starts the wizard for a result, with the draft's category passed as
        // category_code.
        Intent wizard = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreateMessageFromDraftActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals("yard_1", wizard.getStringExtra("category_code"));
        // The wizard is not run. The draft is sent directly through the API, then the wizard's OK
        // result is handed back so the Sent list can show the new number.
        String number = post("v0.5/gorod/sendDraft", "{\"draft_id\":\"" + draft + "\",\"category_code\":\"yard_1\",\"attributes\":[{\"id\":\"ADDRESS\",\"value\":\"Арбат, 1\"}]}")
                .getAsJsonObject("result").get("number").getAsString();
        shadowOf(main).receiveResult(wizard, Activity.RESULT_OK, new Intent());
        AppHost.waitFor("the sent draft in the Sent list", () -> AppHost.texts(sent(f).getView()).contains(number));
    }

    @Test
    public void detailsShowPhotosInTheZoomViewerAndAttributes() throws Exception {
        // Uploads three bytes as a photo and keeps the URL the server returns; it serves as the
        // issue's photo and as an attachment on the answer.
        String url = post("v0.5/soesg/uploadPhoto", "{\"files\":[{\"data\":\"" + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}) + "\"}]}")
                .getAsJsonObject("result").getAsJsonArray("files").get(0).getAsJsonObject().get("url").getAsString();
        // PHOTO takes an array of URLs, and PROBLEM_PLACE is checked later among the attributes on
        // screen.
        JsonObject sent = send(session, "v0.5/soesg/addIssue", "Тверская ул., 7", "{\"id\":\"PHOTO\",\"value\":[\"" + url + "\"]},{\"id\":\"PROBLEM_PLACE\",\"value\":\"У подъезда\"},");
        server.getState().answer(sent.get("id").getAsString(), "Скамейка заменена");
        JsonArray comments = server.getState().issues.get(sent.get("id").getAsString()).j.getAsJsonArray("comments");
        // The attachment is added to the JSON of the last entry in the issue's comments, with the
        // same URL used as its thumbnail.
        comments.get(comments.size() - 1).getAsJsonObject().getAsJsonArray("attachments").add(new JsonParser().parse(
                "{\"id\":\"1\",\"description\":\"\",\"url\":\"" + url + "\",\"tags\":\"\",\"checksum\":\"\",\"thumbnail\":\"" + url + "\"}"));
        Activity details = details("issueId", sent.get("id").getAsString());
        // After tvShowAttributes is clicked, the PROBLEM_PLACE value must appear with its label in
        // tvAttributes.
        details.findViewById(R.id.tvShowAttributes).performClick();
        assertTrue(AppHost.texts(details.findViewById(R.id.tvAttributes)).contains("Где именно проблема - У подъезда"));
        ViewGroup content = details.findViewById(android.R.id.content);
        // The zoom viewer is added as one more child of the content view, so the child count tells
        // when it opens and closes.
        int layers = content.getChildCount();
        ((ViewGroup) details.findViewById(R.id.photosView)).getChildAt(0).performClick();
        AppHost.waitFor("the zoom viewer", () -> content.getChildCount() == layers + 1);
        // Back must close only the viewer and leave the activity running.
        details.onBackPressed();
        AppHost.waitFor("the viewer closed", () -> content.getChildCount() == layers);
        assertTrue(!details.isFinishing());
        // the answer's photo is shown by each row bound to it, as when the list recycles its rows
        RecyclerView answers = details.findViewById(R.id.rvComments);
        // The answers list must hold exactly one item before rows are bound by hand.
        AppHost.waitFor("the answer", () -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 1);
        for (int i = 0; i < 2; i++) {
            // Each pass builds a new holder with view type 0, binds it to the single answer and
            // counts the photos in its nested list.
            RecyclerView.ViewHolder row = answers.getAdapter().createViewHolder(answers, 0);
            answers.getAdapter().bindViewHolder(row, 0);
            assertEquals(1, ((RecyclerView) row.itemView.findViewById(R.id.photosView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void joinAnotherResidentsMessage() throws Exception {
        // A second user is created with the same agreements as the fixture user, so that its issue
        // is someone else's for the logged-in user.
        State.User other = server.getState().addUser("79990000002", "other12345");
        other.agreements.addAll(server.getState().users.get("79990000001").agreements);
        // A null session is passed because this call is the login that obtains the other user's
        // session id.
        String sid = AppHost.post(null, "v0.1/auth/virtualLogin", "{\"auth\":{\"login\":\"79990000002\",\"password\":\"other12345\"}}").get("session_id").getAsString();
        // The issue is sent as the other user, so the details screen offers the logged-in user a
        // way to join it.
        JsonObject sent = send(sid, "v0.5/soesg/addIssue", "Тверская ул., 7", "");
        Activity details = details("issueId", sent.get("id").getAsString());
        details.findViewById(R.id.rlJoinBtn).performClick();
        // After joining, the button must hide and the counter must read 1.
        AppHost.waitFor("one join", () -> details.findViewById(R.id.rlJoinBtn).getVisibility() != View.VISIBLE
                && "1".contentEquals(((android.widget.TextView) details.findViewById(R.id.tvJoinCount)).getText()));
        // The server records the join under the fixture user.
        assertTrue(server.getState().issues.get(sent.get("id").getAsString()).joined.contains(server.getState().users.get("79990000001")));
    }

    @Test
    public void approveTheAnswerInTime() throws Exception {
        String id = send("v0.5/soesg/addIssue", "Тверская ул., 7").get("id").getAsString();
        server.getState().answer(id, "Скамейку починили");
        Activity details = details("issueId", id);
        ((ViewGroup) details.findViewById(R.id.llActions)).getChildAt(0).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        // The server must report status 125, and the approve action must be gone from the screen;
        // both are waited for together.
        AppHost.waitFor("the approved status", () -> server.getState().issues.get(id).status() == 125 && !AppHost.texts(details.findViewById(R.id.llActions)).contains(details.getString(R.string.approve)));
        // The pick sends IN_TIME as the string true; the check matches it in the stored JSON text.
        assertTrue(server.getState().issues.get(id).j.toString().contains("\"IN_TIME\",\"value\":\"true\""));
    }

    @Test
    public void disproveAndRetryOpenTheirForms() throws Exception {
        // UNOM and PROBLEM_PLACE are extra attributes that the rejection form must receive.
        String unom = "{\"id\":\"UNOM\",\"value\":\"31005\"},{\"id\":\"PROBLEM_PLACE\",\"value\":\"У подъезда\"},";
        String answered = send(session, "v0.5/soesg/addIssue", "Тверская ул., 7", unom).get("id").getAsString();
        server.getState().answer(answered, "Скамейку починили");
        Activity details = details("issueId", answered);
        ((ViewGroup) details.findViewById(R.id.llActions)).getChildAt(2).performClick();
        Intent rejected = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(CreateRejectedMessageActivity.class.getName(), rejected.getComponent().getClassName());
        assertEquals(answered, rejected.getStringExtra("preceding_id"));
        // UNOM was sent as the string 31005 but must reach the form as an int; the default 0 would
        // mean it was not passed.
        assertEquals(31005, rejected.getIntExtra("UNOM", 0));
        // The earlier attributes travel as a Parcelable list, and the PROBLEM_PLACE value must be
        // among them.
        ArrayList<Attribute> attributes = rejected.getParcelableArrayListExtra("attributes");
        assertTrue(attributes.stream().anyMatch(a -> "У подъезда".equals(a.getValue())));
        JsonObject sent = send("v0.5/soesg/addIssue", "Тверская ул., 9");
        // A second issue is rejected on the server and then opened by number rather than id, which
        // leads to the retry path.
        server.getState().reject(sent.get("id").getAsString(), "Не наша зона");
        Activity rejectedDetails = details("number", sent.get("number").getAsString());
        rejectedDetails.findViewById(R.id.btnEdit).performClick();
        // The edit button starts the retry form for a result, with the rejected number and the
        // is_reject flag set.
        Intent retry = shadowOf(rejectedDetails).getNextStartedActivityForResult().intent;
        assertEquals(CreatePrecedingMessageActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(sent.get("number").getAsString(), retry.getStringExtra("rejectedNumber"));
        assertTrue(retry.getBooleanExtra("is_reject", false));
    }

    @Test
    public void pushOpensTheDetailsByNumber() throws Exception {
        String number = send("v0.5/soesg/addIssue", "Тверская ул., 7").get("number").getAsString();
        // A number together with BUILDPATHTODETAILS set to 1 is what MainActivity is expected to
        // turn into a start of the details screen.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("number", number).putExtra(MainActivity.BUILDPATHTODETAILS, 1);
        Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent next;
        // Started intents are drained until the details one appears, since MainActivity may start
        // others first.
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(IssueDetailsActivity.class.getName()));
        assertEquals(number, next.getStringExtra("number"));
        // The started intent is replayed, which shows that its number extra alone is enough to
        // load the issue.
        Activity details = Robolectric.buildActivity(IssueDetailsActivity.class, next).setup().get();
        AppHost.waitFor("the pushed issue", () -> AppHost.texts(details.getWindow().getDecorView()).contains("Сломана скамейка во дворе"));
    }
}
