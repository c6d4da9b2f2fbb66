/*
 * Shows each category group as a row with its name and passes the group to onClick when the row is
 * tapped. Rows are inflated from item_subcategory and items come from the base adapter through
 * getItem.
 */
package ru.alsatia.reception.createmessage.classifier.subcategories

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_subcategory.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup

class SubcategoriesAdapter(
    context: Context?,
    private val onClick: (CategoryGroup) -> Unit
) : BaseAdapter<CategoryGroup, SubcategoriesAdapter.SubcategoryViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubcategoryViewHolder {
        val view = inflater.inflate(R.layout.item_subcategory, parent, false)
        return SubcategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubcategoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class SubcategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(categoryGroup: CategoryGroup) {
            with(itemView) {
                tvTitle.text = categoryGroup.name

                setOnClickListener {
                    // Position is read at tap time rather than captured at bind, so the callback
                    // gets the item now at this row; NO_POSITION, as during removal, is ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
                }
            }
        }
    }
}
