/*
 * Adapts a paginated list to RecyclerView rows built from item_list_object, with item storage and
 * paging inherited from BasePaginationAdapter. Rows get name and address text only for MpObject
 * items. The row click is registered once per holder and reports whichever item is currently at
 * that holder's position to onItemClicked.
 */
package ru.alsatia.reception.map.search.pagination.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BasePaginationAdapter
import ru.alsatia.reception.extensions.view
import ru.alsatia.reception.map.model.MpObject

class SuggestionsAdapter<Item>(context: Context,
                               endReachedListener: BasePaginationAdapter.OnEndReachedListener,
                               val onItemClicked: (Item) -> Unit) : BasePaginationAdapter<Item, SuggestionsAdapter<Item>.SuggestionViewHolder>(context, endReachedListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        // Inflating against parent keeps the layout_ attributes on the item layout's root.
        val view = inflater!!.inflate(R.layout.item_list_object, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = getItem(position)

        // Only MpObject items have text set; for any other type the row's views are not touched
        // here.
        if (item is MpObject) {
            bindObject(item, holder)
        }
    }

    private fun bindObject(suggester: MpObject, holder: SuggestionViewHolder) {
        holder.tvName.text = suggester.name
        holder.tvAddress.text = suggester.address
    }

    inner class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView by view(ru.altarix.mos.reception.R.id.tvName)
        val tvAddress: TextView by view(ru.altarix.mos.reception.R.id.tvAddress)

        init {
            itemView.setOnClickListener {
                // Position is read at click time rather than bind time because the holder is
                // recycled across items. NO_POSITION appears when the item was removed or a layout
                // is pending, and such clicks are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClicked(getItem(position))
            }
        }
    }
}
