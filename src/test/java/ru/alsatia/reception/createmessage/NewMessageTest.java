/*
 * Drives the message-creation screens end to end under Robolectric against a stub server. Each
 * test logs in and opens a wizard, either directly for a template code or through the classifier,
 * then fills the wizard's steps through its fragments and views. The outcome is checked in the
 * server's in-memory State (issues, photos, agreements, saved accounts) or in the wizard's row.
 * Static helpers find dialogs by their text, walk view trees for attribute fields and spinners,
 * scroll lists to tap a row, and fetch map objects from the server's gorod methods. Asynchronous
 * answers are awaited with AppHost's waitFor and until, each given a named condition.
 */
package ru.alsatia.reception.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alsatia.reception.AppHost.directWizard;
import static ru.alsatia.reception.AppHost.page;
import static ru.alsatia.reception.AppHost.row;
import static ru.alsatia.reception.AppHost.until;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.createmessage.activities.CreateMessageFromDraftActivity;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreateRejectedMessageActivity;
import ru.alsatia.reception.createmessage.classifier.categories.CategoriesActivity;
import ru.alsatia.reception.createmessage.classifier.place.fragments.PlaceFragment;
import ru.alsatia.reception.createmessage.classifier.search.activities.SearchPlaceActivity;
import ru.alsatia.reception.createmessage.classifier.subcategories.SubcategoriesFragment;
import ru.alsatia.reception.createmessage.fragments.CreateDraftMessageFragment;
import ru.alsatia.reception.createmessage.fragments.CreateMessageFragment;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.objects.BusStop;
import ru.alsatia.reception.mosnetwork.utils.Query;
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity;
import ru.alsatia.reception.mymessages.issues.fragments.DraftIssuesFragment;
import ru.alsatia.reception.mymessages.MyMessagesFragment;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mainpage.MainFragment;
import ru.alsatia.reception.photos.editor.PhotoEditorActivity;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDistrict;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObjectList;
import ru.alsatia.reception.wizard.fragments.WizardFragmentPendingObject;
import ru.alsatia.reception.wizard.fragments.WizardFragmentPhoto;
import stubserver.State;
import stubserver.StubServer;

/** New message jobs: the classifier, the template's steps, photos, sending, agreements, drafts, re-sending and follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    /**
     * Started anew for each test and stopped in tearDown.
     */
    private StubServer server;
    /**
     * The State's entry for the logged-in number; tests change its agreements and compare issue
     * authors to it by identity.
     */
    private State.User user;
    /**
     * The token from AppHost.login, used both by the app's Session and by post.
     */
    private String session;

    @Before
    public void setUp() throws Exception {
        // The server must run before login, and login must finish before Session gets its token,
        // so the app's own calls go out as this user.
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        session = AppHost.login();
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession(session);
        // Clears croutons left from an earlier test so their text doesn't show up in screen().
        Crouton.cancelAllCroutons();
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        // Granting camera and storage permission lets the photo step open the camera or gallery
        // without first asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // Calls still on their way are answered before the server goes, so no late error reaches the next test.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        server.stop();
    }

    /**
     * Sends a raw JSON body as the logged-in user, so drafts and issues can be set up on the
     * server without going through the screens.
     */
    private JsonObject post(String path, String body) throws Exception {
        return AppHost.post(session, path, body);
    }

    /**
     * With both agreements recorded on the server's user, sending is not refused;
     * agreementsThenSendAgain leaves this out to get the refusal.
     */
    private void acceptAgreements() {
        user.agreements.add("eula");
        user.agreements.add("personal_data");
    }

    /**
     * Casts the latest dialog, so it throws ClassCastException if the latest dialog is not an
     * AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return AppHost.texts(dialog().getWindow().getDecorView());
    }

    /** The showing dialog, latest first, whose text holds this; null if none. */
    static AlertDialog shown(String text) {
        java.util.List<android.app.Dialog> all = ShadowDialog.getShownDialogs();
        // Scanning from the end returns the most recent match, and isShowing skips dialogs already
        // closed.
        for (int i = all.size() - 1; i >= 0; i--) {
            android.app.Dialog d = all.get(i);
            if (d instanceof AlertDialog && d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
        }
        return null;
    }

    static void press(AlertDialog dialog, int button) {
        // Idling the main looper after the click runs the button's handlers and shows any dialog
        // they open before the caller goes on.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        // Same as the other press, but on whatever dialog is latest.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /** The first object of the category, as the map's list hands it to the step. */
    static MpObject object(Activity activity, String code) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new Query(activity).init("v0.5/gorod", "findObjects").addParam("category_code", code).addParam("limit", 1)
                .getObjectResult(answer::set);
        AppHost.waitFor("objects", () -> answer.get() != null);
        // If the answer has no objects, optJSONObject returns null and MpObject is built from
        // null.
        return new MpObject(answer.get().optJSONArray("objects").optJSONObject(0));
    }

    /** A metro entrance, as the map's station pick hands it to the step. */
    static MpObject entrance(Activity activity) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new Query(activity).init("v0.5/gorod", "getSubwayEntrance").addParam("id", "1").getObjectResult(answer::set);
        AppHost.waitFor("entrances", () -> answer.get() != null);
        return new MpObject(answer.get().optJSONArray("objects").optJSONObject(0));
    }

    static void pickObject(TimeLineBaseActivity wizard, String code) {
        // A code starting with "metro" takes an entrance instead: "metro_1" goes through
        // getSubwayEntrance, while "road_1" asks findObjects for that code.
        page(wizard, WizardFragmentObject.class).onObjectSelected(code.startsWith("metro") ? entrance(wizard) : object(wizard, code));
    }

    static void next(Activity a) {
        // Presses the toolbar's next item, just as a user moving to the next step would.
        shadowOf(a).clickMenuItem(R.id.item_menu_next);
    }

    static void describe(TimeLineBaseActivity wizard, String text) {
        WizardFragmentDescription d = page(wizard, WizardFragmentDescription.class);
        ((EditText) d.getView().findViewById(R.id.etDescription)).setText(text);
        next(wizard);
    }

    /** Picks one image in the gallery the photo step opens. */
    static void pickFromGallery(Activity a, View add) {
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llChooseFromGallery).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // nanoTime gives each pick its own uri, so repeated picks in one test don't share a
        // registered stream.
        Uri uri = Uri.parse("content://gallery.test/images/" + System.nanoTime());
        // Reading this uri through the resolver then yields four bytes.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        // The result is delivered for the same request that was started, so the activity gets it
        // with its own request code.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** road_1: object, a photo from the gallery, a description, then the send step. */
    private CreateNewMessageActivity readyToSend() {
        CreateNewMessageActivity wizard = directWizard("road_1");
        pickObject(wizard, "road_1");
        WizardFragmentPhoto photo = page(wizard, WizardFragmentPhoto.class);
        // Pressing next with no photo yet must keep the photo step on screen, which shows the
        // photo is required.
        next(wizard);
        assertTrue("a required photo is missing", photo.isVisible());
        pickFromGallery(wizard, photo.getView().findViewById(R.id.tvAddFoto));
        until("the photo", photo::isAble2MoveNext);
        next(wizard);
        describe(wizard, "Глубокая яма у остановки");
        CreateMessageFragment send = page(wizard, CreateMessageFragment.class);
        until("the summary", () -> screen(wizard).contains("Глубокая яма у остановки"));
        PhotosView summaryPhotos = send.getView().findViewById(R.id.photosView);
        // A count of two is what the summary's adapter reports with the one picked photo.
        until("the photo in the summary", () -> summaryPhotos.getAdapter() != null && summaryPhotos.getAdapter().getItemCount() == 2);
        return wizard;
    }

    private State.Issue sent() {
        // Returns the first non-draft issue whose author is this exact user object, or null while
        // the server holds none.
        return server.getState().issues.values().stream().filter(i -> i.author == user && !i.draft).findFirst().orElse(null);
    }

    @Test
    public void classifierListsServerGroupsAndOpensWizard() throws Exception {
        Activity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor("the groups", () -> AppHost.texts(root).contains("Многоквартирный дом"));
        RecyclerView list = root.findViewById(R.id.rvCategories);
        // Position 1 is the second group row; which group it is doesn't matter here, only that a
        // wizard opens.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity wizard = AppHost.startNext();
        assertTrue(wizard instanceof CreateNewMessageActivity);
        // Only checks that some text appears in the wizard, meaning its first page has loaded.
        AppHost.waitFor("the subcategories", () -> AppHost.texts(wizard.getWindow().getDecorView()).length() > 0);
    }

    /**
     * Leaving the wizard on its first step offers a draft; yes keeps it on the server. On the classifier's route, Back
     * from the place step with a picked yard offers it too and goes back to the topics.
     */
    @Test
    public void leavingSavesDraft() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = directWizard("road_1");
        // Back on the first step brings up the offer to save a draft, and the positive button is
        // the yes.
        wizard.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor("the draft", () -> server.getState().issues.values().stream().anyMatch(i -> i.draft));

        CreateNewMessageActivity classified = classifier("Двор");
        View topics = page(classified, PlaceFragment.class).getView();
        until("the topics", () -> AppHost.texts(topics).contains("Неубранная территория двора"));
        tap(topics.findViewById(R.id.rvCategories), "Неубранная территория двора");
        page(classified, WizardFragmentObject.class).onObjectSelected(object(classified, "yard_1"));
        page(classified, WizardFragmentAttributes.class);
        classified.onBackPressed();
        // The first Back leaves the questionnaire for the object step. The idle lets that change
        // settle before the second Back, which brings the offer.
        page(classified, WizardFragmentObject.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        classified.onBackPressed();
        until("the offer", () -> shown("Сохранить сообщение в черновики?") != null);
        press(shown("Сохранить сообщение в черновики?"), DialogInterface.BUTTON_POSITIVE);
        // The yard's draft is told from the road draft made earlier by "yard_1" in its JSON.
        until("the yard's draft", () -> server.getState().issues.values().stream().anyMatch(i -> i.draft && i.j.toString().contains("yard_1")));
        // After yes, the wizard is back on the topics rather than closed.
        page(classified, PlaceFragment.class);
    }

    /** The whole road_1 template: the photo is uploaded, then the message is added and gets its number. */
    @Test
    public void sendsWithPhotoAndGetsNumber() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = readyToSend();
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        // Waits for the issue to exist and for the latest dialog to show the number the server
        // gave it.
        until("the server's answer", () -> sent() != null && ShadowDialog.getLatestDialog() != null && dialogText().contains(sent().number()));
        // Exactly one upload reached the server for the one picked photo.
        assertEquals(1, server.getState().photos.size());
        // The stored message holds the description and a reference to the uploaded photo's path.
        assertTrue(sent().j.toString().contains("Глубокая яма у остановки") && sent().j.toString().contains("/photos/"));
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the number dialog closes the wizard.
        assertTrue(wizard.isFinishing());
    }

    /** Not yet accepted agreements (4123): OK shows them, accepting sends acceptAgreements, and the next send goes through. */
    @Test
    public void agreementsThenSendAgain() throws Exception {
        CreateNewMessageActivity wizard = readyToSend();
        // No acceptAgreements in this test, so the first send is refused with the agreements
        // message.
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("the refusal", () -> shown("соглашения") != null);
        press(shown("соглашения"), DialogInterface.BUTTON_POSITIVE);
        until("the first agreement", () -> dialogText().contains("Пользовательское соглашение"));
        press(DialogInterface.BUTTON_POSITIVE);
        until("the second agreement", () -> dialogText().contains("персональных данных"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Both agreement dialogs were accepted, so the server now lists two accepted agreements
        // for the user.
        until("accepted", () -> user.agreements.size() == 2);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        // The same wizard sends again without refilling any step.
        until("sent", () -> sent() != null);
    }

    /** mkd_1's questionnaire: an empty required field stops the step, a wrong account number is refused by the server. */
    @Test
    public void questionnaireChecksRequiredAndAccountNumber() throws Exception {
        CreateNewMessageActivity wizard = directWizard("mkd_1");
        pickObject(wizard, "mkd_1");
        WizardFragmentAttributes anketa = page(wizard, WizardFragmentAttributes.class);
        // The questions load from the server, so the test waits for the account field before
        // touching the form.
        until("the questions", () -> field(anketa, "ACCOUNT_NUMBER") != null);
        // Next with the required fields still empty keeps the step and shows the fill-in message.
        next(wizard);
        until("the required message", () -> screen(wizard).contains("Заполните поле"));
        field(anketa, "ENTRANCE_NUM").setText("2");
        // The server refuses "12345" as an account number, while "1234567890" later passes.
        field(anketa, "ACCOUNT_NUMBER").setText("12345");
        next(wizard);
        until("the refusal", () -> shown("лицевого счёта") != null);
        // The refusal comes with the entrance number, which passed, given back in words.
        until("the passing entrance number told in words", () -> shown("Номер подъезда — 2") != null);
        // The refusal leaves the wizard on the same questionnaire instance, so the entered values
        // stay.
        assertTrue(page(wizard, WizardFragmentAttributes.class) == anketa);
        press(shown("лицевого счёта"), DialogInterface.BUTTON_POSITIVE);
        field(anketa, "ACCOUNT_NUMBER").setText("1234567890");
        next(wizard);
        until("the offer to keep the account", () -> shown("Сохранить") != null);
        // Yes on the offer keeps the account for the user, which the server records in fls.
        press(shown("Сохранить"), DialogInterface.BUTTON_POSITIVE);
        until("the account saved", () -> user.fls.size() == 1);
    }

    static EditText field(WizardFragmentAttributes anketa, String id) {
        // Searches the questionnaire's view; returns null while its questions are not yet built.
        return field(anketa.getView(), id);
    }

    static EditText field(View root, String id) {
        // Returns the first text field inside the row whose tag is an Attribute with this id, or
        // null if there is none.
        ViewGroupFinder finder = new ViewGroupFinder(id);
        finder.find(root);
        return finder.found;
    }

    /** The spinner of the attribute row tagged with this id. */
    static Spinner spinner(WizardFragmentAttributes anketa, String id) {
        ViewGroupFinder finder = new ViewGroupFinder(id);
        finder.find(anketa.getView());
        // Null if no row has this id; otherwise the row's first spinner in depth-first order,
        // which can also be null.
        return finder.row == null ? null : first(finder.row, Spinner.class);
    }

    static <T extends View> T first(View v, Class<T> type) {
        // Pre-order depth-first search: the view itself is checked before its children, and the
        // first match wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = first(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks an item once the spinner has been laid out (its first selection is the row's own). */
    static void select(Spinner spinner, int position) {
        until("the spinner on screen", spinner::isLaidOut);
        // Idling before setSelection lets the row's own first selection be delivered first, so it
        // cannot replace the pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        spinner.setSelection(position);
        until("the choice", () -> spinner.getSelectedItemPosition() == position);
        // The second idle lets the work started by the pick finish before the caller moves the
        // wizard on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Finds the text field of the attribute row tagged with this id. */
    static final class ViewGroupFinder {
        final String id;
        /**
         * Stays null until a matching row that holds a text field is found.
         */
        EditText found;
        /**
         * The matching row itself, set even when it has no text field, which is how spinner
         * reaches non-text rows.
         */
        View row;

        ViewGroupFinder(String id) { this.id = id; }

        void find(View v) {
            Object tag = v.getTag();
            // A matching row is not searched further. Once found holds a field, later matches are
            // ignored, but a match with no text field leaves found null, so a later row with the
            // same id can replace row.
            if (found == null && tag instanceof ru.alsatia.reception.objects.Attribute && id.equals(((ru.alsatia.reception.objects.Attribute) tag).id)) {
                row = v;
                found = firstEdit(v);
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i));
            }
        }

        /**
         * Depth-first search for the first text field; the subcategory search also uses it to
         * reach the field inside the search view.
         */
        static EditText firstEdit(View v) {
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                    if (e != null) return e;
                }
            }
            return null;
        }
    }

    /** city_1 starts with the district; the draft saved afterwards carries the district filter. */
    @Test
    public void districtGoesIntoTheDraftsFilter() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = directWizard("city_1");
        // city_1's wizard must open on the district step, and next moves it to the object step.
        page(wizard, WizardFragmentDistrict.class);
        next(wizard);
        page(wizard, WizardFragmentObject.class);
        wizard.onBackPressed();
        page(wizard, WizardFragmentDistrict.class);
        Thread.sleep(300);
        // Back on the district step, the first step, brings the offer to save, as in
        // leavingSavesDraft.
        wizard.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        // Only a draft whose JSON has a filter that is present and not JSON null counts.
        until("the draft", () -> server.getState().issues.values().stream().anyMatch(i -> i.draft && i.j.has("filter") && !i.j.get("filter").isJsonNull()));
    }

    /** A road_1 draft with its object and a short description, kept on the server and opened from my messages. */
    private CreateMessageFromDraftActivity openDraft() throws Exception {
        acceptAgreements();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MpObject o = object(main, "road_1");
        // The draft carries the description "Яма", the object's id and its address but no photo.
        // Its id is read from result.id and kept in draftId.
        draftId = post("v0.5/gorod/saveDraft", "{\"category_code\":\"road_1\",\"attributes\":[{\"id\":\"DESCRIPTION\",\"value\":\"Яма\"},{\"id\":\"OBJECT\",\"value\":\""
                + o.getId() + "\"},{\"id\":\"ADDRESS\",\"value\":\"" + o.getAddress() + "\"}]}").getAsJsonObject("result").get("id").getAsString();
        MyMessagesFragment f = MyMessagesFragment.Companion.newInstance();
        main.loadPage(f);
        AppHost.waitFor("my messages", () -> f.getView() != null);
        ((androidx.viewpager.widget.ViewPager) f.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        DraftIssuesFragment drafts = (DraftIssuesFragment) f.getChildFragmentManager().getFragments().stream()
                .filter(x -> x instanceof DraftIssuesFragment).findFirst().get();
        // The draft's row is recognised by "Дороги" appearing in the list's text.
        until("the draft", () -> drafts.getView() != null && AppHost.texts(drafts.getView().findViewById(R.id.recyclerView)).contains("Дороги"));
        tap(drafts.getView().findViewById(R.id.recyclerView), "Дороги");
        return (CreateMessageFromDraftActivity) AppHost.startNext();
    }

    /**
     * Set by openDraft; resumedDraftIsSentAsThatDraft looks the issue up by it.
     */
    private String draftId;

    /** A draft with its object but no photo opens from my messages at the photo step. */
    @Test
    public void draftResumesAtFirstUnfilledStep() throws Exception {
        // The draft already has an object and no photo, so the wizard must open at the photo step.
        page(openDraft(), WizardFragmentPhoto.class);
    }

    /** The resumed draft, completed, goes by sendDraft: the draft becomes the sent message under its id. */
    @Test
    public void resumedDraftIsSentAsThatDraft() throws Exception {
        CreateMessageFromDraftActivity wizard = openDraft();
        WizardFragmentPhoto photo = page(wizard, WizardFragmentPhoto.class);
        pickFromGallery(wizard, photo.getView().findViewById(R.id.tvAddFoto));
        until("the photo", photo::isAble2MoveNext);
        next(wizard);
        describe(wizard, "Яма у бордюра глубиной в ладонь");
        PhotosView summaryPhotos = page(wizard, CreateDraftMessageFragment.class).getView().findViewById(R.id.photosView);
        until("the photo in the summary", () -> summaryPhotos.getAdapter() != null && summaryPhotos.getAdapter().getItemCount() == 2);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        // The issue under the draft's own id must turn from draft to sent.
        until("the draft sent", () -> server.getState().issues.get(draftId) != null && !server.getState().issues.get(draftId).draft);
        // Only one issue exists for the user, so sending did not add a second message beside the
        // draft.
        assertEquals(1, server.getState().issues.values().stream().filter(i -> i.author == user).count());
        assertTrue(sent().j.toString().contains("Яма у бордюра глубиной в ладонь"));
    }

    private String rejectedIssue() throws Exception {
        acceptAgreements();
        MpObject o = entrance(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The issue is added directly on the server with a metro entrance as its object;
        // acceptAgreements beforehand keeps the server from refusing it.
        String id = post("v0.5/soesg/addIssue", "{\"category_code\":\"metro_1\",\"attributes\":[{\"id\":\"DESCRIPTION\",\"value\":\"Не работает эскалатор\"},"
                + "{\"id\":\"OBJECT\",\"value\":\"" + o.getId() + "\"}]}").getAsJsonObject("result").get("id").getAsString();
        return id;
    }

    /** A rejected message is opened again from its details, with the weekends loaded, and sent as the next try. */
    @Test
    public void rejectedMessageIsSentAgain() throws Exception {
        String id = rejectedIssue();
        // Marks the issue rejected with a reason before the details screen opens, so that screen
        // offers editing.
        server.getState().reject(id, "Уточните место");
        Activity details = Robolectric.buildActivity(IssueDetailsActivity.class, new Intent().putExtra("issueId", id)).setup().get();
        // The edit button exists and shows only once the details have loaded.
        AppHost.waitFor("the edit button", () -> details.findViewById(R.id.btnEdit) != null && details.findViewById(R.id.btnEdit).isShown());
        details.findViewById(R.id.btnEdit).performClick();
        CreatePrecedingMessageActivity wizard = (CreatePrecedingMessageActivity) AppHost.startNext();
        pickObject(wizard, "metro_1");
        describe(wizard, "Эскалатор у выхода 2 стоит");
        page(wizard, CreateDraftMessageFragment.class);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        State.Issue old = server.getState().issues.get(id);
        // Sending the new try fills next_try_issue_number in the old issue's reject object; until
        // then it is empty.
        until("the next try", () -> !old.j.getAsJsonObject("reject").get("next_try_issue_number").getAsString().isEmpty());
    }

    /** A follow-up to an answered message: one page, the description edited outside, sent with its preceding id. */
    @Test
    public void followUpIsSentWithPreceding() throws Exception {
        String id = rejectedIssue();
        // Gives the issue an answer, so a follow-up to it can be written.
        server.getState().answer(id, "Эскалатор исправен");
        Intent intent = new Intent().putExtra(CreatePrecedingMessageActivity.CATEGORY_CODE, "metro_1").putExtra("preceding_id", id)
                .putExtra(CreatePrecedingMessageActivity.CATEGORY_NAME, "Транспорт").putExtra(CreatePrecedingMessageActivity.ADDRESS, "Арбатская");
        ActivityController<CreateRejectedMessageActivity> controller = Robolectric.buildActivity(CreateRejectedMessageActivity.class, intent).setup();
        CreateRejectedMessageActivity a = controller.get();
        // The page body becomes visible only after the activity has loaded what it needs.
        until("the page", () -> a.findViewById(R.id.llBody) != null && a.findViewById(R.id.llBody).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.ctvDescription).performClick();
        Activity edit = AppHost.startNext();
        ((EditText) edit.findViewById(R.id.etDescription)).setText("Эскалатор снова стоит");
        // Done on the description editor returns the text to the follow-up page.
        shadowOf(edit).clickMenuItem(R.id.item_menu_done);
        until("the description", () -> screen(a).contains("Эскалатор снова стоит"));
        // turned: the follow-up's draft and its description stay
        CreateRejectedMessageActivity turned = controller.recreate().get();
        until("the description after turning", () -> screen(turned).contains("Эскалатор снова стоит"));
        shadowOf(turned).clickMenuItem(R.id.menu_send);
        // The follow-up is found on the server by its new description.
        until("the follow-up", () -> server.getState().issues.values().stream().anyMatch(i -> i.j.toString().contains("Эскалатор снова стоит")));
    }

    /** Scrolls the list until a row shows this text and taps it. */
    static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position in turn and idling 100 ms gets that row's holder bound
            // before it is read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && AppHost.texts(holder.itemView).contains(text)) {
                holder.itemView.performClick();
                return;
            }
        }
        // No matching row fails the test with the list's whole text, so the message shows what was
        // on screen.
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    /** The classifier from the main screen's button: the root group with this name opens the wizard. */
    static CreateNewMessageActivity classifier(String group) {
        Activity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // A known group name appearing shows that the groups have loaded from the server.
        AppHost.waitFor("the groups", () -> AppHost.texts(root).contains("Многоквартирный дом"));
        tap(root.findViewById(R.id.rvCategories), group);
        return (CreateNewMessageActivity) AppHost.startNext();
    }

    /** The subcategories' search filters the group's categories locally by name and keys; a pick opens its template. */
    @Test
    public void subcategorySearchFindsTheTopic() throws Exception {
        CreateNewMessageActivity wizard = classifier("Многоквартирный дом");
        page(wizard, SubcategoriesFragment.class);
        shadowOf(wizard).clickMenuItem(R.id.action_search);
        // The search is started for a result; Robolectric only records the intent, so the test
        // builds the search activity from that same intent.
        Intent request = shadowOf(wizard).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(SearchPlaceActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = ViewGroupFinder.firstEdit(search.findViewById(R.id.searchView));
        input.setText("л");
        // A single letter is too short to search and brings up the too-short notice.
        until("too short", () -> screen(search).contains(search.getString(R.string.too_short_input)));
        input.setText("застрял");
        // "застрял" is not part of "Неисправный лифт", so the match comes from the category's
        // keys, and an unrelated category must drop out.
        until("the lift", () -> screen(search).contains("Неисправный лифт") && !screen(search).contains("Грязь в подъезде"));
        tap(search.findViewById(R.id.rvCategories), "Неисправный лифт");
        assertTrue(search.isFinishing());
        // The search's result is handed back by hand for the same request, as the system would do.
        shadowOf(wizard).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        page(wizard, WizardFragmentObject.class);
        // The tapped topic decides the wizard's template.
        assertEquals("mkd_2", wizard.getTemplate().id);
    }

    /** The send step's summary; the description and the account number edited outside the wizard go into the message. */
    @Test
    public void summaryEditsDescriptionAndAttributes() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = directWizard("mkd_1");
        pickObject(wizard, "mkd_1");
        WizardFragmentAttributes anketa = page(wizard, WizardFragmentAttributes.class);
        until("the questions", () -> field(anketa, "ACCOUNT_NUMBER") != null);
        field(anketa, "ENTRANCE_NUM").setText("2");
        field(anketa, "ACCOUNT_NUMBER").setText("1234567890");
        next(wizard);
        until("the offer to keep the account", () -> shown("Сохранить") != null);
        // The negative button declines keeping the account, so no account is saved here.
        press(shown("Сохранить"), DialogInterface.BUTTON_NEGATIVE);
        describe(wizard, "Грязь на лестнице у лифта");
        page(wizard, CreateMessageFragment.class);
        // The summary shows the description together with the template's own notice once it is
        // built.
        until("the summary", () -> screen(wizard).contains("Грязь на лестнице у лифта") && screen(wizard).contains("Спасибо! Сообщение передано"));
        wizard.findViewById(R.id.ctvDescription).performClick();
        Activity description = AppHost.startNext();
        assertTrue(description instanceof ru.alsatia.reception.createmessage.activities.AddDescriptionActivity);
        ((EditText) description.findViewById(R.id.etDescription)).setText("Грязь на лестнице третьего этажа");
        shadowOf(description).clickMenuItem(R.id.item_menu_done);
        until("the new description", () -> screen(wizard).contains("Грязь на лестнице третьего этажа"));
        wizard.findViewById(R.id.ctvAttributes).performClick();
        Activity attributes = AppHost.startNext();
        assertTrue(attributes instanceof ru.alsatia.reception.createmessage.activities.AddAttributesActivity);
        View root = attributes.getWindow().getDecorView();
        // The attributes screen opens already holding the account number entered in the
        // questionnaire.
        until("the account field", () -> field(root, "ACCOUNT_NUMBER") != null && "1234567890".equals(field(root, "ACCOUNT_NUMBER").getText().toString()));
        field(root, "ACCOUNT_NUMBER").setText("1234567891");
        shadowOf(attributes).clickMenuItem(R.id.item_menu_done);
        until("the offer to keep the account", () -> shown("Сохранить") != null);
        // Changing the account brings the keep offer again; declining it returns to the summary.
        press(shown("Сохранить"), DialogInterface.BUTTON_NEGATIVE);
        until("back to the summary", attributes::isFinishing);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("sent", () -> sent() != null);
        // Both edits made outside the wizard reach the sent message.
        assertTrue(sent().j.toString().contains("1234567891") && sent().j.toString().contains("Грязь на лестнице третьего этажа"));
    }

    /** The server's success dialog, then "report another problem" restarts the wizard at the questionnaire with the same yard. */
    @Test
    public void anotherProblemRestartsWithTheSameObject() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = directWizard("yard_1");
        MpObject yard = object(wizard, "yard_1");
        page(wizard, WizardFragmentObject.class).onObjectSelected(yard);
        WizardFragmentAttributes anketa = page(wizard, WizardFragmentAttributes.class);
        until("the questions", () -> spinner(anketa, "PROBLEM_PLACE") != null);
        // Picks the second entry of the problem-place spinner before moving on.
        select(spinner(anketa, "PROBLEM_PLACE"), 1);
        next(wizard);
        describe(wizard, "Мусор у подъезда не вывозят неделю");
        page(wizard, CreateMessageFragment.class);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("the server's answer", () -> sent() != null && ShadowDialog.getLatestDialog() != null && dialogText().contains(sent().number()));
        press(DialogInterface.BUTTON_POSITIVE);
        // After OK on the number dialog, a second dialog offers to report another problem.
        until("the offer", () -> dialogText().contains("Сообщить о другой проблеме"));
        press(DialogInterface.BUTTON_POSITIVE);
        page(wizard, WizardFragmentAttributes.class);
        assertFalse(wizard.isFinishing());
        // The restarted wizard keeps the same yard in its row.
        assertEquals(yard.getId(), row(wizard).getObject());
    }

    /** A main-screen section linked to a category opens its template at once, with no category steps. */
    @Test
    public void mainScreenSectionOpensItsCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main page is loaded by hand if the activity did not show it on its own.
        if (main.findViewById(R.id.rvItems) == null) main.loadPage(MainFragment.Companion.newInstance());
        until("the sections", () -> main.findViewById(R.id.rvItems) != null && ((RecyclerView) main.findViewById(R.id.rvItems)).getAdapter().getItemCount() > 0
                && AppHost.texts(main.findViewById(R.id.rvItems)).length() > 0);
        RecyclerView items = main.findViewById(R.id.rvItems);
        // The sections come from the server, so the test waits for the yard-cleaning section to
        // appear.
        until("the server's sections", () -> items.getAdapter().getItemCount() > 0 && hasRow(items, "Уборка дворов"));
        tap(items, "Уборка дворов");
        CreateNewMessageActivity wizard = (CreateNewMessageActivity) AppHost.startNext();
        page(wizard, WizardFragmentObject.class);
        assertEquals("yard_1", wizard.getTemplate().id);
        // A step position of -1 means the wizard has no subcategory step and, on the next line, no
        // topic step.
        assertEquals(-1, wizard.getTimeLineController().getStepPosition(TimeLineStep.TimeLineStepType.SUBCATEGORY));
        assertEquals(-1, wizard.getTimeLineController().getStepPosition(TimeLineStep.TimeLineStepType.TOPIC));
    }

    static boolean hasRow(RecyclerView list, String text) {
        // Like tap, but only reports whether a row with the text exists; the shorter idle is
        // enough to bind each row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && AppHost.texts(holder.itemView).contains(text)) return true;
        }
        return false;
    }

    /** yard_4 lists the yards: the search narrows the list on the server and a tap takes the yard. */
    @Test
    public void objectListSearchesAndPicks() throws Exception {
        CreateNewMessageActivity wizard = directWizard("yard_4");
        WizardFragmentObjectList step = page(wizard, WizardFragmentObjectList.class);
        ListView list = step.getView().findViewById(R.id.lvPlaces);
        // More than four yards must be listed before the search, so a narrowed list can be told
        // apart from the full one.
        until("the yards", () -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        int all = list.getAdapter().getCount();
        AtomicReference<MenuItem> item = new AtomicReference<>();
        // The search item is polled because the toolbar menu and its SearchView can appear only
        // after the step has loaded.
        until("the search box", () -> {
            item.set(wizard.getToolbar().getMenu().findItem(R.id.ic_menu_search));
            return item.get() != null && item.get().getActionView() instanceof SearchView;
        });
        ((SearchView) item.get().getActionView()).setQuery("Речная", true);
        until("the found yards", () -> {
            int n = list.getAdapter().getCount();
            // The search must narrow the list, to at least two entries but fewer than all.
            if (n < 2 || n >= all) return false;
            // The loop starts at index 1, so the first entry does not have to hold "Речная".
            for (int i = 1; i < n; i++) if (!((MpObject) list.getAdapter().getItem(i)).getName().contains("Речная")) return false;
            return true;
        });
        MpObject picked = (MpObject) list.getAdapter().getItem(1);
        // Clicks position 1, the first entry the check above covered, and the wizard moves to the
        // description step.
        list.performItemClick(null, 1, 1);
        page(wizard, WizardFragmentDescription.class);
        assertEquals(picked.getId(), row(wizard).getObject());
    }

    /** city_14 asks for the place first; a house turns it into mkd_23, whose template goes on with the house. */
    @Test
    public void pendingCategoryTakesItsCodeFromTheObject() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = classifier("Город");
        PlaceFragment topic = page(wizard, PlaceFragment.class);
        until("the topics", () -> AppHost.texts(topic.getView()).contains("Наледь и сосульки"));
        // This topic has no fixed category yet, so the wizard asks for the place first.
        tap(topic.getView().findViewById(R.id.rvCategories), "Наледь и сосульки");
        MpObject house = object(wizard, "mkd_1");
        WizardFragmentPendingObject pending = page(wizard, WizardFragmentPendingObject.class);
        pending.onObjectSelected(house);
        // its view made again, as on coming back to it: the chosen house still lets the wizard move on
        pending.getFragmentManager().beginTransaction().detach(pending).commitNow();
        // Detaching and attaching rebuilds the fragment's view; the chosen house must still let
        // the step move on.
        pending.getFragmentManager().beginTransaction().attach(pending).commitNow();
        assertTrue(pending.isAble2MoveNext());
        describe(wizard, "Сосульки над входом в подъезд");
        // The template has become mkd_23 by the time the description is done.
        assertEquals("mkd_23", wizard.getTemplate().id);
        page(wizard, CreateMessageFragment.class);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("sent", () -> sent() != null);
        assertEquals("mkd_23", sent().j.getAsJsonObject("category").get("code").getAsString());
        // The sent message carries both the category code taken from the house and the house's id.
        assertEquals(house.getId(), sent().j.getAsJsonObject("object").get("id").getAsString());
    }

    /** stop_9's route list comes from the stop's details; the chosen route is kept. */
    @Test
    public void busStopsComeFromTheStopsDetails() throws Exception {
        CreateNewMessageActivity wizard = directWizard("stop_9");
        pickObject(wizard, "stop_9");
        WizardFragmentAttributes anketa = page(wizard, WizardFragmentAttributes.class);
        // The routes load from the stop's details, so the spinner is awaited until it holds more
        // than one entry.
        until("the routes", () -> spinner(anketa, "ROUTE_ID") != null && spinner(anketa, "ROUTE_ID").getCount() > 1);
        Spinner routes = spinner(anketa, "ROUTE_ID");
        // If no route has id 12, route stays -1, and select waits for a position the spinner never
        // reaches.
        int route = -1;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < routes.getCount(); i++) {
            BusStop stop = (BusStop) routes.getAdapter().getItem(i);
            names.append(stop.getRouteShortName()).append(' ');
            if (stop.getRouteId() == 12) route = i;
        }
        // Both route names must be present; the assertion message is the whole list of names.
        assertTrue(names.toString(), names.toString().contains("м12") && names.toString().contains("т38"));
        select(routes, route);
        next(wizard);
        page(wizard, WizardFragmentDescription.class);
        // The chosen route is kept in the row's attributes JSON as the string "12".
        assertTrue(row(wizard).getAttributes(), row(wizard).getAttributes().contains("\"ROUTE_ID\":\"12\""));
    }

    /** Photos on the photo step: from the camera, viewed, rotated in the editor, deleted. */
    @Test
    public void photosAreTakenEditedAndDeleted() throws Exception {
        CreateNewMessageActivity wizard = directWizard("road_1");
        pickObject(wizard, "road_1");
        WizardFragmentPhoto step = page(wizard, WizardFragmentPhoto.class);
        step.getView().findViewById(R.id.tvAddFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llMakePic).performClick();
        // The camera intent names in EXTRA_OUTPUT the file the photo is to be written to.
        Intent camera = shadowOf(wizard).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes three bytes to that path in place of the camera, then reports success.
        Files.write(new File(out.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, new Intent());
        PhotosView photos = step.getView().findViewById(R.id.photosView);
        // Two children show up once the photo is taken; child 1 is the one whose click opens the
        // photo's menu.
        until("the photo", () -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_see));
        // Back while the viewer is open is handled by the step, which returns true.
        assertTrue("back closes the viewer", step.onBackPressed());
        photos.getChildAt(1).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_edit));
        Intent editRequest = shadowOf(wizard).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editRequest).setup().get();
        // The editor is ready once its crop view can give back an image.
        until("the photo in the editor", () -> ((com.theartofdev.edmodo.cropper.CropImageView) editor.findViewById(R.id.cropImageView)).getCroppedImage() != null);
        editor.findViewById(R.id.ivRotateRight).performClick();
        shadowOf(editor).clickMenuItem(R.id.item_menu_done);
        until("the edited photo", editor::isFinishing);
        // The editor's result is handed back by hand for the same request.
        shadowOf(wizard).receiveResult(editRequest, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The photo is counted once in the local database for this message, and the photos view
        // has finished its layout.
        until("saved", () -> ru.alsatia.reception.db.DbSelectorData.init.getCountPhoto(wizard.messageId) == 1 && !photos.isLayoutRequested());
        photos.getChildAt(1).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        until("the question", () -> shown("Удалить фото") != null);
        press(shown("Удалить фото"), DialogInterface.BUTTON_POSITIVE);
        // After deletion no photo is counted, and the step can no longer move on, since the photo
        // is required.
        until("deleted", () -> ru.alsatia.reception.db.DbSelectorData.init.getCountPhoto(wizard.messageId) == 0 && !step.isAble2MoveNext());
    }
}
