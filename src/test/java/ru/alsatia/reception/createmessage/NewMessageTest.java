package ru.alsatia.reception.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.BuildConfig;
import ru.alsatia.reception.R;
import ru.alsatia.reception.createmessage.activities.CreateMessageFromDraftActivity;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreateRejectedMessageActivity;
import ru.alsatia.reception.createmessage.classifier.categories.CategoriesActivity;
import ru.alsatia.reception.createmessage.fragments.CreateDraftMessageFragment;
import ru.alsatia.reception.createmessage.fragments.CreateMessageFragment;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.mosnetwork.utils.Query;
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity;
import ru.alsatia.reception.mymessages.issues.fragments.DraftIssuesFragment;
import ru.alsatia.reception.mymessages.MyMessagesFragment;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.photos.editor.PhotoEditorActivity;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.mosnetwork.request.Session;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDistrict;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;
import ru.alsatia.reception.wizard.fragments.WizardFragmentPhoto;
import stubserver.State;
import stubserver.StubServer;

/** New message jobs: the classifier, the template's steps, photos, sending, agreements, drafts, re-sending and follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    private StubServer server;
    private State.User user;
    private String session;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        user = server.getState().users.get("79990000001");
        session = post("v0.1/auth/virtualLogin", "{\"auth\":{\"login\":\"79990000001\",\"password\":\"demo12345\"}}").get("session_id").getAsString();
        Session.initialize(RuntimeEnvironment.getApplication());
        Session.setSession(session);
        Crouton.cancelAllCroutons();
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("session_id", session);
        try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void acceptAgreements() {
        user.agreements.add("eula");
        user.agreements.add("personal_data");
    }

    /** Idles the main looper, its delayed work included, until the condition holds. */
    static void until(String what, BooleanSupplier condition) {
        try {
            AppHost.waitFor(what, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; dialog: " + (ShadowDialog.getLatestDialog() == null ? null
                    : AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return AppHost.texts(dialog().getWindow().getDecorView());
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /** The wizard's page shown now, once it is of this type and on screen. */
    static <T extends Fragment> T page(TimeLineBaseActivity a, Class<T> type) {
        AtomicReference<Fragment> shown = new AtomicReference<>();
        until(type.getSimpleName(), () -> {
            TimeLineController t = a.getTimeLineController();
            Fragment f = t.getCurrentPosition() < t.getWizardFragments().size() ? t.getWizardFragments().get(t.getCurrentPosition()) : null;
            shown.set(f);
            return type.isInstance(f) && f.isResumed() && f.getView() != null;
        });
        return type.cast(shown.get());
    }

    static CreateNewMessageActivity directWizard(String code) {
        Intent intent = new Intent().putExtra(CreateNewMessageActivity.CATEGORY_CODE, code)
                .putExtra(CreateNewMessageActivity.WITHOUT_CATEGORY_SELECTION, true);
        CreateNewMessageActivity wizard = Robolectric.buildActivity(CreateNewMessageActivity.class, intent).setup().get();
        AppHost.waitFor("the template", () -> !"0".equals(wizard.messageId) && wizard.getTemplate() != null);
        return wizard;
    }

    /** The first object of the category, as the map's list hands it to the step. */
    static MpObject object(Activity activity, String code) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new Query(activity).init("v0.5/gorod", "findObjects").addParam("category_code", code).addParam("limit", 1)
                .getObjectResult(answer::set);
        AppHost.waitFor("objects", () -> answer.get() != null);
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
        page(wizard, WizardFragmentObject.class).onObjectSelected(code.startsWith("metro") ? entrance(wizard) : object(wizard, code));
    }

    static void next(Activity a) {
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
        Uri uri = Uri.parse("content://gallery/images/" + System.nanoTime());
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** road_1: object, a photo from the gallery, a description, then the send step. */
    private CreateNewMessageActivity readyToSend() {
        CreateNewMessageActivity wizard = directWizard("road_1");
        pickObject(wizard, "road_1");
        WizardFragmentPhoto photo = page(wizard, WizardFragmentPhoto.class);
        next(wizard);
        assertTrue("a required photo is missing", photo.isVisible());
        pickFromGallery(wizard, photo.getView().findViewById(R.id.tvAddFoto));
        until("the photo", photo::isAble2MoveNext);
        next(wizard);
        describe(wizard, "Глубокая яма у остановки");
        CreateMessageFragment send = page(wizard, CreateMessageFragment.class);
        until("the summary", () -> screen(wizard).contains("Глубокая яма у остановки"));
        return wizard;
    }

    private State.Issue sent() {
        return server.getState().issues.values().stream().filter(i -> i.author == user && !i.draft).findFirst().orElse(null);
    }

    @Test
    public void classifierListsServerGroupsAndOpensWizard() throws Exception {
        Activity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor("the groups", () -> AppHost.texts(root).contains("Многоквартирный дом"));
        RecyclerView list = root.findViewById(R.id.rvCategories);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity wizard = AppHost.startNext();
        assertTrue(wizard instanceof CreateNewMessageActivity);
        AppHost.waitFor("the subcategories", () -> AppHost.texts(wizard.getWindow().getDecorView()).length() > 0);
    }

    /** Leaving the wizard on its first step offers a draft; yes keeps it on the server. */
    @Test
    public void leavingSavesDraft() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = directWizard("road_1");
        wizard.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor("the draft", () -> server.getState().issues.values().stream().anyMatch(i -> i.draft));
    }

    /** The whole road_1 template: the photo is uploaded, then the message is added and gets its number. */
    @Test
    public void sendsWithPhotoAndGetsNumber() throws Exception {
        acceptAgreements();
        CreateNewMessageActivity wizard = readyToSend();
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("the server's answer", () -> sent() != null && ShadowDialog.getLatestDialog() != null && dialogText().contains(sent().number()));
        assertEquals(1, server.getState().photos.size());
        assertTrue(sent().j.toString().contains("Глубокая яма у остановки") && sent().j.toString().contains("/photos/"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(wizard.isFinishing());
    }

    /** Not yet accepted agreements (4123): OK shows them, accepting sends acceptAgreements, and the next send goes through. */
    @Test
    public void agreementsThenSendAgain() throws Exception {
        CreateNewMessageActivity wizard = readyToSend();
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("the refusal", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("соглашения"));
        press(DialogInterface.BUTTON_POSITIVE);
        until("the first agreement", () -> dialogText().contains("Пользовательское соглашение"));
        press(DialogInterface.BUTTON_POSITIVE);
        until("the second agreement", () -> dialogText().contains("персональных данных"));
        press(DialogInterface.BUTTON_POSITIVE);
        until("accepted", () -> user.agreements.size() == 2);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        until("sent", () -> sent() != null);
    }

    /** mkd_1's questionnaire: an empty required field stops the step, a wrong account number is refused by the server. */
    @Test
    public void questionnaireChecksRequiredAndAccountNumber() throws Exception {
        CreateNewMessageActivity wizard = directWizard("mkd_1");
        pickObject(wizard, "mkd_1");
        WizardFragmentAttributes anketa = page(wizard, WizardFragmentAttributes.class);
        until("the questions", () -> field(anketa, "ACCOUNT_NUMBER") != null);
        next(wizard);
        until("the required message", () -> screen(wizard).contains("Заполните поле"));
        field(anketa, "ENTRANCE_NUM").setText("2");
        field(anketa, "ACCOUNT_NUMBER").setText("12345");
        next(wizard);
        until("the refusal", () -> ShadowDialog.getLatestDialog() != null && dialogText().contains("лицевого счёта"));
        assertTrue(page(wizard, WizardFragmentAttributes.class) == anketa);
        press(DialogInterface.BUTTON_POSITIVE);
        field(anketa, "ACCOUNT_NUMBER").setText("1234567890");
        next(wizard);
        until("the offer to keep the account", () -> dialogText().contains("Сохранить"));
        press(DialogInterface.BUTTON_POSITIVE);
        until("the account saved", () -> user.fls.size() == 1);
    }

    static EditText field(WizardFragmentAttributes anketa, String id) {
        ViewGroupFinder finder = new ViewGroupFinder(id);
        finder.find(anketa.getView());
        return finder.found;
    }

    /** Finds the text field of the attribute row tagged with this id. */
    static final class ViewGroupFinder {
        final String id;
        EditText found;

        ViewGroupFinder(String id) { this.id = id; }

        void find(View v) {
            Object tag = v.getTag();
            if (found == null && tag instanceof ru.alsatia.reception.objects.Attribute && id.equals(((ru.alsatia.reception.objects.Attribute) tag).id)) {
                found = firstEdit(v);
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) find(((android.view.ViewGroup) v).getChildAt(i));
            }
        }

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
        page(wizard, WizardFragmentDistrict.class);
        next(wizard);
        page(wizard, WizardFragmentObject.class);
        wizard.onBackPressed();
        page(wizard, WizardFragmentDistrict.class);
        Thread.sleep(300);
        wizard.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        until("the draft", () -> server.getState().issues.values().stream().anyMatch(i -> i.draft && i.j.has("filter") && !i.j.get("filter").isJsonNull()));
    }

    /** A draft with its object but no photo opens from my messages at the photo step. */
    @Test
    public void draftResumesAtFirstUnfilledStep() throws Exception {
        acceptAgreements();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MpObject o = object(main, "road_1");
        post("v0.5/gorod/saveDraft", "{\"category_code\":\"road_1\",\"attributes\":[{\"id\":\"DESCRIPTION\",\"value\":\"Яма\"},{\"id\":\"OBJECT\",\"value\":\""
                + o.getId() + "\"},{\"id\":\"ADDRESS\",\"value\":\"" + o.getAddress() + "\"}]}");
        MyMessagesFragment f = MyMessagesFragment.Companion.newInstance();
        main.loadPage(f);
        AppHost.waitFor("my messages", () -> f.getView() != null);
        ((androidx.viewpager.widget.ViewPager) f.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        DraftIssuesFragment drafts = (DraftIssuesFragment) f.getChildFragmentManager().getFragments().stream()
                .filter(x -> x instanceof DraftIssuesFragment).findFirst().get();
        AppHost.waitFor("the draft", () -> drafts.getView() != null && ((RecyclerView) drafts.getView().findViewById(R.id.recyclerView)).getChildCount() == 1);
        ((RecyclerView) drafts.getView().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        CreateMessageFromDraftActivity wizard = (CreateMessageFromDraftActivity) AppHost.startNext();
        page(wizard, WizardFragmentPhoto.class);
    }

    private String rejectedIssue() throws Exception {
        acceptAgreements();
        MpObject o = entrance(Robolectric.buildActivity(MainActivity.class).setup().get());
        String id = post("v0.5/soesg/addIssue", "{\"category_code\":\"metro_1\",\"attributes\":[{\"id\":\"DESCRIPTION\",\"value\":\"Не работает эскалатор\"},"
                + "{\"id\":\"OBJECT\",\"value\":\"" + o.getId() + "\"}]}").getAsJsonObject("result").get("id").getAsString();
        return id;
    }

    /** A rejected message is opened again from its details, with the weekends loaded, and sent as the next try. */
    @Test
    public void rejectedMessageIsSentAgain() throws Exception {
        String id = rejectedIssue();
        server.getState().reject(id, "Уточните место");
        Activity details = Robolectric.buildActivity(IssueDetailsActivity.class, new Intent().putExtra("issueId", id)).setup().get();
        AppHost.waitFor("the edit button", () -> details.findViewById(R.id.btnEdit) != null && details.findViewById(R.id.btnEdit).isShown());
        details.findViewById(R.id.btnEdit).performClick();
        CreatePrecedingMessageActivity wizard = (CreatePrecedingMessageActivity) AppHost.startNext();
        pickObject(wizard, "metro_1");
        describe(wizard, "Эскалатор у выхода 2 стоит");
        page(wizard, CreateDraftMessageFragment.class);
        shadowOf(wizard).clickMenuItem(R.id.menu_send);
        State.Issue old = server.getState().issues.get(id);
        until("the next try", () -> !old.j.getAsJsonObject("reject").get("next_try_issue_number").getAsString().isEmpty());
    }

    /** A follow-up to an answered message: one page, the description edited outside, sent with its preceding id. */
    @Test
    public void followUpIsSentWithPreceding() throws Exception {
        String id = rejectedIssue();
        server.getState().answer(id, "Эскалатор исправен");
        Intent intent = new Intent().putExtra(CreatePrecedingMessageActivity.CATEGORY_CODE, "metro_1").putExtra("preceding_id", id)
                .putExtra(CreatePrecedingMessageActivity.CATEGORY_NAME, "Транспорт").putExtra(CreatePrecedingMessageActivity.ADDRESS, "Арбатская");
        CreateRejectedMessageActivity a = Robolectric.buildActivity(CreateRejectedMessageActivity.class, intent).setup().get();
        AppHost.waitFor("the page", () -> a.findViewById(R.id.ctvDescription) != null);
        a.findViewById(R.id.ctvDescription).performClick();
        Activity edit = AppHost.startNext();
        ((EditText) edit.findViewById(R.id.etDescription)).setText("Эскалатор снова стоит");
        shadowOf(edit).clickMenuItem(R.id.item_menu_done);
        until("the description", () -> screen(a).contains("Эскалатор снова стоит"));
        shadowOf(a).clickMenuItem(R.id.menu_send);
        until("the follow-up", () -> server.getState().issues.values().stream().anyMatch(i -> i.j.toString().contains("Эскалатор снова стоит")));
    }

    /** Photos on the photo step: from the camera, viewed, rotated in the editor, deleted. */
    @Test
    public void photosAreTakenEditedAndDeleted() throws Exception {
        CreateNewMessageActivity wizard = directWizard("road_1");
        pickObject(wizard, "road_1");
        WizardFragmentPhoto step = page(wizard, WizardFragmentPhoto.class);
        step.getView().findViewById(R.id.tvAddFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llMakePic).performClick();
        Intent camera = shadowOf(wizard).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, new Intent());
        PhotosView photos = step.getView().findViewById(R.id.photosView);
        until("the photo", () -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_see));
        assertTrue("back closes the viewer", step.onBackPressed());
        photos.getChildAt(1).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_edit));
        Intent editRequest = shadowOf(wizard).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editRequest).setup().get();
        editor.findViewById(R.id.ivRotateRight).performClick();
        shadowOf(editor).clickMenuItem(R.id.item_menu_done);
        until("the edited photo", editor::isFinishing);
        shadowOf(wizard).receiveResult(editRequest, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        until("saved", () -> ru.alsatia.reception.db.DbSelectorData.init.getCountPhoto(wizard.messageId) == 1 && !photos.isLayoutRequested());
        photos.getChildAt(1).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        press(DialogInterface.BUTTON_POSITIVE);
        until("deleted", () -> ru.alsatia.reception.db.DbSelectorData.init.getCountPhoto(wizard.messageId) == 0 && !step.isAble2MoveNext());
    }
}
