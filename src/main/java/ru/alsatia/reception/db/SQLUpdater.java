/*
 * Adds columns to an existing SQLite table only when they are absent, checking against a set of
 * column names read once each time a table is chosen.
 */
package ru.alsatia.reception.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class SQLUpdater {
    SQLiteDatabase db;
    private String table;
    private CopyOnWriteArraySet namecolumns;

    public SQLUpdater(SQLiteDatabase dbase, String tablename) {
        db = dbase;
        setTable(tablename);
    }

    public void setTable(String tablename) {
        table = tablename;
        namecolumns = getColumsNames();
    }

    public void addColumn(String columnName, String columnType) {
        if (!namecolumns.contains(columnName)) {
            StringBuilder sb = new StringBuilder("ALTER TABLE ");
            sb.append(table);
            sb.append(" ADD ");
            sb.append(columnName);
            // A null or empty type falls back to TEXT, giving for example "ALTER TABLE messages
            // ADD unom TEXT".
            if (TextUtils.isEmpty(columnType))
                columnType = "TEXT";
            sb.append(" ");
            sb.append(columnType);
            db.execSQL(sb.toString());
        }
    }

    public CopyOnWriteArraySet getColumsNames() {
        CopyOnWriteArraySet array = new CopyOnWriteArraySet();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        if (c.moveToFirst()) {
            do {
                String columnName = c.getString(1);
                array.add(columnName);
            } while (c.moveToNext());
        }
        c.close();
        return array;
    }

}
