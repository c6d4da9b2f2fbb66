/*
 * Robolectric tests that drive the app's object-picking map and the screens built around it
 * against a StubServer, then check both what the screens show and what the server state holds
 * afterwards. The screens covered are GetObjectActivity, the message wizard, subscriptions, the
 * metro scheme and profile regions. Before each test, login() starts a fresh server, routes HTTP
 * through it, logs the seeded user in and stores the session for the app, and stop() shuts the
 * server down. The helpers find an ObjectMapFragment once its map exists, move the camera and send
 * a synthetic tap to the map surface, and read the bottom panel's text. Taking an object is always
 * a click on that panel, after which the test waits for the activity to finish and reads the
 * returned MpObject.
 */
package ru.alsatia.reception.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alsatia.reception.AppHost.pinShown;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.R;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.activities.GetObjectActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mayor.activities.MayorIdeasRootActivity;
import ru.alsatia.reception.objects.Candidate;
import ru.alsatia.reception.regions.RegionsView;
import ru.alsatia.reception.tools.ui.CustomAutoCompliteEditText;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.userprofile.personal.fragments.PersonalFragment;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.metro.MetroFragment;
import ru.alsatia.reception.map.model.LocationPage;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.mayor.dialogs.InputAddressAlertDialog;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.subscriptions.fragments.SubscriptionsFragment;
import ru.alsatia.reception.subscriptions.fragments.SubscriptionsObjectsFragment;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDistrict;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;
import stubserver.State;
import stubserver.StubServer;

/**
 * The three fields are set again by login() before every test and are shared by the test methods
 * and the few instance helpers, such as locationPage, that need the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * Created fresh in login() for each test; tests read its State to check what the app stored,
     * such as virtual objects, subscriptions and the profile address.
     */
    private StubServer server;
    /**
     * Tests change this user's agreements and subscriptions before any screen loads, and later
     * assert on the same object after app actions, such as user.subscriptions after a delete.
     */
    private State.User user;
    /**
     * The session id returned by AppHost.login; it is written to SessionStorage and also sent with
     * direct posts such as getTemplate and addIssue.
     */
    private String session;

    @Before
    public void login() throws Exception {
        // The server must be running first, because the proxy port set just below is read from it.
        server = AppHost.startServer();
        // the outside hosts the app calls (the geocoder) reach the stand-in as through a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is taken from this test's own server, so requests never reach an instance left
        // over from an earlier test.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The user is looked up before AppHost.login so that state can be changed before the
        // session exists.
        user = server.getState().users.get("79990000001");
        // Both agreements are on the user before login runs, so they are already in the server
        // state when the app makes its first request.
        user.agreements.add("eula");
        user.agreements.add("personal_data");
        session = AppHost.login();
        // The session is stored under the application context, and every activity built later in
        // the test is created from that context.
        new SessionStorage(RuntimeEnvironment.getApplication()).setSessionId(session);
    }

    @After
    public void stop() {
        // If startServer threw, server is still null, and this check keeps the teardown from
        // adding a NullPointerException on top of that error.
        if (server != null) server.stop();
    }

    /**
     * The cast requires a FragmentActivity host; GetObjectActivity and the activity started from
     * the subscriptions list are passed here.
     */
    private static ObjectMapFragment mapOf(Activity a) {
        return mapIn(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager());
    }

    /**
     * The wait ends only when an ObjectMapFragment's getMap() is non-null, so a fragment that is
     * attached but has no map yet is not returned.
     */
    private static ObjectMapFragment mapIn(androidx.fragment.app.FragmentManager fragments) {
        // This is a one-element array because the lambda cannot assign to a local variable; it
        // carries the match out of the wait condition.
        ObjectMapFragment[] f = new ObjectMapFragment[1];
        AppHost.waitFor("the map", () -> {
            for (androidx.fragment.app.Fragment x : fragments.getFragments())
                if (x instanceof ObjectMapFragment && ((ObjectMapFragment) x).getMap() != null) f[0] = (ObjectMapFragment) x;
            return f[0] != null;
        });
        return f[0];
    }

    /** The map of the wizard's place step. */
    private static ObjectMapFragment wizardMap(CreateNewMessageActivity wizard) {
        // In the wizard, the map sits in the child fragment manager of the WizardFragmentObject
        // page, not in the activity's own manager, so it is searched there.
        return mapIn(AppHost.page(wizard, WizardFragmentObject.class).getChildFragmentManager());
    }

    /** Takes the object in the panel; the wizard goes on past its place step with that object in its message. */
    private static String takenInWizard(CreateNewMessageActivity wizard, ObjectMapFragment map) {
        // A click on the panel takes the object it shows; this is the same action that ends a pick
        // in GetObjectActivity.
        map.getView().findViewById(R.id.rlPanel).performClick();
        // The step counts as passed once the current position no longer points at a
        // WizardFragmentObject. The size check comes first so that get() is never called with a
        // position past the end.
        AppHost.until("the next step", () -> {
            TimeLineController t = wizard.getTimeLineController();
            return t.getCurrentPosition() < t.getWizardFragments().size() && !(t.getWizardFragments().get(t.getCurrentPosition()) instanceof WizardFragmentObject);
        });
        // The id is read through AppHost.row on the wizard only after the step has moved on, so it
        // reflects what the panel click put into the message.
        return AppHost.row(wizard).getObject();
    }

    /** The yard_1 wizard's map shows the yards in view; a tapped yard is taken. */
    @Test
    public void yardIsPickedOnTheWizardsMap() {
        CreateNewMessageActivity wizard = AppHost.directWizard("yard_1");
        ObjectMapFragment map = wizardMap(wizard);
        // Zoom 16 on the yard's point puts that point at the centre of the map, which is where
        // tapCenter aims.
        map.getMap().zoomTo(new LatLng(55.7598, 37.615), 16f);
        // The tap waits for pin 7002 to be drawn; tapping before the yards load would hit empty
        // map.
        AppHost.waitFor("the yards in view", () -> pinShown(map, "7002"));
        tapCenter(map);
        AppHost.waitFor("the yard", () -> panel(map).contains("Двор у дома Садово-Липовая улица, дом 3"));
        assertEquals("7002", takenInWizard(wizard, map));
    }

    /** In the city_1 wizard, after the district, a tapped point's address becomes a virtual object on the server, and the wizard takes it. */
    @Test
    public void tappedAddressInTheWizardBecomesAVirtualObject() {
        CreateNewMessageActivity wizard = AppHost.directWizard("city_1");
        // Waiting for the district page ensures the wizard is on that step before the next menu
        // item moves it to the place step.
        AppHost.page(wizard, WizardFragmentDistrict.class);
        shadowOf(wizard).clickMenuItem(R.id.item_menu_next);
        ObjectMapFragment map = wizardMap(wizard);
        // The point has no yard pin, so the tap produces a geocoded address in the panel instead
        // of an existing object.
        tap(map, new LatLng(55.7595, 37.6147));
        AppHost.waitFor("the address", () -> panel(map).contains("Садово-Липовая улица, дом 3"));
        String id = takenInWizard(wizard, map);
        // The wizard's object id is matched against the server's virtualObjects; findFirst().get()
        // throws if the server never created an object with that id.
        JsonObject stored = server.getState().virtualObjects.stream().filter(v -> v.get("id").getAsString().equals(id)).findFirst().get();
        assertEquals("Москва, Садово-Липовая улица, дом 3", stored.get("address").getAsString());
    }

    /** Moves the map to the point and taps the screen a little above it (where a pin standing on it is). */
    private static void tap(ObjectMapFragment f, LatLng point) {
        // The camera is centred on the point at zoom 16, so the later tap at the surface centre
        // lands on the point.
        f.getMap().zoomTo(point, 16f);
        tapCenter(f);
    }

    private static void tapCenter(ObjectMapFragment f) {
        // The touch goes to the SupportMapFragment's own view (id map) inside the
        // ObjectMapFragment, not to the fragment's root view.
        View surface = ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getView();
        // Before layout the width is 0, and the computed tap point would be at the top-left corner
        // instead of the centre.
        AppHost.waitFor("the map laid out", () -> surface.getWidth() > 0);
        // The tap is 10 pixels above the centre, where a pin drawn standing on the centred point
        // has its body. For example, a 1080×1920 surface is tapped at (540, 950).
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f - 10;
        // Both events share the down time t, and the UP comes 50 ms after the DOWN, so the pair
        // forms one short tap.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper 500 ms runs any delayed work queued by the tap before the
        // caller checks the panel or a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String panel(ObjectMapFragment f) {
        // The result is all text under rlPanel; an empty panel gives blank text, which
        // ideaAddressIsTakenOnlyInsideTheDistrictOutline checks with trim().
        return AppHost.texts(f.getView().findViewById(R.id.rlPanel));
    }

    @Test
    public void subscriptionAddressIsPickedOnTheMapListedAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscriptionsFragment list = SubscriptionsFragment.Companion.newInstance();
        main.loadPage(list);
        // The empty-state view must be shown first, which proves the seeded user starts with no
        // subscriptions.
        AppHost.waitFor("the empty list", () -> list.getView() != null && list.getView().findViewById(R.id.tvEmpty).isShown());
        list.getView().findViewById(R.id.ivAddAddress).performClick();
        // The add button is expected to start an activity, and AppHost.startNext returns it as a
        // built activity hosting the map.
        Activity pick = AppHost.startNext();
        ObjectMapFragment map = mapOf(pick);
        tap(map, new LatLng(55.7586, 37.61));
        AppHost.waitFor("the address in the panel", () -> panel(map).contains("Кленовый бульвар, дом 12"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        // The pick activity finishing is the signal that the panel click has completed and the
        // result is set.
        AppHost.waitFor("the picked address stored", pick::isFinishing);
        // The server-side subscription list gains address id 5002 for the tapped point before the
        // list screen is told anything.
        assertTrue(user.subscriptions.contains(5002));
        // Robolectric does not pass results between activities by itself, so the pick's result
        // code and intent are delivered to main against the intent main started for result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        RecyclerView rows = list.getView().findViewById(R.id.rvSubscriptions);
        AppHost.waitFor("the subscription listed", () -> AppHost.texts(rows).contains("Кленовый бульвар, дом 12"));
    }

    @Test
    public void tapGeocodesAnAddressAndATapOnNothingOffersManualInput() {
        // Only the ADDRESS constructor is given, so a tap is answered with a geocoded address
        // rather than an object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetObjectActivity.class)
                .putExtra(GetObjectActivity.MODE, GetObjectActivity.MODE_NO_OBJECT_LIST).putExtra(GetObjectActivity.CONSTRUCTORS, new String[]{"ADDRESS"});
        ObjectMapFragment map = mapOf(Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get());
        tap(map, new LatLng(55.7595, 37.6147));
        AppHost.waitFor("the geocoded address", () -> panel(map).contains("Садово-Липовая улица, дом 3"));
        // A second tap at a point with no geocoded address is expected to open
        // InputAddressAlertDialog for typing one.
        tap(map, new LatLng(55.80, 37.75));
        AppHost.waitFor("the manual input dialog", () -> ShadowDialog.getLatestDialog() instanceof InputAddressAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        InputAddressAlertDialog dialog = (InputAddressAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAddress)).setText("Москва, Лесная поляна, строение 1");
        // After the positive button is clicked, the typed text replaces the panel content, which
        // the next wait checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the typed address", () -> panel(map).contains("Лесная поляна, строение 1"));
    }

    @Test
    public void objectsInViewArePickedWithTheirDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetObjectActivity.class).putExtra(GetObjectActivity.CATEGORY_CODE, "yard_1")
                .putExtra(GetObjectActivity.MODE, GetObjectActivity.MODE_NO_OBJECT_LIST).putExtra(GetObjectActivity.CONSTRUCTORS, new String[]{"OBJECT"});
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
        ObjectMapFragment map = mapOf(a);
        map.getMap().zoomTo(new LatLng(55.7598, 37.615), 16f);
        AppHost.waitFor("the objects in view", () -> pinShown(map, "7002"));
        tapCenter(map);
        // The panel shows the object's name and its address on two lines, separated by a newline.
        AppHost.waitFor("the panel", () -> panel(map).contains("Двор у дома Садово-Липовая улица, дом 3\nМосква, Садово-Липовая улица, дом 3"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        AppHost.waitFor("the object returned", a::isFinishing);
        // The picked object comes back as a parcelable MpObject under GetObjectActivity.OBJECT in
        // the result intent.
        assertEquals("7002", ((MpObject) shadowOf(a).getResultIntent().getParcelableExtra(GetObjectActivity.OBJECT)).getId());
    }

    private static Intent pick(String category, String... constructors) {
        // Every intent built here is in MODE_NO_OBJECT_LIST; the list-mode tests build their
        // intents directly or remove MODE afterwards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetObjectActivity.class).putExtra(GetObjectActivity.MODE, GetObjectActivity.MODE_NO_OBJECT_LIST);
        // A null category leaves CATEGORY_CODE absent rather than putting a null extra.
        if (category != null) intent.putExtra(GetObjectActivity.CATEGORY_CODE, category);
        // With no constructors, the extra is left out; for example, pick("road_1") carries only
        // MODE and CATEGORY_CODE.
        return constructors.length == 0 ? intent : intent.putExtra(GetObjectActivity.CONSTRUCTORS, constructors);
    }

    private static MapOptions flags(String json) throws Exception {
        // Flags are JSON with string values, for example {"odh":"true"}, and are passed to the
        // activity as BUSINESS_FLAGS.
        return new MapOptions(new JSONObject(json));
    }

    private static MpObject returned(Activity a) {
        // Finishing is awaited first, because the result intent is read only after the activity
        // has decided to close.
        AppHost.waitFor("the object returned", a::isFinishing);
        return (MpObject) shadowOf(a).getResultIntent().getParcelableExtra(GetObjectActivity.OBJECT);
    }

    private static GoogleMap googleMap(ObjectMapFragment f) {
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        // Idling the main looper lets the callback run before returning; if it never ran, the
        // method would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return m[0];
    }

    private static boolean inView(ObjectMapFragment f, double lat, double lng) {
        // The check uses the visible region's bounds, so a point inside the current camera view
        // counts even if no pin is drawn there.
        return googleMap(f).getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(lat, lng));
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        // A match must also be shown, so hidden SearchViews or lists are skipped. Their children
        // are still searched below.
        if (type.isInstance(root) && root.isShown()) return (V) root;
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, and the first shown match wins. A null
            // root is neither an instance nor a ViewGroup, so the method returns null.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Dialog dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A latest dialog that has already been dismissed counts as no dialog, which lets
        // assertEquals(null, dialogShowing()) test that nothing is open.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void virtualAddressIsMadeForATappedPointOrATypedOne() {
        // The VIRTUAL constructor makes the pick create a virtual object on the server from the
        // address in the panel.
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, pick("city_1", "VIRTUAL")).setup().get();
        ObjectMapFragment map = mapOf(a);
        tap(map, new LatLng(55.7595, 37.6147));
        AppHost.waitFor("the virtual address", () -> panel(map).contains("Садово-Липовая улица, дом 3"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        MpObject picked = returned(a);
        JsonObject stored = server.getState().virtualObjects.stream().filter(v -> v.get("id").getAsString().equals(picked.getId())).findFirst().get();
        assertEquals("Москва, Садово-Липовая улица, дом 3", stored.get("address").getAsString());
        // The stored latitude is the tapped point's 55.7595, within 0.001.
        assertEquals(55.7595, stored.get("latitude").getAsDouble(), 0.001);

        Activity b = Robolectric.buildActivity(GetObjectActivity.class, pick("city_1", "VIRTUAL")).setup().get();
        ObjectMapFragment other = mapOf(b);
        // This is a new activity, so the earlier pick's panel and dialogs do not affect this
        // second case.
        tap(other, new LatLng(55.80, 37.75));
        AppHost.waitFor("the manual input dialog", () -> dialogShowing() instanceof InputAddressAlertDialog);
        InputAddressAlertDialog dialog = (InputAddressAlertDialog) dialogShowing();
        ((EditText) dialog.findViewById(R.id.etAddress)).setText("Москва, у пруда");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the typed address", () -> panel(other).contains("Москва, у пруда"));
        other.getView().findViewById(R.id.rlPanel).performClick();
        MpObject typed = returned(b);
        JsonObject kept = server.getState().virtualObjects.stream().filter(v -> v.get("id").getAsString().equals(typed.getId())).findFirst().get();
        // A typed address still keeps the coordinates of the tap that opened the dialog: 55.80
        // here, not a geocoded point.
        assertEquals(55.80, kept.get("latitude").getAsDouble(), 0.001);
    }

    @Test
    public void favouriteAddressIsTheNearestWithItsAddressId() {
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, pick(null, "FAVORITE")).setup().get();
        ObjectMapFragment map = mapOf(a);
        // For a FAVORITE pick, the panel shows the address nearest to the tap, and its address id
        // is what is returned.
        tap(map, new LatLng(55.73975, 37.6293));
        AppHost.waitFor("the nearest address", () -> panel(map).contains("Торговый переулок, дом 12"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        // The returned object carries the address id 5008 of that nearest address.
        assertEquals("5008", returned(a).getAddressId());
    }

    @Test
    public void ideaAddressIsTakenOnlyInsideTheDistrictOutline() {
        // MAYOR_IDEAS limits taps to the district outline that the map loads.
        Intent intent = pick(null, "IDEAS").putExtra(GetObjectActivity.MAYOR_IDEAS, true);
        ObjectMapFragment map = mapOf(Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get());
        // Tapping is delayed until the outline is loaded, shown by a point inside it testing true;
        // an earlier tap would not be judged against it.
        AppHost.waitFor("the outline", () -> map.getMap().isInsideStrongArea(new LatLng(55.75, 37.6)));
        // Longitude 37.40 lies outside the outline, so the tap must leave the panel empty. The
        // check can run at once because tap already idles 500 ms.
        tap(map, new LatLng(55.75, 37.40));
        assertEquals("", panel(map).trim());
        tap(map, new LatLng(55.7586, 37.61));
        AppHost.waitFor("the address", () -> panel(map).contains("Кленовый бульвар, дом 12"));
        // This point is inside the outline but has no geocoded address, so the manual input dialog
        // is offered.
        tap(map, new LatLng(55.77, 37.65));
        AppHost.waitFor("the manual input dialog", () -> dialogShowing() instanceof InputAddressAlertDialog);
        InputAddressAlertDialog dialog = (InputAddressAlertDialog) dialogShowing();
        ((EditText) dialog.findViewById(R.id.etAddress)).setText("Москва, Цветочный сквер");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the typed address", () -> panel(map).contains("Москва, Цветочный сквер"));
    }

    @Test
    public void roadObjectIsFoundByCoordinates() throws Exception {
        // The odh flag makes the pick look up a road object near the tapped coordinates.
        Intent intent = pick("road_1").putExtra(GetObjectActivity.BUSINESS_FLAGS, flags("{\"odh\":\"true\"}"));
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
        ObjectMapFragment map = mapOf(a);
        tap(map, new LatLng(55.80, 37.75));
        // Far from any road, the app answers with this exact toast text rather than a panel entry.
        AppHost.waitFor("nothing near", () -> "Рядом с этой точкой нет подходящего объекта".equals(ShadowToast.getTextOfLatestToast()));
        tap(map, new LatLng(55.7571, 37.6121));
        AppHost.waitFor("the road", () -> panel(map).contains("Кленовый бульвар (проезжая часть)"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        MpObject road = returned(a);
        assertEquals("7018", road.getId());
        // The returned road carries its area with id 101 and, next line, the tapped latitude
        // within 0.0005.
        assertEquals(101, road.getArea().id);
        assertEquals(55.7571, road.getLatitude(), 0.0005);
    }

    @Test
    public void metroEntrancesOfTheStationArePinnedAndPicked() throws Exception {
        // METRO_ID "1" names the station whose entrances are pinned, and the placeholder flag
        // supplies the title checked next.
        Intent intent = pick("metro_1").putExtra(GetObjectActivity.METRO_ID, "1")
                .putExtra(GetObjectActivity.BUSINESS_FLAGS, flags("{\"metro_entrance\":\"true\",\"search_objects_placeholder\":\"Выберите вход в метро\"}"));
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
        ObjectMapFragment map = mapOf(a);
        assertEquals("Выберите вход в метро", a.getTitle().toString());
        // Both entrances of station 1 must be pinned before the tap, which selects entrance 8001.
        AppHost.waitFor("the entrances", () -> pinShown(map, "8001") && pinShown(map, "8002"));
        tap(map, new LatLng(55.7566, 37.6158));
        AppHost.waitFor("the entrance", () -> panel(map).contains("Садовая, Вход 1\nСтанция метро «Садовая»"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        assertEquals("8001", returned(a).getId());
    }

    /** A station found by its name in the action bar gives its entrances, and one is picked. */
    @Test
    public void stationFoundBySearchGivesItsEntrances() throws Exception {
        // No METRO_ID is given here, so the entrances appear only after a station is picked from
        // the search.
        Intent intent = pick("metro_1").putExtra(GetObjectActivity.BUSINESS_FLAGS, flags("{\"metro_entrance\":\"true\"}"));
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
        ObjectMapFragment map = mapOf(a);
        RecyclerView found = searchFor(a, "Садовая");
        AppHost.waitFor("the station", () -> AppHost.texts(found).contains("Садовая\nЛиповая линия"));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The entrance pins 8001 and 8002 appear only because the search result was clicked.
        AppHost.until("its entrances", () -> pinShown(map, "8001") && pinShown(map, "8002"));
        tap(map, new LatLng(55.7554, 37.6142));
        AppHost.waitFor("the entrance", () -> panel(map).contains("Садовая, Вход 2"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        assertEquals("8002", returned(a).getId());
    }

    @Test
    public void searchFromTheActionBarPagesAddressesAndObjects() {
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, pick(null, "ADDRESS")).setup().get();
        ObjectMapFragment map = mapOf(a);
        RecyclerView results = searchFor(a, "длинная улица");
        // The first page holds exactly 50 results for the query.
        AppHost.waitFor("the first page", () -> results.getAdapter().getItemCount() == 50);
        AppHost.waitFor("the second page", () -> {
            // On each check the list is scrolled far past its end, because the next page is loaded
            // only when the end is reached; 60 is the total after the second page.
            results.scrollBy(0, 100000);
            return results.getAdapter().getItemCount() == 60;
        });
        assertTrue(AppHost.texts(results).contains("Москва, Длинная улица, дом"));
        // Submitting a new query replaces the results; a query with no matches leaves a single row
        // showing search_no_found.
        find(a.getWindow().getDecorView(), SearchView.class).setQuery("Кукурузная", true);
        AppHost.waitFor("nothing found", () -> results.getAdapter().getItemCount() == 1 && AppHost.texts(results).contains(a.getString(R.string.search_no_found)));

        // The second activity searches objects of category mkd_3 rather than addresses.
        Activity b = Robolectric.buildActivity(GetObjectActivity.class, pick("mkd_3", "OBJECT")).setup().get();
        ObjectMapFragment objects = mapOf(b);
        RecyclerView found = searchFor(b, "Речная");
        AppHost.waitFor("the objects", () -> AppHost.texts(found).contains("Москва, Речная набережная, дом 3"));
        // Exactly 4 objects match "Речная".
        assertEquals(4, found.getAdapter().getItemCount());
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After a result is clicked, the map centres on the object and the results panel closes;
        // both must hold before the pin is tapped.
        AppHost.waitFor("the object in view", () -> inView(objects, 55.7364, 37.6275) && !b.findViewById(ru.altarix.mos.reception.R.id.flSearchResults).isShown());
        AppHost.waitFor("its pin", () -> pinShown(objects, "5005"));
        tap(objects, new LatLng(55.7364, 37.6275));
        AppHost.waitFor("the object in the panel", () -> panel(objects).contains("Речная набережная, дом 3"));
        objects.getView().findViewById(R.id.rlPanel).performClick();
        assertEquals("5005", returned(b).getId());
    }

    private static RecyclerView searchFor(Activity a, String text) {
        // If the SearchView is not yet found, clickSearch expands the first menu item and returns
        // false, so the wait retries until the expanded SearchView is shown.
        AppHost.waitFor("the search", () -> find(a.getWindow().getDecorView(), SearchView.class) != null || clickSearch(a));
        SearchView search = find(a.getWindow().getDecorView(), SearchView.class);
        // The second argument submits the query at once instead of only typing it.
        search.setQuery(text, true);
        RecyclerView[] list = new RecyclerView[1];
        // The assignment inside the condition keeps the found list for the return. A list counts
        // only once it holds at least one row.
        AppHost.waitFor("the results", () -> (list[0] = find(a.findViewById(ru.altarix.mos.reception.R.id.flSearchResults), RecyclerView.class)) != null
                && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    private static boolean clickSearch(Activity a) {
        // Before the options menu is created, getOptionsMenu() is null and nothing is expanded.
        android.view.MenuItem item = shadowOf(a).getOptionsMenu() == null ? null : shadowOf(a).getOptionsMenu().getItem(0);
        if (item != null) item.expandActionView();
        // The method always returns false, so the wait in searchFor ends only on a shown
        // SearchView.
        return false;
    }

    @Test
    public void listIsFilteredByOkrugAndRaionAndPaged() throws Exception {
        // Without the MODE extra, the activity keeps its object list, which this test uses instead
        // of the map.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetObjectActivity.class).putExtra(GetObjectActivity.CATEGORY_CODE, "mkd_3")
                .putExtra(GetObjectActivity.CONSTRUCTORS, new String[]{"OBJECT"});
        GetObjectActivity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
        // Page 1 is selected directly, and listObject with its spinners is then looked up in the
        // activity.
        a.onPageSelected(1);
        ListView list = a.findViewById(R.id.listObject).findViewById(android.R.id.list);
        // Four okrugs are loaded; choosing index 2 makes the raion spinner fill with 3 entries.
        AppHost.waitFor("the okrugs", () -> ((Spinner) spinner(a, R.id.spOkrug)).getCount() == 4);
        ((Spinner) spinner(a, R.id.spOkrug)).setSelection(2);
        AppHost.waitFor("the raions", () -> ((Spinner) spinner(a, R.id.spRaion)).getCount() == 3);
        // The okrug filter is proven by one of its addresses being present and an address from
        // another okrug being absent.
        AppHost.waitFor("the okrug's first page", () -> AppHost.texts(list).contains("Липовая улица, дом 3") && !AppHost.texts(list).contains("Кленовый бульвар"));
        ((Spinner) spinner(a, R.id.spRaion)).setSelection(2);
        // Choosing raion index 2 narrows the list to a first page of 21 rows containing Речная
        // улица and no Липовая улица.
        AppHost.waitFor("the raion's first page", () -> list.getAdapter().getCount() == 21 && AppHost.texts(list).contains("Речная улица, дом 3")
                && !AppHost.texts(list).contains("Липовая улица"));
        assertEquals(21, list.getAdapter().getCount());
        AppHost.waitFor("the raion's last page", () -> {
            // Selecting the last row on each check loads the next page, until all 65 rows are in
            // the adapter.
            list.setSelection(list.getAdapter().getCount() - 1);
            return list.getAdapter().getCount() == 65;
        });
        // A click on the row at position 1 returns object 5017.
        list.performItemClick(null, 1, 1);
        assertEquals("5017", returned(a).getId());
    }

    private static Spinner spinner(Activity a, int id) {
        // The view under each spinner id is a wrapper, and the Spinner itself is reached through
        // getSpinner().
        return ((ru.alsatia.reception.tools.CustomPiotrekSpinner) a.findViewById(R.id.listObject).findViewById(id)).getSpinner();
    }

    @Test
    public void metroSchemeReturnsTheStationOrTheLineChosenInItsScript() throws Exception {
        // The flow runs twice: with metro_scheme_line false the station is returned, with true its
        // line.
        for (boolean line : new boolean[]{false, true}) {
            Intent intent = pick("metro_1", "OBJECT").putExtra(GetObjectActivity.BUSINESS_FLAGS,
                    flags("{\"metro_scheme\":\"true\",\"metro_scheme_line\":\"" + line + "\"}"));
            // MODE is removed from the intent pick builds, so this run is not in
            // MODE_NO_OBJECT_LIST.
            intent.removeExtra(GetObjectActivity.MODE);
            Activity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
            // This call only waits for the map to be ready before the menu click; the fragment it
            // returns is not used.
            mapOf(a);
            shadowOf(a).clickMenuItem(R.id.menu_map);
            Activity scheme = AppHost.startNext();
            WebView web = scheme.findViewById(R.id.webView);
            AppHost.waitFor("the scheme", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
            // The loaded page must contain the station_1 element, the station name and the
            // metro.js script.
            assertTrue(page.contains("id=\"station_1\"") && page.contains("Садовая") && page.contains("metro.js"));
            // The scheme page calls back through a JavaScript interface named selectMetro. Its
            // performClick is called by reflection, with setAccessible allowing it even if not
            // public.
            Object bridge = shadowOf(web).getJavascriptInterface("selectMetro");
            Method click = bridge.getClass().getDeclaredMethod("performClick", String.class);
            click.setAccessible(true);
            // A click on "scheme" opens no dialog, which the assert after idling checks.
            click.invoke(bridge, "scheme");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, dialogShowing());
            click.invoke(bridge, "station_4 line_2");
            // In line mode, a list of lines is shown and its first item is picked; otherwise a
            // yes/no question about the station is confirmed.
            if (line) {
                AlertDialog list = (AlertDialog) dialogShowing();
                assertEquals("Кольцевая-Южная линия", list.getListView().getAdapter().getItem(0).toString());
                list.getListView().performItemClick(null, 0, 0);
            } else {
                AlertDialog confirm = (AlertDialog) dialogShowing();
                assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("Замоскворечье?"));
                confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            AppHost.waitFor("the choice returned", scheme::isFinishing);
            // The scheme activity returns its choice under MetroFragment.RESULT_OBJECT.
            MpObject chosen = (MpObject) shadowOf(scheme).getResultIntent().getParcelableExtra(MetroFragment.RESULT_OBJECT);
            assertEquals(line ? "2" : "4", chosen.getId());
            assertEquals(line ? "Кольцевая-Южная линия" : "Замоскворечье", chosen.getName());
            // The scheme's result is delivered to the picking activity, which then finishes with
            // the same id.
            shadowOf(a).receiveResult(scheme.getIntent(), shadowOf(scheme).getResultCode(), shadowOf(scheme).getResultIntent());
            assertEquals(line ? "2" : "4", returned(a).getId());
        }
    }

    /** The template's location page, as the wizard hands it to the map: map options, districts and their borders. */
    private LocationPage locationPage(String category) throws Exception {
        // The template for the category is posted with this test's session. The pages are found at
        // result.wizard.pages.
        org.json.JSONArray pages = new JSONObject(AppHost.post(session, "v0.5/soesg/getTemplate", "{\"category_code\":\"" + category + "\"}").toString())
                .getJSONObject("result").getJSONObject("wizard").getJSONArray("pages");
        // The first page that has map_options is taken as the location page; null is returned when
        // no page has one.
        for (int i = 0; i < pages.length(); i++) if (pages.getJSONObject(i).has("map_options")) return new LocationPage(pages.getJSONObject(i));
        return null;
    }

    @Test
    public void districtBordersAreDrawnAndAPickedDistrictMovesMapAndList() throws Exception {
        LocationPage page = locationPage("city_1");
        // The location page and its map options travel together, as LOCATION_PAGE and
        // BUSINESS_FLAGS.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetObjectActivity.class).putExtra(GetObjectActivity.CATEGORY_CODE, "city_1")
                .putExtra(GetObjectActivity.LOCATION_PAGE, page).putExtra(GetObjectActivity.BUSINESS_FLAGS, page.getMapOptions());
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get();
        ObjectMapFragment map = mapOf(a);
        // Two points inside different okrug outlines must test inside, showing that more than one
        // border is loaded.
        AppHost.waitFor("the okrug borders", () -> map.getMap().isInsideStrongArea(new LatLng(55.75, 37.6)) && map.getMap().isInsideStrongArea(new LatLng(55.85, 37.5)));
        // Longitude 37.40 lies outside every border.
        assertTrue(!map.getMap().isInsideStrongArea(new LatLng(55.75, 37.40)));
        AppHost.waitFor("the okrugs in the list", () -> spinner(a, R.id.spOkrug).getCount() == 4);
        map.getView().findViewById(R.id.ivSelectDistrict).performClick();
        AlertDialog districts = (AlertDialog) dialogShowing();
        // Item 4 of the district dialog is "Речной", and picking it is the step under test.
        assertEquals("Речной", districts.getListView().getAdapter().getItem(4).toString());
        districts.getListView().performItemClick(null, 4, 4);
        // The camera must move to the district (55.84, 37.475 in view) and away from the centre
        // (55.75, 37.62 out of view).
        AppHost.waitFor("the district in view", () -> inView(map, 55.84, 37.475) && !inView(map, 55.75, 37.62));
        AppHost.waitFor("the district in the list", () -> spinner(a, R.id.spRaion).getSelectedItem() != null && "Речной".equals(spinner(a, R.id.spRaion).getSelectedItem().toString()));
        // Choosing the district also sets the list's raion to Речной and its okrug to Северный
        // округ.
        assertEquals("Северный округ", spinner(a, R.id.spOkrug).getSelectedItem().toString());
    }

    @Test
    public void myLocationIsShownAndDisabledLocationIsAskedOnce() {
        // Location permission is granted but both providers are off, which is the case where the
        // app asks to turn location on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity a = Robolectric.buildActivity(GetObjectActivity.class, pick(null, "ADDRESS")).setup().get();
        ObjectMapFragment map = mapOf(a);
        AppHost.waitFor("the location question", () -> dialogShowing() != null);
        // Running the main looper 16 s gives any repeated question time to appear before the count
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Exactly one shown dialog may carry location_disabled text, so the question is asked
        // once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> AppHost.texts(d.getWindow().getDecorView())
                .contains(a.getString(R.string.location_disabled))).count());
        ((AlertDialog) dialogShowing()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.8366);
        here.setLongitude(37.518);
        here.setAccuracy(20);
        // The fix gets the current time so its age is close to zero when it is read.
        here.setTime(System.currentTimeMillis());
        // After GPS is turned on, this last known fix at 55.8366, 37.518 is what the my-location
        // button should move the camera to.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        map.getView().findViewById(R.id.ivMyLocation).performClick();
        AppHost.waitFor("my location in view", () -> inView(map, 55.8366, 37.518) && !inView(map, 55.75, 37.62));
    }

    @Test
    public void subscribedAddressObjectsAndTheirIssuesAreBrowsed() throws Exception {
        // The subscription is added on the server before MainActivity starts, so the list shows it
        // on first load.
        user.subscriptions.add(5001);
        // An issue is filed on object 7001 through the API. Its number is what the object's issue
        // screen must show at the end.
        String number = AppHost.post(session, "v0.5/soesg/addIssue", "{\"category_code\":\"yard_1\",\"attributes\":[{\"id\":\"OBJECT\",\"value\":\"7001\"},"
                + "{\"id\":\"DESCRIPTION\",\"value\":\"Мусор во дворе\"},{\"id\":\"ADDRESS\",\"value\":\"Москва, Кленовый бульвар, дом 3\"}]}")
                .getAsJsonObject("result").get("number").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscriptionsFragment list = SubscriptionsFragment.Companion.newInstance();
        main.loadPage(list);
        AppHost.waitFor("the list", () -> list.getView() != null);
        RecyclerView rows = list.getView().findViewById(R.id.rvSubscriptions);
        AppHost.waitFor("the subscription", () -> AppHost.texts(rows).contains("Москва, Кленовый бульвар, дом 3"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        SubscriptionsObjectsFragment[] objects = new SubscriptionsObjectsFragment[1];
        AppHost.waitFor("the address's objects", () -> {
            // The objects fragment counts only once it has a view, and it is the last such
            // fragment in the manager's order.
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof SubscriptionsObjectsFragment && f.getView() != null) objects[0] = (SubscriptionsObjectsFragment) f;
            return objects[0] != null && AppHost.texts(objects[0].getView()).contains("Двор у дома Кленовый бульвар, дом 3");
        });
        RecyclerView objectRows = objects[0].getView().findViewById(R.id.recyclerView);
        objectRows.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor("the object's issues", () -> AppHost.texts(main.getWindow().getDecorView()).contains(number));
    }

    @Test
    public void profileRegionSubregionAndAddressAreChosenFromTheCityLists() {
        // The mayor-ideas screens use this separate Session holder, so it is given the same
        // session as SessionStorage.
        ru.alsatia.reception.mosnetwork.request.Session.initialize(RuntimeEnvironment.getApplication());
        ru.alsatia.reception.mosnetwork.request.Session.setSession(session);
        MayorIdeasRootActivity activity = Robolectric.buildActivity(MayorIdeasRootActivity.class).setup().get();
        AppHost.waitFor("the link dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The first dialog offers the profile; its btnProfile leads to the hub with tvPersonal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProfile).performClick();
        AppHost.waitFor("the hub", () -> activity.findViewById(R.id.tvPersonal) != null);
        activity.findViewById(R.id.tvPersonal).performClick();
        AppHost.waitFor("personal data", () -> activity.getCurrentFragment() instanceof PersonalFragment && activity.findViewById(R.id.regionsView) != null);
        RegionsView regions = activity.findViewById(R.id.regionsView);
        Spinner region = ((CustomSpinner) regions.findViewById(R.id.spRegion)).getSpinner();
        Spinner subregion = ((CustomSpinner) regions.findViewById(R.id.spSubregion)).getSpinner();
        // The okrug spinner must be filled and enabled before a selection is made, or setSelection
        // would act on a list still loading.
        AppHost.waitFor("the okrugs", () -> region.getCount() == 4 && region.isEnabled());
        assertEquals("Центральный округ", regions.getSelectedRegion().getName());
        region.setSelection(2);
        AppHost.waitFor("the okrug's districts", () -> subregion.getCount() == 3 && subregion.isEnabled());
        // Subregion index 2 is Речной; idling lets the selection listener run before the name is
        // read.
        subregion.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Речной", regions.getSelectedSubregion().getName());

        CustomAutoCompliteEditText address = activity.findViewById(R.id.acetAddress);
        address.getEditText().setText("Длинная улица, дом 7");
        // Idling 600 ms on the main looper runs any delayed work the typing scheduled, before the
        // suggestions are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.waitFor("the suggested addresses", () -> address.getEditText().getAdapter() != null && address.getEditText().getAdapter().getCount() > 0);
        assertEquals("Москва, Длинная улица, дом 7", ((Candidate) address.getEditText().getAdapter().getItem(0)).getName());
        // Selecting the first suggestion and completing puts the candidate named "Москва, Длинная
        // улица, дом 7" into the field.
        address.getEditText().setListSelection(0);
        address.getEditText().performCompletion();
        shadowOf(activity).clickMenuItem(R.id.item_menu_save);
        // Saving writes the address into the profile's address object under the key volunteer,
        // with region_id 202 for the chosen okrug.
        AppHost.waitFor("the saved address", () -> "Москва, Длинная улица, дом 7".equals(Json(user.profile, "volunteer")));
        assertEquals("202", Json(user.profile, "region_id"));
    }

    private static String Json(JsonObject profile, String key) {
        JsonObject a = profile.getAsJsonObject("address");
        // Returns null when the profile has no address object, the key is missing, or its value is
        // JSON null; otherwise it returns the value as a string.
        return a != null && a.has(key) && !a.get(key).isJsonNull() ? a.get(key).getAsString() : null;
    }

    @Test
    public void severalSubscriptionsAreDeletedTogether() throws Exception {
        user.subscriptions.add(5001);
        user.subscriptions.add(5003);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscriptionsFragment list = SubscriptionsFragment.Companion.newInstance();
        main.loadPage(list);
        AppHost.waitFor("the list", () -> list.getView() != null);
        RecyclerView rows = list.getView().findViewById(R.id.rvSubscriptions);
        AppHost.waitFor("both subscriptions", () -> AppHost.texts(rows).contains("Кленовый бульвар, дом 3") && AppHost.texts(rows).contains("Садово-Липовая улица, дом 3"));
        // A long click on a row starts the fragment's action mode.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The action mode is read from the private field actionMode by reflection, so that its
        // menu items can be run directly.
        java.lang.reflect.Field mode = SubscriptionsFragment.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        android.view.ActionMode actionMode = (android.view.ActionMode) mode.get(list);
        // Select all comes before delete, so both subscriptions (5001 and 5003) are removed in one
        // action.
        actionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AppHost.waitFor("the empty list", () -> list.getView().findViewById(R.id.tvEmpty).isShown());
        // The server's subscription set for the user must be empty, not just the list on screen.
        assertTrue(user.subscriptions.isEmpty());
    }
}
