/*
 * Extends BaseAdapter with a set of selected items. Selecting or unselecting an item updates the
 * set, reports the new count through onSelectedCountChanged, and redraws that item's position.
 * Switching multi-select mode on empties the set and rebinds all rows. Because an ArraySet is
 * used, selecting an item twice is counted once, and items are matched by equals/hashCode.
 */
package ru.alsatia.reception.base

import android.content.Context

import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView

/**
 * Зачем мы это используем, а не обычный [BaseAdapter]
 * Тут реализовано множественное выделение, чтобы не мучать себя
 */
abstract class BaseMultiSelectAdapter<T, VH : RecyclerView.ViewHolder>(
        context: Context,
        items: List<T> = ArrayList()
) : BaseAdapter<T, VH>(context, items) {
    /**
     * The selection holds the items themselves, not their positions.
     */
    private val selected: ArraySet<T> = ArraySet()

    /**
     * Коллбэк для изменения состояния экрана
     * при включении или выключении выделения
     */
    var onMultiSelectSwitched: ((Boolean) -> Unit)? = null

    /**
     * Коллбэк для информации о выделении:
     * передаёт количество выделенных
     */
    var onSelectedCountChanged: ((count: Int) -> Unit)? = null

    var isMultiSelect: Boolean =
            false
        set(value) {
            field = value
            notifyDataSetChanged()
            // Only enabling the mode clears the selection; turning it off leaves the set as it
            // was.
            if (value) {
                selected.clear()
            }
            onMultiSelectSwitched?.invoke(value)
        }

    @JvmName("switchMultiSelect")
    fun setMultiSelect(value: Boolean) {
        isMultiSelect = value
    }

    fun isSelected(item: T) = selected.contains(item)
    fun select(item: T) {
        selected += item
        notifyMultiSelect()
        notifyItemChanged(getPosOf(item))
    }

    fun unselect(item: T) {
        selected -= item
        notifyMultiSelect()
        notifyItemChanged(getPosOf(item))
    }

    fun toggleSelection(item: T) =
            if (selected.contains(item)) {
                unselect(item)
            } else {
                select(item)
            }

    fun selectAll() = items.forEach(::select)
    fun unselectAll() = items.forEach(::unselect)
    /**
     * When only part of the list is selected, for example 3 of 5, selectAll adds the remaining 2;
     * when every item is already selected, all of them are cleared.
     */
    fun toggleAll() =
            if (!isAllSelected()) {
                selectAll()
            } else {
                unselectAll()
            }

    /**
     * Reports a count of 0 and rebinds every row, without changing the isMultiSelect flag.
     */
    protected fun clearMultiSelect() {
        selected.clear()
        notifyMultiSelect()
        notifyDataSetChanged()
    }

    private fun notifyMultiSelect() {
        onSelectedCountChanged?.invoke(selected.size)
    }

    fun getSelectedAsList(): ArrayList<T>
            = ArrayList(selected)

    /**
     * Compares only sizes, so the result depends on each selected item also being in the current
     * list.
     */
    fun isAllSelected(): Boolean
            = selected.size == itemCount
}
