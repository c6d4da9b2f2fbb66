package ru.alsatia.reception.map.fragments;

import ru.alsatia.reception.map.model.MpObject;

/**
 * Слушатель выбора объекта карты
 */
public interface ObjectSelectListener {
    /**
     * Called with the object the user chose from the list or the metro scheme.
     */
    void onObjectSelected(MpObject object);
}
