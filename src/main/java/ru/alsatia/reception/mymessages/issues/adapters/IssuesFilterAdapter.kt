/*
 * Lists issue filters as rows with an icon, a title and a checkbox, and keeps the chosen filters
 * in the selection state of BaseMultiSelectAdapter. The constructor seeds that state from
 * selectedItems, and a tap on a row toggles its filter.
 */
package ru.alsatia.reception.mymessages.issues.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_issue_filter.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseMultiSelectAdapter
import ru.alsatia.reception.mymessages.model.IssueFilter
import ru.alsatia.reception.utils.imageview.load

class IssuesFilterAdapter(context: Context, items : List<IssueFilter>, selectedItems : List<IssueFilter>?) :
    BaseMultiSelectAdapter<IssueFilter, IssuesFilterAdapter.IssueFilterViewHolder>(context, items) {

    init {
        // A null selectedItems leaves every filter unselected.
        selectedItems?.forEach { select(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueFilterViewHolder {
        return IssueFilterViewHolder(inflater.inflate(R.layout.item_issue_filter, parent, false))
    }

    override fun onBindViewHolder(holder: IssueFilterViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class IssueFilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(issueFilter: IssueFilter) {
            itemView.ivIcon.load(issueFilter.icon)
            itemView.tvTitle.text = issueFilter.title

            // Reads the base class's selection, so the box matches the current state each time the
            // row is bound.
            itemView.checkBox.isChecked = isSelected(issueFilter)

            // The whole row is the tap target, not just the checkbox.
            itemView.setOnClickListener {
                toggleSelection(issueFilter)
            }
        }

    }

}
