/*
 * Holds the SQL for the user-data database: the table definitions, the roads-with-group-names join
 * that the provider serves, the file name and the schema version. onCreate creates the nine tables
 * and onDrop removes the same nine; IF NOT EXISTS and IF EXISTS let either run against a database
 * in any state.
 */
package ru.alsatia.reception.emprofile.db;

import android.database.sqlite.SQLiteDatabase;

public class UserSchema{

    public static final int DB_VERSION = 10;
    public static final String DROP_TABLE = "drop table if exists ";
    public static final String CREATE_TABLE = "create table IF NOT EXISTS ";

    /**
     * Every table has _id INTEGER PRIMARY KEY, which the provider's item URIs and REPLACE inserts
     * key on.
     */
    public static final String SQL_CREATE_CARS = "create table IF NOT EXISTS cars( car_number TEXT, _id INTEGER PRIMARY KEY, is_default INTEGER, sts_number TEXT, vehicle_id INTEGER)";

    public static final String SQL_CREATE_FILES = "create table IF NOT EXISTS files( _id INTEGER PRIMARY KEY, document_id TEXT, url TEXT, local_uri TEXT, title TEXT, mime TEXT)";

    public static final String SQL_CREATE_BLACKLIST = "create table IF NOT EXISTS blacklist( author TEXT, _id INTEGER PRIMARY KEY, type INTEGER, block_id INTEGER)";

    public static final String SQL_CREATE_TIMES = "create table IF NOT EXISTS times( _id INTEGER PRIMARY KEY, is_checked INTEGER, name TEXT, id INTEGER)";

    public static final String SQL_CREATE_SUBSCRIPTIONS = "create table IF NOT EXISTS subscriptions( email INTEGER, _id INTEGER PRIMARY KEY, push INTEGER, sms INTEGER, type TEXT, subs_ids TEXT)";

    public static final String SQL_CREATE_ROADS = "create table IF NOT EXISTS roads( group_id INTEGER, _id INTEGER PRIMARY KEY, is_checked TEXT, name TEXT, road_id TEXT)";

    public static final String SQL_CREATE_ROADGROUPS = "create table IF NOT EXISTS roadgroups( _id INTEGER PRIMARY KEY, group_name TEXT)";

    public static final String SQL_CREATE_FLATS = "create table IF NOT EXISTS flats( building TEXT, building_id TEXT, electro_account TEXT, electro_device TEXT, epd TEXT, flat TEXT, flat_id INTEGER, _id INTEGER PRIMARY KEY, is_default INTEGER, hotwater_available INTEGER, street TEXT, street_id TEXT, is_residence INTEGER, is_registration INTEGER, is_work INTEGER, editing_blocked INTEGER, city TEXT)";

    public static final String SQL_CREATE_DOCUMENTS = "create table IF NOT EXISTS documents( _id INTEGER PRIMARY KEY, document_id INTEGER, alias TEXT, type TEXT, number TEXT, date TEXT)";

    /**
     * road_id is exposed as _id, so rows are keyed by the road's road_id rather than its local row
     * id; the inner join drops roads whose group_id has no roadgroups row.
     */
    public static final String SQL_QUERY_ROADS_PATH = "SELECT r.road_id as _id, r.road_id, r.name, r.is_checked, rg.group_name FROM roads as r JOIN roadgroups AS rg ON rg._id = r.group_id";
    public static final String DB_NAME = "elk_user_data.db";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CARS);
        db.execSQL(SQL_CREATE_FILES);
        db.execSQL(SQL_CREATE_BLACKLIST);
        db.execSQL(SQL_CREATE_TIMES);
        db.execSQL(SQL_CREATE_SUBSCRIPTIONS);
        db.execSQL(SQL_CREATE_ROADS);
        db.execSQL(SQL_CREATE_ROADGROUPS);
        db.execSQL(SQL_CREATE_FLATS);
        db.execSQL(SQL_CREATE_DOCUMENTS);
    }

    /**
     * No table declares foreign keys, so the drop order does not matter.
     */
    public static void onDrop(SQLiteDatabase db) {
        db.execSQL(DROP_TABLE + "files");
        db.execSQL(DROP_TABLE + "cars");
        db.execSQL(DROP_TABLE + "blacklist");
        db.execSQL(DROP_TABLE + "times");
        db.execSQL(DROP_TABLE + "subscriptions");
        db.execSQL(DROP_TABLE + "roads");
        db.execSQL(DROP_TABLE + "roadgroups");
        db.execSQL(DROP_TABLE + "flats");
        db.execSQL(DROP_TABLE + "documents");
    }
}
