/*
 * Holds the database name, version and table definitions, creating the favorite, messages and
 * files tables in one call and dropping all three in another.
 */
package ru.alsatia.reception.db;

import android.database.sqlite.SQLiteDatabase;

public class ReceptionSchema {
    public static final int DB_VERSION = 17;
    public static final String DB_NAME = "reception_data.db";

    /**
     * INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so rows inserted without an _id
     * get a new one and REPLACE inserts overwrite rows by this key.
     */
    public static final String SQL_CREATE_FAVORITE = "create table favorite( _id INTEGER PRIMARY KEY, group_id TEXT, data_chosen TEXT)";

    /**
     * The integer columns with DEFAULT (0) read back as 0, not NULL, when a row is written without
     * them.
     */
    public static final String SQL_CREATE_MESSAGES = "create table messages( _id INTEGER PRIMARY KEY, group_name TEXT, draft_server_id TEXT, exit TEXT, preceding_id TEXT, group_label TEXT, group_icon TEXT, description TEXT, attributes TEXT, forcemeat TEXT, address TEXT, object TEXT, object_name TEXT, lat REAL, lng REAL, template_code TEXT, template_text TEXT, reject_id TEXT, unom TEXT, template_step INTEGER DEFAULT (0), rate INTEGER DEFAULT (0), message_type INTEGER DEFAULT (0), created_system_at INTEGER DEFAULT (0), updated_at INTEGER DEFAULT (0), is_local INTEGER DEFAULT (0), area_id TEXT, group_id TEXT, subcategory_id TEXT, disctict TEXT)";

    public static final String SQL_CREATE_FILES = "create table files( _id INTEGER PRIMARY KEY, local_url TEXT, message_id INTEGER, modify INTEGER, timeout INTEGER, server_url TEXT, local_url_thumb TEXT)";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_FAVORITE);
        db.execSQL(SQL_CREATE_MESSAGES);
        db.execSQL(SQL_CREATE_FILES);
    }

    public static void onDrop(SQLiteDatabase db) {
        // "if exists" lets this run whether or not each table was ever created.
        db.execSQL("drop table if exists favorite");
        db.execSQL("drop table if exists messages");
        db.execSQL("drop table if exists files");
    }
}
