package ru.alsatia.reception.emprofile.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;

import ru.alsatia.reception.R;

public class UserDataProvider extends ContentProvider {

    /**
     * Query parameter names read by query: the groupBy value becomes the GROUP BY clause and the
     * limit value the LIMIT clause; the URI builders below add them.
     */
    public static final String QUERY_GROUP_BY = "groupBy";
    public static final String QUERY_LIMIT = "limit";
    /**
     * URI fragment that, when present on a write URI, suppresses change notifications; the matcher
     * looks only at the path, so the fragment does not change routing.
     */
    public static final String FRAGMENT_NO_NOTIFY = "no-notify";

    /**
     * Set once by generateStaticData; null until some provider instance's onCreate has run in this
     * process, so the static URI builders cannot work before that.
     */
    public static Uri BASE_URI;
    public static String AUTHORITY;

    /**
     * Match codes carry their URI kind in the low four bits: 1 means a single row (table/#) and 2
     * means a whole table. For example 4113 & 15 = 1 (cars item) and 4098 & 15 = 2 (cars table);
     * getType relies on this, so new codes must keep the pattern.
     */
    protected static final int MATCH_TYPE_ITEM = 1;
    protected static final int MATCH_TYPE_DIR = 2;
    protected static final int MATCH_TYPE_MASK = 15;
    protected static final int MATCH_CARS_URI_CONTENT = 4098;
    protected static final int MATCH_CARS_URI_CONTENT_ITEM = 4113;
    protected static final int MATCH_DOCUMENTS_URI_CONTENT = 4370;
    protected static final int MATCH_DOCUMENTS_CONTENT_ITEM = 4369;
    protected static final int MATCH_BLACKLIST_URI_CONTENT = 4130;
    protected static final int MATCH_BLACKLIST_URI_CONTENT_ITEM = 4145;
    protected static final int MATCH_TIMES_URI_CONTENT = 4162;
    protected static final int MATCH_TIMES_URI_CONTENT_ITEM = 4177;
    protected static final int MATCH_SUBSCRIPTIONS_URI_CONTENT = 4194;
    protected static final int MATCH_SUBSCRIPTIONS_URI_CONTENT_ITEM = 4209;
    protected static final int MATCH_ROADS_URI_CONTENT = 4226;
    protected static final int MATCH_ROADS_URI_CONTENT_ITEM = 4241;
    protected static final int MATCH_ROADGROUPS_URI_CONTENT = 4258;
    protected static final int MATCH_ROADGROUPS_URI_CONTENT_ITEM = 4273;
    protected static final int MATCH_FLATS_URI_CONTENT = 4290;
    protected static final int MATCH_FLATS_URI_CONTENT_ITEM = 4305;
    protected static final int MATCH_FILES_URI_CONTENT = 4354;
    protected static final int MATCH_FILES_URI_CONTENT_ITEM = 4353;
    protected static final int MATCH_ROADSFULL_URI_CONTENT = 4338;

    /**
     * Static and shared by all instances; it is empty until generateStaticData registers the
     * paths, and unmatched URIs yield NO_MATCH (-1).
     */
    protected static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected SQLiteOpenHelper dbHelper;
    protected ContentResolver contentResolver;

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        dbHelper = new UserDataHelper(ctx);
        contentResolver = ctx.getContentResolver();

        // Static data is built only once per process, so a second provider instance does not
        // register the same paths again.
        if (AUTHORITY == null) {
            generateStaticData(ctx);
        }

        return true;
    }

    private static void generateStaticData(Context ctx) {
        AUTHORITY = ctx.getString(R.string.elk_authority);
        BASE_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

        // Every path is relative to the resource authority; '#' segments match only numeric ids,
        // which the item handlers later read with getLastPathSegment.
        matcher.addURI(AUTHORITY, "documents", MATCH_DOCUMENTS_URI_CONTENT);
        matcher.addURI(AUTHORITY, "documents/#", MATCH_DOCUMENTS_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "cars", MATCH_CARS_URI_CONTENT);
        matcher.addURI(AUTHORITY, "cars/#", MATCH_CARS_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "blacklist", MATCH_BLACKLIST_URI_CONTENT);
        matcher.addURI(AUTHORITY, "blacklist/#", MATCH_BLACKLIST_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "times", MATCH_TIMES_URI_CONTENT);
        matcher.addURI(AUTHORITY, "times/#", MATCH_TIMES_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "subscriptions", MATCH_SUBSCRIPTIONS_URI_CONTENT);
        matcher.addURI(AUTHORITY, "subscriptions/#", MATCH_SUBSCRIPTIONS_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "roads", MATCH_ROADS_URI_CONTENT);
        matcher.addURI(AUTHORITY, "roads/#", MATCH_ROADS_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "roadgroups", MATCH_ROADGROUPS_URI_CONTENT);
        matcher.addURI(AUTHORITY, "roadgroups/#", MATCH_ROADGROUPS_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "flats", MATCH_FLATS_URI_CONTENT);
        matcher.addURI(AUTHORITY, "flats/#", MATCH_FLATS_URI_CONTENT_ITEM);

        // roads_path has only a table form and is routed only by query; insert, bulkInsert, update
        // and delete reject it with an exception.
        matcher.addURI(AUTHORITY, "roads_path", MATCH_ROADSFULL_URI_CONTENT);

        matcher.addURI(AUTHORITY, "files", MATCH_FILES_URI_CONTENT);
        matcher.addURI(AUTHORITY, "files/#", MATCH_FILES_URI_CONTENT_ITEM);
    }

    @Override
    public String getType(Uri uri) {
        // Masks the match code to its kind; NO_MATCH is -1, whose low bits are 15, so it matches
        // neither case and reaches the exception. Example: roads_path 4338 & 15 = 2 gives the dir
        // type.
        switch (matcher.match(uri) & MATCH_TYPE_MASK) {
            case MATCH_TYPE_DIR:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".dir";

            case MATCH_TYPE_ITEM:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".item";

        }

        throw new IllegalArgumentException("Unsupported uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Each case names the table and, for item URIs, adds an _id = <last segment> filter that
        // the builder ANDs with the caller's selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = matcher.match(uri);
        switch (match) {
            case MATCH_DOCUMENTS_URI_CONTENT:
                qb.setTables("documents");
                break;
            case MATCH_DOCUMENTS_CONTENT_ITEM:
                qb.setTables("documents");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_CARS_URI_CONTENT:
                qb.setTables("cars");
                break;
            case MATCH_CARS_URI_CONTENT_ITEM:
                qb.setTables("cars");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_BLACKLIST_URI_CONTENT:
                qb.setTables("blacklist");
                break;
            case MATCH_BLACKLIST_URI_CONTENT_ITEM:
                qb.setTables("blacklist");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_TIMES_URI_CONTENT:
                qb.setTables("times");
                break;
            case MATCH_TIMES_URI_CONTENT_ITEM:
                qb.setTables("times");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_SUBSCRIPTIONS_URI_CONTENT:
                qb.setTables("subscriptions");
                break;
            case MATCH_SUBSCRIPTIONS_URI_CONTENT_ITEM:
                qb.setTables("subscriptions");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_ROADS_URI_CONTENT:
                qb.setTables("roads");
                break;
            case MATCH_ROADS_URI_CONTENT_ITEM:
                qb.setTables("roads");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            // This path bypasses the builder: projection, groupBy and limit are ignored, and the
            // caller's selection and sort order are spliced as text into the fixed join, so their
            // column names must resolve against the aliases r and rg.
            case MATCH_ROADSFULL_URI_CONTENT:
                // Roads joined with their group names
                Cursor cursorReduce = dbHelper.getReadableDatabase().rawQuery(UserSchema.SQL_QUERY_ROADS_PATH + (( TextUtils.isEmpty(selection)) ? "" :  " where " + selection) + ((TextUtils.isEmpty(sortOrder)) ? "" : " order by " + sortOrder ) , selectionArgs);
                // The cursor watches the roads_path URI. Writes to roads or roadgroups also
                // notify this path.
                cursorReduce.setNotificationUri(getContext().getContentResolver(), uri);
                return cursorReduce;
            case MATCH_ROADGROUPS_URI_CONTENT:
                qb.setTables("roadgroups");
                break;
            case MATCH_ROADGROUPS_URI_CONTENT_ITEM:
                qb.setTables("roadgroups");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_FLATS_URI_CONTENT:
                qb.setTables("flats");
                break;
            case MATCH_FLATS_URI_CONTENT_ITEM:
                qb.setTables("flats");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            case MATCH_FILES_URI_CONTENT:
                qb.setTables("files");
                break;
            case MATCH_FILES_URI_CONTENT_ITEM:
                qb.setTables("files");
                qb.appendWhere(BaseColumns._ID + " = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);

        }
        // Both parameters are optional; a missing one yields null, which the builder treats as no
        // clause. Example: getContentWithLimitUri("cars", 10) produces ?limit=10 and at most 10
        // rows.
        String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);
        String limit = uri.getQueryParameter(QUERY_LIMIT);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder,
                limit);
        // Registers the cursor for change notifications on the exact query URI, which the write
        // methods signal through notifyUri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Wraps all operations in one transaction; the default applyBatch dispatches each to
        // insert, update or delete, which fetch the same database from the helper on this thread
        // and so join it. If any operation throws, setTransactionSuccessful is skipped and
        // endTransaction rolls everything back. Per-operation notifications are sent while the
        // transaction is still open.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] result = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table;
        // Only table URIs are accepted here; item URIs throw.
        switch (matcher.match(uri)) {
            case MATCH_DOCUMENTS_URI_CONTENT:
                table = "documents";
                break;
            case MATCH_CARS_URI_CONTENT:
                table = "cars";
                break;
            case MATCH_BLACKLIST_URI_CONTENT:
                table = "blacklist";
                break;
            case MATCH_TIMES_URI_CONTENT:
                table = "times";
                break;
            case MATCH_SUBSCRIPTIONS_URI_CONTENT:
                table = "subscriptions";
                break;
            case MATCH_ROADS_URI_CONTENT:
                table = "roads";
                break;
            case MATCH_ROADGROUPS_URI_CONTENT:
                table = "roadgroups";
                break;
            case MATCH_FLATS_URI_CONTENT:
                table = "flats";
                break;
            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction covers the whole array instead of one per row.
        db.beginTransaction();
        int count = 0;
        try {
            DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, table);

            // replace issues INSERT OR REPLACE, so a row with an existing _id is overwritten;
            // count grows for every value without checking the returned row id, so it equals
            // values.length when nothing throws.
            for (ContentValues value : values) {
                insertHelper.replace(value);
                count++;
            }
            insertHelper.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notifies once after the commit, even for an empty array.
        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver,uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (matcher.match(uri)) {
            case MATCH_DOCUMENTS_URI_CONTENT:
                table = "documents";
                break;
            case MATCH_CARS_URI_CONTENT:
                table = "cars";
                break;
            case MATCH_BLACKLIST_URI_CONTENT:
                table = "blacklist";
                break;
            case MATCH_TIMES_URI_CONTENT:
                table = "times";
                break;
            case MATCH_SUBSCRIPTIONS_URI_CONTENT:
                table = "subscriptions";
                break;
            case MATCH_ROADS_URI_CONTENT:
                table = "roads";
                break;
            case MATCH_ROADGROUPS_URI_CONTENT:
                table = "roadgroups";
                break;
            case MATCH_FLATS_URI_CONTENT:
                table = "flats";
                break;
            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE replaces any row clashing on the primary key; the result is the new row
        // id, or -1 if the insert failed.
        long rowId = db.insertWithOnConflict(table, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        // Example: inserting into .../cars and getting row 7 returns .../cars/7; a failed insert
        // yields .../cars/-1.
        uri = Uri.withAppendedPath(uri, String.valueOf(rowId));
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;
        switch (matcher.match(uri)) {
            // Item cases fall through into their table case: the id filter is merged into
            // selection, then the shared table assignment runs. Example: cars/5 with selection
            // "is_default=1" becomes "_id=5 AND (is_default=1)".
            case MATCH_DOCUMENTS_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_DOCUMENTS_URI_CONTENT:
                table = "documents";
                break;
            case MATCH_CARS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_CARS_URI_CONTENT:
                table = "cars";
                break;
            case MATCH_BLACKLIST_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_BLACKLIST_URI_CONTENT:
                table = "blacklist";
                break;
            case MATCH_TIMES_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_TIMES_URI_CONTENT:
                table = "times";
                break;
            case MATCH_SUBSCRIPTIONS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_SUBSCRIPTIONS_URI_CONTENT:
                table = "subscriptions";
                break;
            case MATCH_ROADS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_ROADS_URI_CONTENT:
                table = "roads";
                break;
            case MATCH_ROADGROUPS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_ROADGROUPS_URI_CONTENT:
                table = "roadgroups";
                break;
            case MATCH_FLATS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_FLATS_URI_CONTENT:
                table = "flats";
                break;
            case MATCH_FILES_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows changed; the notification is sent even when that number is
        // zero.
        int count = db.update(table, values, selection, selectionArgs);
        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (matcher.match(uri)) {
            // Same fall-through as in update; with a null selection, documents/3 deletes only
            // where "_id=3".
            case MATCH_DOCUMENTS_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_DOCUMENTS_URI_CONTENT:
                table = "documents";
                break;
            case MATCH_CARS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_CARS_URI_CONTENT:
                table = "cars";
                break;
            case MATCH_BLACKLIST_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_BLACKLIST_URI_CONTENT:
                table = "blacklist";
                break;
            case MATCH_TIMES_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_TIMES_URI_CONTENT:
                table = "times";
                break;
            case MATCH_SUBSCRIPTIONS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_SUBSCRIPTIONS_URI_CONTENT:
                table = "subscriptions";
                break;
            case MATCH_ROADS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_ROADS_URI_CONTENT:
                table = "roads";
                break;
            case MATCH_ROADGROUPS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_ROADGROUPS_URI_CONTENT:
                table = "roadgroups";
                break;
            case MATCH_FLATS_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_FLATS_URI_CONTENT:
                table = "flats";
                break;
            case MATCH_FILES_URI_CONTENT_ITEM:
                selection = composeIdSelection(selection, uri.getLastPathSegment(),
                        BaseColumns._ID);
            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // For table URIs with a null selection, SQLiteDatabase.delete removes every row of the
        // table.
        int count = db.delete(table, selection, selectionArgs);
        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }
        return count;
    }

    /**
     * Notifies the written URI and, for roads and roadgroups URIs, also roads_path, since that
     * query joins both tables. It is static so other code can signal changes; before
     * generateStaticData the matcher is empty and only the first notification is sent. The
     * subscriptions case adds nothing.
     */
    public static void notifyUri(ContentResolver resolver, Uri uri) {

        resolver.notifyChange(uri, null);

        switch (matcher.match(uri)) {

            case MATCH_SUBSCRIPTIONS_URI_CONTENT:
                break;
            case MATCH_ROADS_URI_CONTENT:
            case MATCH_ROADS_URI_CONTENT_ITEM:
            case MATCH_ROADGROUPS_URI_CONTENT:
            case MATCH_ROADGROUPS_URI_CONTENT_ITEM:
                resolver.notifyChange(getContentUri("roads_path"), null);
                break;

        }

    }

    /**
     * True only when the fragment is exactly no-notify, as getNoNotifyContentUri builds it.
     */
    protected static boolean ignoreNotify(Uri uri) {
        return FRAGMENT_NO_NOTIFY.equals(uri.getFragment());
    }

    /**
     * Builds "<idColumn>=<id>" and ANDs a non-empty selection in parentheses so its OR terms
     * cannot widen the id filter. Example: ("a=1 OR b=2", "4", "_id") gives "_id=4 AND (a=1 OR
     * b=2)".
     */
    protected String composeIdSelection(String selection, String id, String idColumn) {
        StringBuffer sb = new StringBuffer();
        sb.append(idColumn);
        sb.append('=');
        sb.append(id);
        if (!TextUtils.isEmpty(selection)) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Each URI builder returns null for a null or empty table name and otherwise extends BASE_URI,
     * so it needs onCreate to have run in this process.
     */
    public static Uri getContentUri(String table) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table).build();
    }

    /**
     * The groupBy value becomes the query parameter that query passes unchanged to the GROUP BY
     * clause.
     */
    public static Uri getContentUriGroupBy(String table, String groupBy) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table)
                .appendQueryParameter(QUERY_GROUP_BY, groupBy).build();
    }

    public static Uri getContentUri(String table, long id) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table).appendPath(String.valueOf(id))
                .build();
    }

    /**
     * The path is appended as one encoded segment; the result matches an item pattern only when
     * that segment is numeric.
     */
    public static Uri getContentUri(String table, String path) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table).appendPath(path)
                .build();
    }

    /**
     * The limit is written as its decimal string and read back by query as the LIMIT clause.
     */
    public static Uri getContentWithLimitUri(String table, int limit) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table)
                .appendQueryParameter(QUERY_LIMIT, String.valueOf(limit))
                .build();
    }

    /**
     * Writes through this URI change data without notifying observers; reads through it behave as
     * usual.
     */
    public static Uri getNoNotifyContentUri(String table) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table).fragment(FRAGMENT_NO_NOTIFY).build();
    }

    /**
     * Item form: update and delete through it filter on the id and skip the notification.
     */
    public static Uri getNoNotifyContentUri(String table, long id) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        return BASE_URI.buildUpon().appendPath(table).appendPath(String.valueOf(id))
                .fragment(FRAGMENT_NO_NOTIFY).build();
    }
}
