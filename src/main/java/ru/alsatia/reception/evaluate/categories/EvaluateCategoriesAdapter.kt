/*
 * Binds each Category row's icon and name and passes taps to onClick. It also plays a slide-in
 * animation each time a row is bound. The animation gets longer further down the list, starting
 * from a fixed minimum.
 */
package ru.alsatia.reception.evaluate.categories

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_category.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.utils.animations.animateSlideFromDirection
import ru.alsatia.reception.utils.imageview.load

class EvaluateCategoriesAdapter(
    context: Context,
    private val onClick: (Category) -> Unit
) : BaseAdapter<Category, EvaluateCategoriesAdapter.CategoryViewHolder>(context) {

    companion object {
        private const val DURATION_MULTIPLIER = 30L
        private const val DURATION_MIN = 100L
        private const val DIRECTION_X = 0
        private const val DIRECTION_Y = 1
    }

    /**
     * Inner so the click handler can read items through the adapter's getItem.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(category: Category) {
            itemView.apply {
                ivIcon.load(category.icon)
                tvTitle.text = category.name

                setOnClickListener {
                    // The position is read at click time because the position at bind time may be
                    // stale. It is NO_POSITION while the row is being removed or laid out, and
                    // then the tap is ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(inflater.inflate(R.layout.item_category, parent, false))
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(getItem(position))
        // This runs on every bind, so rows that are recycled while scrolling animate again.
        holder.itemView.animateSlideFromDirection(DIRECTION_X, DIRECTION_Y, duration = getDuration(position))
    }

    private fun getDuration(position: Int): Long {
        // Position 0 gives 100 ms and position 5 gives 30*5+100 = 250 ms, so lower rows take
        // longer to appear.
        return (DURATION_MULTIPLIER * position + DURATION_MIN)
    }
}
