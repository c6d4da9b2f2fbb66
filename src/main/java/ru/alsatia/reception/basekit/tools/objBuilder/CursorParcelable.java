/*
 * Contract for types that build a T from the cursor's current row.
 */
package ru.alsatia.reception.basekit.tools.objBuilder;

import android.database.Cursor;

public interface CursorParcelable<T> {
    T create(Cursor cursor);
}
