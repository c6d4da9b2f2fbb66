/*
 * A base list adapter that shows each item as a row with a title taken from valueGetter and a
 * selection checkbox. Selection state and mode come from BaseMultiSelectAdapter through
 * isMultiSelect, isSelected, select and toggleSelection. A tap either toggles the item or passes
 * it to onClick, depending on the current mode.
 */
package ru.alsatia.reception.subscriptions.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_subscription.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseMultiSelectAdapter
import ru.alsatia.reception.extensions.setVisible

abstract class BaseSubscriptionsAdapter<T : Any>(context: Context,
                                                 private val valueGetter: (T) -> String,
                                                 private val onClick: (T) -> Unit,
                                                 private val supportsMulti: Boolean = false)
    : BaseMultiSelectAdapter<T, BaseSubscriptionsAdapter<T>.SubscriptionViewHolder>(context) {

    inner class SubscriptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = inflater.inflate(R.layout.item_subscription, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.itemView.run {
            val item = getItem(holder.adapterPosition)

            tvTitle.text = valueGetter(item)

            // The checkbox is shown only in multi-select mode, while its checked state always
            // mirrors whether the item is selected.
            cbSelect.setVisible(isMultiSelect)

            cbSelect.isChecked = isSelected(item)

            // The listener captures the item found at bind time, so the mode is checked on each
            // tap rather than once when binding.
            setOnClickListener {
                if (isMultiSelect)
                    toggleSelection(item)
                else
                    onClick(item)
            }

            // A long press switches the list into multi-select mode, starting with this item
            if (supportsMulti)
                setOnLongClickListener {
                    // Only a long press outside multi-select enters the mode and selects the item;
                    // long presses already in the mode change nothing.
                    if (!isMultiSelect) {
                        isMultiSelect = true
                        select(item)
                    }

                    // Returning true consumes the long press, so no ordinary click is also handled
                    // for it.
                    true
                }
        }
    }
}
