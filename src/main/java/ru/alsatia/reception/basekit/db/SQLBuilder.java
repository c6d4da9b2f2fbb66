/*
 * Conditions, their arguments, the projection, the order and the values collect in fields until a
 * terminal call reads them. The terminal calls clear nothing, so init must start each new
 * statement. Every condition is joined with AND, and values given to set are used only by insert
 * and update.
 */
package ru.alsatia.reception.basekit.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent queries over a ToolContentProvider: init(table), then select/where/set/orderBy, then one
 * terminal call. Values go as selection arguments.
 */
public class SQLBuilder {

    private final Context context;
    private final ToolContentProvider provider;
    private String table;
    private String[] projection;
    /**
     * Each "?" in a clause has its argument at the matching place in args; raw clauses add none.
     */
    private final List<String> clauses = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private ContentValues values = new ContentValues();

    public SQLBuilder(Context context, ToolContentProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    public SQLBuilder init(String table) {
        this.table = table;
        projection = null;
        clauses.clear();
        args.clear();
        orderBy = null;
        values = new ContentValues();
        return this;
    }

    public SQLBuilder select(String[] projection) {
        this.projection = projection;
        return this;
    }

    public SQLBuilder where(String rawClause) {
        clauses.add(rawClause);
        return this;
    }

    public SQLBuilder where(String column, String value) {
        return where(column, "=", value);
    }

    public SQLBuilder where(String column, String operator, String value) {
        // The column and operator go into the SQL text and only the value is bound, so
        // where("age", ">", "5") gives "age > ?" with the argument "5".
        clauses.add(column + " " + operator + " ?");
        args.add(value);
        return this;
    }

    /**
     * Same as where, since all clauses are joined with AND anyway.
     */
    public SQLBuilder andWhere(String column, String value) {
        return where(column, value);
    }

    public SQLBuilder andWhere(String column, String operator, String value) {
        return where(column, operator, value);
    }

    /** column IN the comma-separated values. */
    public SQLBuilder whereIn(String column, String csv) {
        // whereIn("id", "1, 2,3") gives "id IN (?,?,?)" with the arguments "1", "2" and "3" after
        // trimming.
        String[] items = TextUtils.split(csv, ",");
        String[] marks = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            marks[i] = "?";
            args.add(items[i].trim());
        }
        clauses.add(column + " IN (" + TextUtils.join(",", marks) + ")");
        return this;
    }

    public SQLBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public SQLBuilder set(String column, Object value) {
        // Null becomes SQL NULL; anything else is stored as its string, so 5 goes in as "5".
        if (value == null) values.putNull(column);
        else values.put(column, String.valueOf(value));
        return this;
    }

    /** @return the id of the new row */
    public String insert() {
        // The new id is the last path segment of the returned URI, so a URI ending in /42 gives
        // "42"; the result is null when the provider returns no URI.
        Uri uri = resolver().insert(provider.getContentUri(table), values);
        return uri == null ? null : uri.getLastPathSegment();
    }

    public int update() {
        return update(true);
    }

    public int update(boolean notify) {
        // With notify set to false, the no-notify URI keeps observers from being told of the
        // change.
        Uri uri = notify ? provider.getContentUri(table) : provider.getNoNotifyContentUri(table);
        return resolver().update(uri, values, selection(), selectionArgs());
    }

    public int delete() {
        return resolver().delete(provider.getContentUri(table), selection(), selectionArgs());
    }

    public Cursor getCursor() {
        return resolver().query(provider.getContentUri(table), projection, selection(), selectionArgs(), orderBy);
    }

    public Cursor getCursorNoNotify() {
        return resolver().query(provider.getNoNotifyContentUri(table), projection, selection(), selectionArgs(), orderBy);
    }

    public CursorLoader getCursorLoader() {
        return new CursorLoader(context, provider.getContentUri(table), projection, selection(), selectionArgs(), orderBy);
    }

    /**
     * Uses the table passed in, not the one from init.
     */
    public void notifyUri(String table) {
        resolver().notifyChange(provider.getContentUri(table), null);
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    private String selection() {
        // Each clause is wrapped in parentheses, so a raw clause holding OR stays grouped, as in
        // "(a = ?) AND (b IN (?,?))". No clauses gives null, which selects every row.
        return clauses.isEmpty() ? null : "(" + TextUtils.join(") AND (", clauses) + ")";
    }

    private String[] selectionArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }
}
