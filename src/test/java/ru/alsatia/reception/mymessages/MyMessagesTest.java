package ru.alsatia.reception.mymessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.BuildConfig;
import ru.alsatia.reception.R;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity;
import ru.alsatia.reception.mymessages.issues.fragments.DraftIssuesFragment;
import ru.alsatia.reception.network.SessionStorage;
import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {
    private StubServer server;
    private String session;

    @Before
    public void login() throws Exception {
        server = AppHost.startServer();
        State.User user = server.getState().users.get("79990000001");
        user.agreements.add("eula");
        user.agreements.add("personal_data");
        session = post("v0.1/auth/virtualLogin", "{\"auth\":{\"login\":\"79990000001\",\"password\":\"demo12345\"}}").get("session_id").getAsString();
        new SessionStorage(RuntimeEnvironment.getApplication()).setSessionId(session);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("session_id", session);
        try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject send(String path, String address) throws Exception {
        return post(path, "{\"category_code\":\"yard_1\",\"attributes\":[{\"id\":\"DESCRIPTION\",\"value\":\"Сломана скамейка во дворе\"},"
                + "{\"id\":\"ADDRESS\",\"value\":\"" + address + "\"}]}").getAsJsonObject("result");
    }

    private MyMessagesFragment openMyMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyMessagesFragment f = MyMessagesFragment.Companion.newInstance();
        main.loadPage(f);
        AppHost.waitFor("my messages", () -> f.getView() != null);
        return f;
    }

    @Test
    public void sentListShowsTheUsersIssues() throws Exception {
        String number = send("v0.5/soesg/addIssue", "Тверская ул., 7").get("number").getAsString();
        MyMessagesFragment f = openMyMessages();
        AppHost.waitFor("the sent issue", () -> AppHost.texts(f.getView()).contains(number) && AppHost.texts(f.getView()).contains("Тверская ул., 7"));
    }

    @Test
    public void detailsShowTheCityAnswer() throws Exception {
        JsonObject sent = send("v0.5/soesg/addIssue", "Тверская ул., 7");
        server.getState().answer(sent.get("id").getAsString(), "Скамейку починили");
        Intent intent = new Intent().putExtra("issueId", sent.get("id").getAsString()).putExtra("showNames", false);
        Activity details = Robolectric.buildActivity(IssueDetailsActivity.class, intent).setup().get();
        AppHost.waitFor("the answer", () -> AppHost.texts(details.getWindow().getDecorView()).contains("Скамейку починили"));
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains("Сломана скамейка во дворе"));
    }

    @Test
    public void draftsAreListedAndDeleted() throws Exception {
        send("v0.5/gorod/saveDraft", "Арбат, 1");
        send("v0.5/gorod/saveDraft", "Арбат, 2");
        MyMessagesFragment f = openMyMessages();
        ((ViewPager) f.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        DraftIssuesFragment drafts = (DraftIssuesFragment) f.getChildFragmentManager().getFragments().stream()
                .filter(x -> x instanceof DraftIssuesFragment).findFirst().get();
        AppHost.waitFor("two drafts", () -> drafts.getView() != null && ((RecyclerView) drafts.getView().findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView list = drafts.getView().findViewById(R.id.recyclerView);
        assertTrue(AppHost.texts(list).contains("Арбат, 1"));
        list.getChildAt(0).performLongClick();
        java.lang.reflect.Field mode = DraftIssuesFragment.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(drafts)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AppHost.waitFor("one draft left", () -> list.getChildCount() == 1);
        assertEquals(1, server.getState().issues.values().stream().filter(i -> i.draft && !i.idea).count());
    }
}
