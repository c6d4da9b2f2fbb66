/*
 * Wraps an Android Cursor so callers read columns by name from the current row and move with
 * first, next, move or a reset before the first row. The constructor moves to the first row and
 * then sets the empty flag once. Later moves never update it, so the typed getters keep returning
 * null or 0 for a cursor that had no rows at construction.
 */
package ru.alsatia.reception.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class CursorTool {
    private Cursor cur;
    private boolean empty;

    public CursorTool(Cursor c) {
        cur = c;
        first();
        initEmpty();
    }

    public String getString(String column) {
        // Of the typed getters, only getString also checks for a closed cursor.
        if (empty) {
            return null;
        } else {
            if (cur.isClosed()) {
                return null;
            }
            int idx = cur.getColumnIndex(column);
            return cur.getString(idx);
        }
    }

    public double getDouble(String column) {
        if (empty) {
            return 0;
        } else {
            int idx = cur.getColumnIndex(column);
            return cur.getDouble(idx);
        }
    }

    public int getInt(String column) {
        if (empty) {
            return 0;
        } else {
            int idx = cur.getColumnIndex(column);
            return cur.getInt(idx);
        }
    }

    /**
     * Copies the current row without checking the empty flag, so the cursor must already sit on a
     * row.
     */
    public ContentValues get() {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cur, cv);
        return cv;
    }

    public void get(ContentValues cv){
        DatabaseUtils.cursorRowToContentValues(cur,cv);
    }

    public boolean first() {
        return (cur == null) ? false : cur.moveToFirst();
    }

    public boolean next() {
        return (cur == null) ? false : cur.moveToNext();
    }

    public boolean move(int pos) {
        return (cur == null) ? false : cur.moveToPosition(pos);
    }

    public void toNegativePosition() {
        if (cur != null) {
            // Position -1 is before row 0, so a following next() lands on the first row.
            cur.moveToPosition(-1);
        }
    }

    void initEmpty(){
        // A failed moveToFirst leaves position -1, so this check depends on first() having run
        // just before.
        empty = (cur == null || cur.getCount() == 0 || cur.getPosition() == -1);
    }

    public void close(){
        if(cur!=null) {
            cur.close();
        }
    }

    public boolean isClosed() {
        return cur.isClosed();
    }
}
