package ru.alsatia.reception;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import stubserver.StubServer;

/** The host's part for tests: the server stand-in on the app's address, the main looper run until a condition holds. */
public final class AppHost {
    private AppHost() { }

    /** Waits up to two minutes for the port when another test run on this machine holds it. */
    public static StubServer startServer() throws IOException {
        for (long end = System.currentTimeMillis() + 120000; ; ) {
            try {
                StubServer server = new StubServer(URI.create(BuildConfig.HOST).getPort());
                server.start();
                return server;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try { Thread.sleep(300); } catch (InterruptedException i) { throw new IOException(i); }
            }
        }
    }

    /** A call to the stand-in as the app makes it: a JSON body and the session (if any) in its header; the answer's envelope. */
    public static JsonObject post(String session, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("session_id", session);
        try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Logs the stand-in's known user in; its session. */
    public static String login() throws IOException {
        return post(null, "v0.1/auth/virtualLogin", "{\"auth\":{\"login\":\"79990000001\",\"password\":\"demo12345\"}}").get("session_id").getAsString();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Idles the main looper, its delayed work included, until the condition holds; a failure tells the dialog and toast shown. */
    public static void until(String what, BooleanSupplier condition) {
        try {
            waitFor(what, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; dialog: " + (ShadowDialog.getLatestDialog() == null ? null
                    : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The new-message wizard of this category, as the main screen's category section opens it, once its template is loaded. */
    public static CreateNewMessageActivity directWizard(String code) {
        Intent intent = new Intent().putExtra(CreateNewMessageActivity.CATEGORY_CODE, code)
                .putExtra(CreateNewMessageActivity.WITHOUT_CATEGORY_SELECTION, true);
        CreateNewMessageActivity wizard = Robolectric.buildActivity(CreateNewMessageActivity.class, intent).setup().get();
        waitFor("the template", () -> !"0".equals(wizard.messageId) && wizard.getTemplate() != null);
        // The first page is loaded a moment later; it is let in before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return wizard;
    }

    /** The wizard's page shown now, once it is of this type and on screen. */
    public static <T extends Fragment> T page(TimeLineBaseActivity a, Class<T> type) {
        AtomicReference<Fragment> shown = new AtomicReference<>();
        until(type.getSimpleName(), () -> {
            TimeLineController t = a.getTimeLineController();
            Fragment f = t.getCurrentPosition() < t.getWizardFragments().size() ? t.getWizardFragments().get(t.getCurrentPosition()) : null;
            shown.set(f);
            return type.isInstance(f) && f.isResumed() && f.getView() != null;
        });
        return type.cast(shown.get());
    }

    /** The wizard's message as the app keeps it on the device. */
    public static MessageTool row(TimeLineBaseActivity wizard) {
        MessageTool row = new MessageTool(DbSelectorData.init.findMessageById(wizard.messageId));
        assertTrue("the wizard's row", row.first());
        return row;
    }

    /** Whether the map shows a pin of this object now. */
    public static boolean pinShown(ObjectMapFragment map, String id) {
        try { return map.getMap().findPinByObjectId(id) != null; } catch (NoSuchElementException e) { return false; }
    }

    /** Starts the activity that the app asked the host to start last, the way Android would. */
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Starts the activity this intent names, the way Android would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The main screen's tile with this title, or null while there is none. */
    public static View tile(Activity a, String title) {
        androidx.recyclerview.widget.RecyclerView items = a.findViewById(R.id.rvItems);
        for (int i = 0; items != null && i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(title)) return items.getChildAt(i);
        }
        return null;
    }

    /** The texts shown on screen under this view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append('[').append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
