/*
 * Lists Objekt addresses for selection, one row each, using the item_address_select layout. A tap
 * maps the row's current adapter position back to its Objekt and passes that Objekt to the onClick
 * callback given by the owner.
 */
package ru.alsatia.reception.userprofile.fls.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.base.BaseAdapter

class FlsObjectAdapter(context: Context,
                       private val onClick: (Objekt) -> Unit)
    : BaseAdapter<Objekt, FlsObjectAdapter.FlsObjectViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlsObjectAdapter.FlsObjectViewHolder {
        val view = inflater.inflate(R.layout.item_address_select, parent, false)
        return FlsObjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: FlsObjectViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    inner class FlsObjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(flsObject: Objekt) {
            itemView.findViewById<TextView>(R.id.tvAddress).apply {
                text = flsObject.address
            }

            itemView.setOnClickListener {
                // The position is looked up on each tap rather than kept from bind, since recycled
                // rows may shift. Taps on a row that has no position are ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
            }
        }
    }
}
