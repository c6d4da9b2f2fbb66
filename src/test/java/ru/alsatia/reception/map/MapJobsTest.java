package ru.alsatia.reception.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.NoSuchElementException;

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
import ru.alsatia.reception.createmessage.activities.GetObjectActivity;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.mayor.dialogs.InputAddressAlertDialog;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.subscriptions.fragments.SubscriptionsFragment;
import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private StubServer server;
    private State.User user;

    @Before
    public void login() throws Exception {
        server = AppHost.startServer();
        // the outside hosts the app calls (the geocoder) reach the stand-in as through a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        user = server.getState().users.get("79990000001");
        user.agreements.add("eula");
        user.agreements.add("personal_data");
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.HOST + "v0.1/auth/virtualLogin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"auth\":{\"login\":\"79990000001\",\"password\":\"demo12345\"}}".getBytes(StandardCharsets.UTF_8));
        }
        String session = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("session_id").getAsString();
        new SessionStorage(RuntimeEnvironment.getApplication()).setSessionId(session);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static ObjectMapFragment mapOf(Activity a) {
        ObjectMapFragment[] f = new ObjectMapFragment[1];
        AppHost.waitFor("the map", () -> {
            for (androidx.fragment.app.Fragment x : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
                if (x instanceof ObjectMapFragment && ((ObjectMapFragment) x).getMap() != null) f[0] = (ObjectMapFragment) x;
            return f[0] != null;
        });
        return f[0];
    }

    /** Moves the map to the point and taps the screen a little above it (where a pin standing on it is). */
    private static void tap(ObjectMapFragment f, LatLng point) {
        f.getMap().zoomTo(point, 16f);
        tapCenter(f);
    }

    private static void tapCenter(ObjectMapFragment f) {
        View surface = ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getView();
        AppHost.waitFor("the map laid out", () -> surface.getWidth() > 0);
        float x = surface.getWidth() / 2f, y = surface.getHeight() / 2f - 10;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String panel(ObjectMapFragment f) {
        return AppHost.texts(f.getView().findViewById(R.id.rlPanel));
    }

    @Test
    public void subscriptionAddressIsPickedOnTheMapListedAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscriptionsFragment list = SubscriptionsFragment.Companion.newInstance();
        main.loadPage(list);
        AppHost.waitFor("the empty list", () -> list.getView() != null && list.getView().findViewById(R.id.tvEmpty).isShown());
        list.getView().findViewById(R.id.ivAddAddress).performClick();
        Activity pick = AppHost.startNext();
        ObjectMapFragment map = mapOf(pick);
        tap(map, new LatLng(55.7586, 37.61));
        AppHost.waitFor("the address in the panel", () -> panel(map).contains("Кленовый бульвар, дом 12"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        AppHost.waitFor("the picked address stored", pick::isFinishing);
        assertTrue(user.subscriptions.contains(5002));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        RecyclerView rows = list.getView().findViewById(R.id.rvSubscriptions);
        AppHost.waitFor("the subscription listed", () -> AppHost.texts(rows).contains("Кленовый бульвар, дом 12"));
    }

    @Test
    public void tapGeocodesAnAddressAndATapOnNothingOffersManualInput() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetObjectActivity.class)
                .putExtra(GetObjectActivity.MODE, GetObjectActivity.MODE_NO_OBJECT_LIST).putExtra(GetObjectActivity.CONSTRUCTORS, new String[]{"ADDRESS"});
        ObjectMapFragment map = mapOf(Robolectric.buildActivity(GetObjectActivity.class, intent).setup().get());
        tap(map, new LatLng(55.7595, 37.6147));
        AppHost.waitFor("the geocoded address", () -> panel(map).contains("Садово-Липовая улица, дом 3"));
        tap(map, new LatLng(55.80, 37.75));
        AppHost.waitFor("the manual input dialog", () -> ShadowDialog.getLatestDialog() instanceof InputAddressAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        InputAddressAlertDialog dialog = (InputAddressAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAddress)).setText("Москва, Лесная поляна, строение 1");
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
        AppHost.waitFor("the objects in view", () -> {
            try { return map.getMap().findPinByObjectId("7002") != null; } catch (NoSuchElementException e) { return false; }
        });
        tapCenter(map);
        AppHost.waitFor("the panel", () -> panel(map).contains("Двор у дома Садово-Липовая улица, дом 3\nМосква, Садово-Липовая улица, дом 3"));
        map.getView().findViewById(R.id.rlPanel).performClick();
        AppHost.waitFor("the object returned", a::isFinishing);
        assertEquals("7002", ((MpObject) shadowOf(a).getResultIntent().getParcelableExtra(GetObjectActivity.OBJECT)).getId());
    }
}
