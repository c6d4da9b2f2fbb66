package ru.alsatia.reception.basekit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.alsatia.reception.R;
import ru.alsatia.reception.db.ReceptionContentProvider;
import ru.alsatia.reception.db.ReceptionDataProvider;

/** Local drafts go through SQLBuilder into the app's content provider and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLBuilderTest {

    @Test
    public void insertsQueriesUpdatesAndDeletesDrafts() {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(ReceptionDataProvider.class, app.getString(R.string.mosissues_authority));
        SQLBuilder sql = new SQLBuilder(app, new ReceptionContentProvider());

        String first = sql.init("messages").set("template_code", "yard").set("description", "pit").insert();
        String second = sql.init("messages").set("template_code", "road").set("description", null).insert();
        assertNotNull(first);

        sql.init("messages").set("description", "deep pit").where("_id", first).update();
        Cursor cursor = sql.init("messages").where("template_code", "yard").getCursorNoNotify();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("deep pit", cursor.getString(cursor.getColumnIndex("description")));
        cursor.close();

        sql.init("messages").whereIn("_id", first + "," + second).delete();
        cursor = sql.init("messages").getCursor();
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
