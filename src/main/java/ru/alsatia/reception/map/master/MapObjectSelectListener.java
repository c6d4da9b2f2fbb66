/*
 * Extends ObjectSelectListener with a callback for adding an object pin.
 */
package ru.alsatia.reception.map.master;

import ru.alsatia.reception.map.fragments.ObjectSelectListener;

public interface MapObjectSelectListener extends ObjectSelectListener {
    void addObjectPin();
}
