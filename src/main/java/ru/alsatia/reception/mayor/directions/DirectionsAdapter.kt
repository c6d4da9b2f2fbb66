/*
 * Shows each Direction as a list row with its title, short description, an idea count in the
 * correct plural form and a white icon, and passes the tapped Direction to the onClick callback
 * given by the owner. Rows are inflated in onCreateViewHolder, filled by the inner holder, and
 * animated every time they are bound.
 */
package ru.alsatia.reception.mayor.directions

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_direction.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.utils.animations.animateSlideFromDirection
import ru.alsatia.reception.utils.imageview.load

class DirectionsAdapter(context: Context,
                        private val onClick : (Direction) -> Unit) :
    BaseAdapter<Direction, DirectionsAdapter.DirectionViewHolder>(context) {

    companion object {
        private const val DIRECTION_X = 0
        private const val DIRECTION_Y = 1
        private const val DURATION_MIN = 250L
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectionViewHolder {
        val view = inflater.inflate(R.layout.item_direction, parent, false)
        return DirectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: DirectionViewHolder, position: Int) {
        holder.bind(getItem(position))
        // This runs on every bind, so a row that is recycled and bound again while scrolling
        // slides in again.
        holder.itemView.animateSlideFromDirection(DIRECTION_X, DIRECTION_Y, duration = DURATION_MIN)
    }

    /**
     * The holder is inner so its click listener can call the adapter's getItem.
     */
    inner class DirectionViewHolder(v : View) : RecyclerView.ViewHolder(v) {

        fun bind(direction: Direction) {
            itemView.tvTitle.text = direction.name
            itemView.tvDescription.text = direction.shortDescription
            // The count is passed twice: once to choose the plural form and once to fill that
            // form. For example, 3 selects the form for 3 and puts 3 into the text.
            itemView.tvIdeasCount.text =
                itemView.resources.getQuantityString(R.plurals.ideas_count, direction.totalIssueCount, direction.totalIssueCount)
            itemView.ivIcon.load(direction.iconWhite)

            itemView.setOnClickListener {
                // The position is read when the click happens rather than when the row is bound,
                // so moved rows still report the right item. Clicks are ignored when the holder
                // has no position (NO_POSITION).
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
            }
        }
    }

}
