/*
 * Declares a single check for whether an item must not be selected.
 */
package ru.alsatia.reception.objects;

public interface OnSelectable {
    boolean isNotSelectable();
}
