/*
 * Binds achievement requirement rows into a RecyclerView, showing a check mark for met
 * requirements and a position number for the rest.
 */
package ru.alsatia.reception.userprofile.achievements.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.userprofile.achievements.model.Detail

class AchievementDetailAdapter(context: Context) : BaseAdapter<Detail, AchievementDetailAdapter.DetailViewHolder>(context) {

    inner class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(detail: Detail) {
            itemView.findViewById<TextView>(R.id.tvText).text = detail.name
            // Both branches set both views, because a recycled holder may still show the other
            // state.
            if (detail.isDone) {
                itemView.findViewById<ImageView>(R.id.ivDone).show()
                itemView.findViewById<TextView>(R.id.tvNumber).hide(true)
            } else {
                itemView.findViewById<ImageView>(R.id.ivDone).hide(true)
                itemView.findViewById<TextView>(R.id.tvNumber).show()
                // The number is the row's 1-based position, not a count of unmet items: the third
                // row shows 3 even if rows one and two are done.
                itemView.findViewById<TextView>(R.id.tvNumber).text = "${adapterPosition + 1}"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        // Inflating against parent keeps the item root's layout_ attributes.
        return DetailViewHolder(inflater.inflate(R.layout.item_achievement_demand, parent, false))
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
