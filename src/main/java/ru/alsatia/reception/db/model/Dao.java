/*
 * Base for data-access classes, holding a Context and its ContentResolver for subclasses to query
 * through.
 */
package ru.alsatia.reception.db.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

public class Dao {

    public Context context;
    public final ContentResolver cr;

    public Dao(Context context) {
        this.context = context;
        cr = context.getContentResolver();
    }

    public String getString(Cursor cursor, String columnName) {
        String res;
        try {
            res = cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            res = "null";
        }
        return res;
    }

}
