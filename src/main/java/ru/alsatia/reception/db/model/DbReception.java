/*
 * Reads and writes rows under the provider's "favorite" URI, keyed by group_id. addFavorite
 * inserts only when no row for the group exists, so repeated calls leave one row. deleteFavorite
 * removes every row matching the group.
 */
package ru.alsatia.reception.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ru.alsatia.reception.db.ReceptionDataProvider;

public class DbReception extends Dao {

    public DbReception(Context context) {
        super(context);
    }

    public void addFavorite(String groupId, String dataChosen) {
        Cursor cursor = cr.query(ReceptionDataProvider.getContentUri("favorite"), null, "group_id=?", new String[]{groupId}, null);
        // An empty result means the group is not yet a favorite. An existing row keeps its old
        // data_chosen.
        if (!cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("data_chosen", dataChosen);

            cr.insert(ReceptionDataProvider.getContentUri("favorite"), values);
        }
        cursor.close();
    }

    public void deleteFavorite(String groupId) {
        cr.delete(ReceptionDataProvider.getContentUri("favorite"), "group_id=?", new String[]{groupId});
    }

    /**
     * The caller owns this cursor and must close it.
     */
    public Cursor getFavoriteList() {
        return cr.query(ReceptionDataProvider.getContentUri("favorite"), null, null, null, null);
    }

    public int getCountFavorite() {
        // Counts by loading every favorite row through the no-notify URI, then closes the cursor
        // before returning.
        Cursor cursor = cr.query(ReceptionDataProvider.getNoNotifyContentUri("favorite"), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
