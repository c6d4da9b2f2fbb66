/*
 * Keeps Volley's cached responses as rows of one SQLite table, one row per key, with the response
 * headers stored as the text of a JSON object. put writes a whole entry and replaces any row with
 * the same key. get rebuilds the entry from the row and adds one marker header. invalidate zeroes
 * expiry times for every key that starts with a prefix, not only for one exact key. Each method
 * asks SQLiteOpenHelper for the database itself, so initialize only opens it ahead of the first
 * call.
 */
package ru.alsatia.reception.mosnetwork.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.Cache;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley's response cache in an SQLite database. Entries it returns carry the header "IS_CACHED";
 * invalidate takes a key prefix.
 */
public class DbCache extends SQLiteOpenHelper implements Cache {
    private static final String TABLE = "cache";

    public DbCache(Context context) {
        super(context, "volley_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, data BLOB, etag TEXT, server_date INTEGER,"
                + " last_modified INTEGER, ttl INTEGER, soft_ttl INTEGER, headers TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void initialize() {
        getWritableDatabase();
    }

    @Override
    public Entry get(String key) {
        // A key with no row gives null, which Volley treats as a cache miss.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "key = ?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            Entry entry = new Entry();
            entry.data = c.getBlob(c.getColumnIndexOrThrow("data"));
            entry.etag = c.getString(c.getColumnIndexOrThrow("etag"));
            entry.serverDate = c.getLong(c.getColumnIndexOrThrow("server_date"));
            entry.lastModified = c.getLong(c.getColumnIndexOrThrow("last_modified"));
            entry.ttl = c.getLong(c.getColumnIndexOrThrow("ttl"));
            entry.softTtl = c.getLong(c.getColumnIndexOrThrow("soft_ttl"));
            // header names are case-insensitive, as in the entries Volley's own caches return (charset from Content-Type)
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            // Headers text that does not parse as a JSON object throws JSONException, so get
            // returns null and the damaged row reads as a miss instead of failing the request.
            JSONObject json = new JSONObject(c.getString(c.getColumnIndexOrThrow("headers")));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                headers.put(name, json.getString(name));
            }
            // This is put after the stored headers, so it overrides a stored header of the same
            // name.
            headers.put("IS_CACHED", "true");
            entry.responseHeaders = headers;
            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void put(String key, Entry entry) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", entry.data);
        values.put("etag", entry.etag);
        values.put("server_date", entry.serverDate);
        values.put("last_modified", entry.lastModified);
        values.put("ttl", entry.ttl);
        values.put("soft_ttl", entry.softTtl);
        values.put("headers", new JSONObject(entry.responseHeaders).toString());
        // Because key is the primary key, a second put for the same key overwrites the first row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void invalidate(String keyPrefix, boolean fullExpire) {
        ContentValues values = new ContentValues();
        // A soft_ttl of 0 makes Volley refresh the entry while still allowing it to be served
        // meanwhile; with fullExpire, ttl 0 marks it expired as well.
        values.put("soft_ttl", 0);
        if (fullExpire) values.put("ttl", 0);
        // Compares the first length(prefix) characters of each key with the prefix. For example,
        // "a/b" hits both "a/b" and "a/b?x=1". An empty prefix matches every row, and % or _ in
        // the prefix are compared literally, unlike with LIKE.
        getWritableDatabase().update(TABLE, values, "substr(key, 1, length(?)) = ?", new String[]{keyPrefix, keyPrefix});
    }

    @Override
    public void remove(String key) {
        getWritableDatabase().delete(TABLE, "key = ?", new String[]{key});
    }

    @Override
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
