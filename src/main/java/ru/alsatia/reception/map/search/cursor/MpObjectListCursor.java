/*
 * Narrows the list cursor to MpObject elements so that column 2, the ADDRESS column in the
 * parent's column order, returns getAddress while every other column keeps the toString text.
 */
package ru.alsatia.reception.map.search.cursor;

import java.util.List;

import ru.alsatia.reception.map.model.MpObject;

public class MpObjectListCursor<T extends MpObject> extends ListCursor<T> {

    public MpObjectListCursor(List<T> list) {
        super(list);
    }

    @Override
    public String getString(int column) {
        if (column == 2) return list.get(mPos).getAddress();
        return list.get(mPos).toString();
    }

}
