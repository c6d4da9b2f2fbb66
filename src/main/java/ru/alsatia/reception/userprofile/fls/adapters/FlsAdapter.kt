/*
 * Shows a list of Fls entries in a RecyclerView, one row each, with the address of the entry's
 * object and its formatted account number. Rows are inflated from item_fls and filled in bind. A
 * long press looks the item up again by its current adapter position and hands it to the
 * onLongClick callback given by the owner.
 */
package ru.alsatia.reception.userprofile.fls.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.userprofile.fls.model.Fls

class FlsAdapter(context: Context,
                 private val onLongClick: (Fls) -> Unit) : BaseAdapter<Fls, FlsAdapter.FlsViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlsViewHolder {
        val view = inflater.inflate(R.layout.item_fls, parent, false)
        return FlsViewHolder(view)
    }

    override fun onBindViewHolder(holder: FlsViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    inner class FlsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(fls: Fls) {
            itemView.findViewById<TextView>(R.id.tvAddress).apply {
                text = fls.objekt.address
            }
            itemView.findViewById<TextView>(R.id.tvFls).apply {
                // fls_num is a format string, and accountNumber fills its argument.
                text = resources.getString(R.string.fls_num, fls.accountNumber)
            }

            itemView.setOnLongClickListener {
                // The position is read at press time rather than captured in bind, because
                // recycled rows can move. NO_POSITION means the row is being removed or is not
                // laid out yet, so the callback is skipped.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) onLongClick(getItem(pos))
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }
}
