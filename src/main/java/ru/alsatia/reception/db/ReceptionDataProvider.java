/*
 * Exposes the favorite, messages and files SQLite tables through content URIs, with one collection
 * URI per table and one item URI ending in a numeric id. onCreate builds a single shared database
 * helper and, on first run in the process, the authority, base URI and matcher entries that every
 * other method relies on. Each CRUD method maps the URI to a table through the matcher, narrows
 * item URIs to one _id, runs the statement and, unless the URI carries the no-notify fragment,
 * notifies observers of that URI. The static builders produce URIs in the same shapes, adding
 * group-by, limit or no-notify markers that query and the write methods read back.
 */
package ru.alsatia.reception.db;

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
import android.text.TextUtils;

import java.util.ArrayList;

import ru.alsatia.reception.R;

public class ReceptionDataProvider extends ContentProvider {
    /**
     * A URI whose fragment equals this value makes insert, bulkInsert, update and delete skip the
     * change notification; UriMatcher ignores fragments, so such URIs still resolve to their
     * table.
     */
    public static final String FRAGMENT_NO_NOTIFY = "no-notify";
    /**
     * Query parameter names that query reads back and passes to SQLite as the LIMIT and GROUP BY
     * clauses.
     */
    public static final String QUERY_LIMIT = "limit";
    public static final String QUERY_GROUP_BY = "groupBy";

    /**
     * Static, so every provider instance in the process shares one helper; onCreate creates it
     * only while it is still null.
     */
    protected static SQLiteOpenHelper dbHelper;
    protected ContentResolver contentResolver;

    /**
     * Filled on the first onCreate and null until then, so the static URI builders need the
     * provider to have been created in this process.
     */
    public static String AUTHORITY;
    public static Uri BASE_URI;

    /**
     * The low four bits of each match code carry the URI kind, item or collection, and the rest
     * identify the table; getType reads only those bits.
     */
    protected static final int MATCH_TYPE_MASK = 0x0000000f;
    protected static final int MATCH_TYPE_ITEM = 0x00000001;
    protected static final int MATCH_TYPE_DIR = 0x00000002;

    /**
     * Clearing the low nibble and OR-ing in the kind gives 0x1002 & ~0xF | 2 = 0x1002 here and
     * 0x1012 & ~0xF | 1 = 0x1011 for the item code below.
     */
    protected static final int MATCH_FAVORITE_URI_CONTENT = 0x1002 & (~MATCH_TYPE_MASK) | MATCH_TYPE_DIR;
    protected static final int MATCH_FAVORITE_URI_CONTENT_ITEM = 0x1012 & (~MATCH_TYPE_MASK) | MATCH_TYPE_ITEM;

    protected static final int MATCH_MESSAGE_URI_CONTENT = 0x1022 & (~MATCH_TYPE_MASK) | MATCH_TYPE_DIR;
    protected static final int MATCH_MESSAGE_URI_CONTENT_ITEM = 0x1032 & (~MATCH_TYPE_MASK) | MATCH_TYPE_ITEM;

    protected static final int MATCH_FILES_URI_CONTENT = 0x1042 & (~MATCH_TYPE_MASK) | MATCH_TYPE_DIR;
    protected static final int MATCH_FILES_URI_CONTENT_ITEM = 0x1052 & (~MATCH_TYPE_MASK) | MATCH_TYPE_ITEM;

    /**
     * NO_MATCH is -1, whose low nibble is 0xF, so unknown URIs fall to the default branch of every
     * switch below.
     */
    protected static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (dbHelper == null) {
            dbHelper = new ReceptionDataHelper(context);
        }
        this.contentResolver = context.getContentResolver();

        // Guarding on AUTHORITY keeps the matcher entries from being registered again when the
        // provider is created a second time in the same process.
        if (AUTHORITY == null) {
            generateStaticData(context);
        }

        return true;
    }

    private static void generateStaticData(Context context) {
        AUTHORITY = context.getString(R.string.mosissues_authority);
        BASE_URI = Uri.parse("content://" + AUTHORITY);

        // A "#" segment matches only digits, so an item URI needs a numeric id; "files/abc"
        // matches nothing and every operation on it throws.
        matcher.addURI(AUTHORITY, "favorite", MATCH_FAVORITE_URI_CONTENT);
        matcher.addURI(AUTHORITY, "favorite/#", MATCH_FAVORITE_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "messages", MATCH_MESSAGE_URI_CONTENT);
        matcher.addURI(AUTHORITY, "messages/#", MATCH_MESSAGE_URI_CONTENT_ITEM);

        matcher.addURI(AUTHORITY, "files", MATCH_FILES_URI_CONTENT);
        matcher.addURI(AUTHORITY, "files/#", MATCH_FILES_URI_CONTENT_ITEM);
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Example: messages/7 matches 0x1031, whose low nibble 1 selects the item type; an unknown
        // URI gives -1 & 0xF = 0xF and throws.
        switch (matcher.match(uri) & MATCH_TYPE_MASK) {
            case MATCH_TYPE_ITEM:
                type = "vnd.android.cursor.item/vnd." + AUTHORITY + ".item";
                break;
            case MATCH_TYPE_DIR:
                type = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".dir";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (matcher.match(uri)) {
            case MATCH_FAVORITE_URI_CONTENT:
                queryBuilder.setTables("favorite");
                break;
            case MATCH_FAVORITE_URI_CONTENT_ITEM:
                queryBuilder.setTables("favorite");
                // The id is bound as an argument placed after the caller's own, so their
                // placeholders keep their positions: selection "rate > ?" with ["3"] on messages/7
                // becomes "(rate > ?) AND (_id = ?)" with ["3", "7"].
                selection = concatenateWhere(selection, "_id = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;

            case MATCH_MESSAGE_URI_CONTENT:
                queryBuilder.setTables("messages");
                break;
            case MATCH_MESSAGE_URI_CONTENT_ITEM:
                queryBuilder.setTables("messages");
                selection = concatenateWhere(selection, "_id = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;

            case MATCH_FILES_URI_CONTENT:
                queryBuilder.setTables("files");
                break;
            case MATCH_FILES_URI_CONTENT_ITEM:
                queryBuilder.setTables("files");
                selection = concatenateWhere(selection, "_id = ?");
                selectionArgs = appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
                break;

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }

        Cursor cursor = null;
        // Group-by and limit come from the URI's query parameters and having is always null; an
        // IllegalArgumentException raised here is printed and the method returns null instead of a
        // cursor.
        try {
            cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                    projection, selection, selectionArgs, uri.getQueryParameter(QUERY_GROUP_BY), null, sortOrder, uri.getQueryParameter(QUERY_LIMIT));
            // Registers the cursor for changes to this URI, so the notifyUri calls made by the
            // write methods reach whoever holds it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // super.applyBatch runs each operation through this provider's own insert, update and
        // delete, which get the same writable database from the shared helper; the outer
        // transaction commits them together, and if any operation throws, setTransactionSuccessful
        // is skipped and endTransaction rolls all of them back.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] cpr;
        try {
            cpr = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cpr;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table;
        // Only collection URIs are accepted here; item URIs throw, as in insert.
        switch (matcher.match(uri)) {
            case MATCH_FAVORITE_URI_CONTENT:
                table = "favorite";
                break;
            case MATCH_MESSAGE_URI_CONTENT:
                table = "messages";
                break;
            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }

        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // replace inserts each row and overwrites any row with the same _id; count grows once
            // per input value, so an empty array commits nothing, returns 0 and still notifies.
            DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, table);
            for (ContentValues cv : values) {
                inserter.replace(cv);
                count++;
            }
            inserter.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // One notification covers the whole batch and is sent after the transaction has ended.
        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final String table;

        switch (matcher.match(uri)) {
            case MATCH_FAVORITE_URI_CONTENT:
                table = "favorite";
                break;
            case MATCH_MESSAGE_URI_CONTENT:
                table = "messages";
                break;
            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE makes a row with an existing _id overwrite the old one; the returned
        // row id is appended to the incoming URI, so an error result of -1 yields a URI ending in
        // "/-1".
        long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table;

        switch (matcher.match(uri)) {
            case MATCH_FAVORITE_URI_CONTENT:
                table = "favorite";
                break;
            case MATCH_FAVORITE_URI_CONTENT_ITEM:
                table = "favorite";
                // composeIdSelection writes the id into the SQL text and leaves selectionArgs as
                // given, so the caller's placeholders in the remaining clause still match their
                // arguments.
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_MESSAGE_URI_CONTENT:
                table = "messages";
                break;
            case MATCH_MESSAGE_URI_CONTENT_ITEM:
                table = "messages";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            case MATCH_FILES_URI_CONTENT_ITEM:
                table = "files";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Returns the number of rows changed; the notification below is sent even when that number
        // is 0.
        final int result = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);

        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;

        switch (matcher.match(uri)) {
            case MATCH_FAVORITE_URI_CONTENT:
                table = "favorite";
                break;
            case MATCH_FAVORITE_URI_CONTENT_ITEM:
                table = "favorite";
                // Same narrowing as update: messages/7 with "is_local = 1" becomes "_id=7 AND
                // (is_local = 1)".
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_MESSAGE_URI_CONTENT:
                table = "messages";
                break;
            case MATCH_MESSAGE_URI_CONTENT_ITEM:
                table = "messages";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            case MATCH_FILES_URI_CONTENT:
                table = "files";
                break;
            case MATCH_FILES_URI_CONTENT_ITEM:
                table = "files";
                selection = composeIdSelection(selection, uri.getLastPathSegment(), "_id");
                break;

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // A null selection on a collection URI deletes every row of the table.
        final int result = dbHelper.getWritableDatabase().delete(table, selection, selectionArgs);

        if (!ignoreNotify(uri)) {
            notifyUri(contentResolver, uri);
        }

        return result;
    }

    public static void notifyUri(ContentResolver contentResolver, Uri uri) {
        // With a null observer none is excluded, so every cursor registered by query on this URI
        // is told of the change.
        contentResolver.notifyChange(uri, null);
        matcher.match(uri);
    }

    protected static boolean ignoreNotify(Uri uri) {
        // A URI without a fragment yields null here, so equals returns false and the notification
        // goes ahead.
        return FRAGMENT_NO_NOTIFY.equals(uri.getFragment());
    }

    /**
     * Builds "idColumn=id" and ANDs a non-empty where clause in parentheses after it: ("rate > 2",
     * "7", "_id") gives "_id=7 AND (rate > 2)", while a null or empty where leaves just "_id=7".
     */
    protected String composeIdSelection(String where, String id, String idColumn) {
        StringBuffer sb = new StringBuffer();
        sb.append(idColumn).append('=').append(id);
        if (!TextUtils.isEmpty(where)) {
            sb.append(" AND (").append(where).append(')');
        }
        return sb.toString();
    }

    /**
     * Each builder returns null for a null or empty table name and otherwise appends segments to
     * BASE_URI; ("messages", 7) gives BASE_URI followed by /messages/7.
     */
    public static Uri getContentUri(String table) {
        if (TextUtils.isEmpty(table)) return null;
        return BASE_URI.buildUpon().appendPath(table).build();
    }

    public static Uri getContentUriGroupBy(String table, String groupBy) {
        if (TextUtils.isEmpty(table)) return null;
        // query reads this value back and hands it to SQLite as the GROUP BY clause.
        return BASE_URI.buildUpon().appendPath(table).appendQueryParameter(QUERY_GROUP_BY, groupBy).build();
    }

    public static Uri getContentUri(String table, long id) {
        if (TextUtils.isEmpty(table)) return null;
        return BASE_URI.buildUpon().appendPath(table).appendPath(String.valueOf(id)).build();
    }

    public static Uri getContentUri(String table, String id) {
        if (TextUtils.isEmpty(table)) return null;
        // A non-numeric id produces a URI the matcher rejects, so every operation on it throws.
        return BASE_URI.buildUpon().appendPath(table).appendPath(id).build();
    }

    public static Uri getContentWithLimitUri(String table, int limit) {
        if (TextUtils.isEmpty(table)) return null;
        // query passes the limit text to SQLite as the LIMIT clause.
        return BASE_URI.buildUpon().appendPath(table).appendQueryParameter(QUERY_LIMIT, String.valueOf(limit)).build();
    }

    public static Uri getNoNotifyContentUri(String table) {
        if (TextUtils.isEmpty(table)) return null;
        // Resolves to the same table as the plain URI, but the write methods skip notifyUri for
        // it.
        return BASE_URI.buildUpon().appendPath(table).fragment(FRAGMENT_NO_NOTIFY).build();
    }

    public static Uri getNoNotifyContentUri(String table, long id) {
        if (TextUtils.isEmpty(table)) return null;
        return BASE_URI.buildUpon().appendPath(table).appendPath(String.valueOf(id)).fragment(FRAGMENT_NO_NOTIFY).build();
    }

    /**
     * Wraps each side in parentheses so an OR inside one cannot regroup the other; if either side
     * is null or empty the other is returned unchanged, so ("a=1", "") gives "a=1" and (null,
     * null) gives null.
     */
    public static String concatenateWhere(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    /**
     * The original values come first, matching concatenateWhere putting the caller's clause first;
     * when either side is null or empty the other array itself is returned, not a copy, so (null,
     * ["7"]) gives that same ["7"] array.
     */
    public static String[] appendSelectionArgs(String[] originalValues, String[] newValues) {
        if (originalValues == null || originalValues.length == 0) {
            return newValues;
        }
        if (newValues == null || newValues.length == 0) {
            return originalValues;
        }
        String[] result = new String[originalValues.length + newValues.length];
        System.arraycopy(originalValues, 0, result, 0, originalValues.length);
        System.arraycopy(newValues, 0, result, originalValues.length, newValues.length);
        return result;
    }
}
