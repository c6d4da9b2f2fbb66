/*
 * Turns an org.json JSONArray, a Gson JsonArray or a Cursor into a list of model objects, making
 * each through the class's no-argument constructor and its create method. For each source, addData
 * appends to a caller's list and the two getDataList forms return a new list, all going through
 * one private parse. An optional AdvanceChecker sees each built object with its index and drops it
 * by returning true. A null source yields an immutable empty list, and an element that fails to
 * build is printed and skipped.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import android.database.Cursor;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ObjectBuilder {

    private static final String CREATOR_FIELD = "CREATOR";

//-------------------------JSON--------------------------------------------------------------------

    public interface AdvanceChecker<T> {
        /**
         * True excludes result; index is the source position, so elements that failed still count
         * toward it.
         */
        boolean check(T result, int index);
    }

    public <T extends JsonParseable> void addData(List<T> listOut, Class<T> createClass, JSONArray jsonArray) {
        listOut.addAll(parse(jsonArray, createClass, null));
    }

    public <T extends JsonParseable> List<T> getDataList(JSONArray jsonArray, Class<T> createClass, AdvanceChecker<T> advanceChecker){
        return parse(jsonArray, createClass, advanceChecker);
    }

    public <T extends JsonParseable> List<T> getDataList(JSONArray jsonArray, Class<T> createClass){
        return getDataList(jsonArray, createClass, null);
    }

    private <T extends JsonParseable> List<T> parse(JSONArray jsonArray, Class<T> createClass, AdvanceChecker<T> advanceChecker){
        if (jsonArray == null) return Collections.emptyList();

        List<T> list = new ArrayList<>(jsonArray.length());
        for (int i = 0, len = jsonArray.length(); i < len; i++) try {
            // Here the value returned by create is collected, whereas the Gson and Cursor paths
            // keep the instance itself; optJSONObject yields null for a non-object element, and
            // that null reaches create.
            JsonParseable jp = (JsonParseable) createClass.newInstance().create(jsonArray.optJSONObject(i));
            if (advanceChecker == null || !advanceChecker.check((T) jp, i)) list.add((T)jp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

//-------------------------Gson--------------------------------------------------------------------

    public <T extends GsonParcelable> void addData(List<T> listOut, Class<T> createClass, JsonArray jsonArray) {
        listOut.addAll(parse(jsonArray, createClass, null));
    }

    public <T extends GsonParcelable> List<T> getDataList(JsonArray jsonArray, Class<T> createClass, AdvanceChecker<T> advanceChecker){
        return parse(jsonArray, createClass, advanceChecker);
    }

    public <T extends GsonParcelable> List<T> getDataList(JsonArray jsonArray, Class<T> createClass){
        return getDataList(jsonArray, createClass, null);
    }

    private <T extends GsonParcelable> List<T> parse(JsonArray jsonArray, Class<T> createClass, AdvanceChecker<T> advanceChecker){
        if (jsonArray == null) return Collections.emptyList();
        return parseWithMethod(createClass, jsonArray, advanceChecker);
    }

//-------------------------Cursor--------------------------------------------------------------------

    public <T extends CursorParcelable<T>> void addData(List<T> listOut, Class<T> createClass, Cursor cursor) {
        listOut.addAll(parse(cursor, createClass, null));
    }

    public <T extends CursorParcelable<T>> List<T> getDataList(Cursor cursor, Class<T> createClass, AdvanceChecker<T> advanceChecker){
        return parse(cursor, createClass, advanceChecker);
    }

    public <T extends CursorParcelable<T>> List<T> getDataList(Cursor cursor, Class<T> createClass){
        return getDataList(cursor, createClass, null);
    }

    private <T extends CursorParcelable<T>> List<T> parse(Cursor cursor, Class<T> createClass, AdvanceChecker<T> advanceChecker){
        if (cursor == null) return Collections.emptyList();
        List<T> list = new ArrayList<>(cursor.getCount());
        int i = 0;
        HashMap<String, Integer> cashColunm = null;
        try {
            // A throwaway instance tests whether the class extends CursorParcelableHelper; if so,
            // one column map is built for the whole cursor and shared by every row object. If this
            // step throws, the map stays null and rows are still built without it.
            CursorParcelable cp = createClass.newInstance();
            if (cp instanceof CursorParcelableHelper){
                cashColunm = new HashMap<>();
                for (String name : cursor.getColumnNames()) cashColunm.put(name, cursor.getColumnIndex(name));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Starts at the first row and leaves the cursor past the last one without closing it; the
        // finally block keeps i in step with the row even when building that row throws.
        if (cursor.moveToFirst()) do try {
            CursorParcelable cp = createClass.newInstance();
            if (cashColunm != null) ((CursorParcelableHelper) cp).setCursor(cursor, cashColunm);
            // The result of create is ignored, so the instance must fill itself from the current
            // row.
            cp.create(cursor);
            if (advanceChecker == null || !advanceChecker.check((T)cp, i)) list.add((T)cp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            i ++;
        } while (cursor.moveToNext());
        return list;
    }

    private <T extends GsonParcelable> List<T> parseWithMethod(Class<T> createClass, JsonArray jsonArray, AdvanceChecker<T> advanceChecker) {
        List<T> list = new ArrayList<>(jsonArray.size());
        // getAsJsonObject throws for a non-object element, which is then printed and skipped.
        for (int i = 0, len = jsonArray.size(); i < len; i++) try {
            GsonParcelable jp = createClass.newInstance();
            jp.create(jsonArray.get(i).getAsJsonObject());
            if (advanceChecker == null || !advanceChecker.check((T)jp, i)) list.add((T)jp);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;

    }


}
