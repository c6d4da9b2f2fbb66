/*
 * Lists search results as rows showing a category under its group and subgroup names. A row shows
 * the top group name as a header only when it differs from the previous row's, and tapping a row
 * calls onClick with its item.
 */
package ru.alsatia.reception.createmessage.classifier.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_search_place.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.createmessage.classifier.search.models.CategoryStruct
import ru.alsatia.reception.extensions.setVisible

class SearchPlaceAdapter constructor(
    context: Context,
    val onClick: (category: CategoryStruct) -> Unit
) : BaseAdapter<CategoryStruct, SearchPlaceAdapter.SearchViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val v = inflater.inflate(R.layout.item_search_place, parent, false)
        return SearchViewHolder(v)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {

        val isNeedToShowHeader: Boolean
        if (position == 0) {

            isNeedToShowHeader = true

        } else {

            // With first groups A, A, B, headers appear at positions 0 and 2. Both rows'
            // parentGroups[0] is read, so their lists must not be empty.
            isNeedToShowHeader = getItem(position).run { parentGroups[0] != getItem(position - 1).parentGroups[0] }

        }

        holder.bind(getItem(position), isNeedToShowHeader)
    }

    inner class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: CategoryStruct, isNeedToShowHeader: Boolean) {

            itemView.apply {

                tvCategoryGroupName.setVisible(isNeedToShowHeader)

                if (isNeedToShowHeader && data.parentGroups.size >= 1) {
                    tvCategoryGroupName.text = data.parentGroups[0].name
                }

                // Cleared when there is no second group, so a recycled view keeps no earlier
                // subgroup text.
                if (data.parentGroups.size >= 2) {
                    tvSubcategoryGroupName.text = data.parentGroups[1].name
                } else {
                    tvSubcategoryGroupName.text = ""
                }

                tvTitle.text = data.category.name

                setOnClickListener {
                    // The position is read at click time, so a moved row reports its current item;
                    // NO_POSITION ignores the click.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) getItem(position).run { onClick(this) }
                }

            }


        }
    }

}
