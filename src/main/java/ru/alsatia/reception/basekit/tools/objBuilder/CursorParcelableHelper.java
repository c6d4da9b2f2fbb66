/*
 * Base for row objects that read cursor columns by name through a cached name-to-index map. One of
 * the setCursor forms must run before any getter, because each getter looks the name up in the map
 * and then reads the stored cursor's current row. A name missing from the map gives a null index,
 * and unboxing it throws NullPointerException.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import android.database.Cursor;

import java.util.HashMap;

public abstract class CursorParcelableHelper<T> implements CursorParcelable<T> {

    private Cursor cursor;
    HashMap<String, Integer> cashColunm = new HashMap();

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        // Indexes come from getColumn, which needs the cursor assigned on the line above; the map
        // is added to, never cleared.
        for (String name : cursor.getColumnNames()){
            cashColunm.put(name, getColumn(name));
        }
    }
    /**
     * Adopts a map already built for this column set, so every object in a batch shares one map
     * instead of rebuilding it.
     */
    public void setCursor(Cursor cursor, HashMap<String, Integer> cashColunm) {
        this.cursor = cursor;
        this.cashColunm = cashColunm;
    }

    public int getColumn(String key){
        return cursor.getColumnIndex(key);
    }
    public int getInt(String columnName){
        return cursor.getInt(cashColunm.get(columnName));
    }
    public String getString(String columnName){
        return cursor.getString(cashColunm.get(columnName));
    }
    public double getDowble(String columnName){
        return cursor.getDouble(cashColunm.get(columnName));
    }
    public byte[] getByte(String columnName){
        return cursor.getBlob(cashColunm.get(columnName));
    }
    /**
     * Chooses the getter from the column's stored type: integer gives Integer, float gives Double,
     * blob gives byte[], and string or null fall to getString; C is unchecked, so a mismatch fails
     * at the caller's assignment.
     */
    public <C> C getValue(String columnName){
        switch (cursor.getType(cashColunm.get(columnName))){
            case Cursor.FIELD_TYPE_INTEGER: return (C)(Integer)getInt(columnName);
            case Cursor.FIELD_TYPE_FLOAT: return (C)(Double)getDowble(columnName);
            case Cursor.FIELD_TYPE_BLOB: return (C)getByte(columnName);
            default: return (C)getString(columnName);
        }
    }
}
