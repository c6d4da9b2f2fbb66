/*
 * Presents a List as an Android cursor with three fixed columns, reading every value from the
 * element at mPos, the current row kept by AbstractCursor. Text comes from the element's toString
 * for any column, and getInt and getLong return the row position, so a row's id equals its list
 * index.
 */
package ru.alsatia.reception.map.search.cursor;

import android.database.AbstractCursor;

import java.util.Collections;
import java.util.List;

public class ListCursor<T> extends AbstractCursor {

    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";

    List<T> list = Collections.emptyList();

    public ListCursor(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{ID, NAME, ADDRESS};
    }

    @Override
    public String getString(int column) {
        // The column index is ignored, so all three columns read as the same text.
        return list.get(mPos).toString();
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return mPos;
    }

    @Override
    public long getLong(int column) {
        return mPos;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        return list.get(mPos) == null;
    }

    public T getObject(int column) {
        return list.get(mPos);
    }

}
