package ru.alsatia.reception.createmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.robolectric.shadows.ShadowDialog;

import ru.alsatia.reception.AppHost;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.classifier.categories.CategoriesActivity;
import ru.alsatia.reception.mosnetwork.utils.Query;
import stubserver.StubServer;

/** A new message: the classifier's groups from the server, a pick opens the wizard; leaving saves a draft. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static CreateNewMessageActivity directWizard(String code) {
        Intent intent = new Intent().putExtra(CreateNewMessageActivity.CATEGORY_CODE, code)
                .putExtra(CreateNewMessageActivity.WITHOUT_CATEGORY_SELECTION, true);
        CreateNewMessageActivity wizard = Robolectric.buildActivity(CreateNewMessageActivity.class, intent).setup().get();
        AppHost.waitFor("the template", () -> !"0".equals(wizard.messageId) && wizard.getTemplate() != null);
        return wizard;
    }

    static void logIn(Activity activity) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        new Query(activity).init("v0.1/auth", "virtualLogin").setErrorListener(answer::set)
                .addParam("auth", new JSONObject().put("login", "79990000001").put("password", "demo12345"))
                .getObjectResult(r -> answer.set(true));
        AppHost.waitFor("login", () -> answer.get() != null);
        assertEquals(true, answer.get());
    }

    @Test
    public void classifierListsServerGroupsAndOpensWizard() throws Exception {
        Activity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        logIn(activity);
        activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor("the groups", () -> AppHost.texts(root).contains("Многоквартирный дом"));
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(ru.alsatia.reception.R.id.rvCategories);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity wizard = AppHost.startNext();
        assertTrue(wizard instanceof CreateNewMessageActivity);
        AppHost.waitFor("the subcategories", () -> AppHost.texts(wizard.getWindow().getDecorView()).length() > 0);
    }

    /** Leaving the wizard on its first step offers a draft; yes keeps it on the server. */
    @Test
    public void leavingSavesDraft() throws Exception {
        logIn(Robolectric.buildActivity(CategoriesActivity.class).setup().get());
        server.getState().users.get("79990000001").agreements.addAll(java.util.Arrays.asList("eula", "personal_data"));
        CreateNewMessageActivity wizard = directWizard("road_1");
        wizard.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the draft", () -> server.getState().issues.values().stream().anyMatch(i -> i.draft));
    }
}
