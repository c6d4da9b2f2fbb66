/*
 * Renders a paged list of issues as either rows or a photo grid, on top of BaseReachAdapter, which
 * receives the loader and supplies getItem and the selection state. getItemViewType picks the
 * layout from isGrid, createHolder inflates the matching holder, and bind hands the item to that
 * holder. Row holders show category, photo, status, address and dates, and honour multi-select.
 * Grid holders show only a thumbnail. Both report taps through onClick and onLongClick.
 */
package ru.alsatia.reception.mymessages.issues.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_issue.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseReachAdapter
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.imageview.load
import ru.alsatia.reception.utils.imageview.transform.ImageViewTransformations

/**
 * When hideDates is true, row layouts hide both the update time and the created/number line.
 */
class IssuesAdapter(
    context: Context,
    loader: (offset: Int) -> Unit,
    private val onClick: (Issue) -> Unit,
    private val onLongClick: (Issue) -> Boolean,
    private val hideDates : Boolean = false,
) : BaseReachAdapter<Issue, RecyclerView.ViewHolder>(context, loader) {

    companion object {
        const val TYPE_LINEAR = 136
        const val TYPE_GRID = 137
    }

    /**
     * Read only in getItemViewType, so bound rows keep their old layout until RecyclerView asks
     * for their view type again.
     */
    var isGrid = false

    override fun getItemViewType(position: Int): Int {
        val superType = super.getItemViewType(position)
        // type 134 from the base adapter is passed through unchanged
        return if (superType != 134) when {
            isGrid -> TYPE_GRID
            else -> TYPE_LINEAR
        } else superType
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_LINEAR, TYPE_GRID included, gets the grid layout.
        return if (viewType == TYPE_LINEAR) IssueViewHolder(
            inflater.inflate(
                R.layout.item_issue,
                parent,
                false
            )
        )
        else IssueGridViewHolder(inflater.inflate(R.layout.item_issue_grid, parent, false))
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Issue) {
        when {
            holder is IssueViewHolder -> holder.bind(item)
            holder is IssueGridViewHolder -> holder.bind(item)
        }
    }

    inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(issue: Issue) {
            itemView.checkBox.setVisible(isMultiSelect())
            itemView.checkBox.isChecked = isSelected(issue)

            itemView.tvTitle.text = issue.category?.groupName

            // Prefers the attachment thumbnail, then the first photo's value; with neither, null
            // is passed to load.
            val photoUrl = issue.attachment?.thumbnail ?: (issue.photos?.getOrNull(0)?.value)
            itemView.ivPhoto.load(photoUrl) {
                it.transform(ImageViewTransformations.CIRCLE)
            }

            // For a null status only the visibility is updated; text and icon are set only when a
            // status exists.
            itemView.llWrapStatus.setVisible(issue.status != null)
            issue.status?.let {
                itemView.tvStatus.text = it.text
                itemView.ivStatusIcon.load(it.iconUrl)
            }

            if (!issue.mpObject?.name.isNullOrEmpty()) {
                itemView.tvAddress.text = issue.mpObject?.name
                itemView.tvAddress.show()
            } else {
                itemView.tvAddress.hide()
            }

            if (hideDates) {
                itemView.tvStatusTime.hide()
                itemView.tvNumber.hide(true)
            } else {
                // Cleared first because holders are recycled: an issue without updated would
                // otherwise show the previous issue's time.
                itemView.tvStatusTime.text = null
                issue.updated?.let {
                    // Parsed once with ISSUE_DATE, then formatted twice to fill the date and time
                    // placeholders of issue_updated.
                    val updateDate = it.toDate(DateTimeParser.ISSUE_DATE)
                    val date = updateDate.toString(DateTimeParser.ONLY_FULL_DATE)
                    val time = updateDate.toString(DateTimeParser.ONLY_TIME)
                    itemView.tvStatusTime.text =
                        itemView.resources.getString(R.string.issue_updated, date, time)
                }

                // Reset for the same reason when created is null.
                itemView.tvNumber.text = null
                issue.created?.let {
                    val date = it.toDate(DateTimeParser.ISSUE_DATE)
                        .toString(DateTimeParser.ONLY_FULL_DATE)
                    itemView.tvNumber.text =
                        itemView.resources.getString(R.string.issue_created, issue.number, date)
                }
            }



            // In multi-select mode a tap toggles this issue and updates the checkbox at once.
            // Otherwise the item is fetched by adapterPosition at tap time, and nothing happens if
            // getItem returns null.
            itemView.setOnClickListener {
                if (isMultiSelect()) {
                    toggleSelection(issue)
                    itemView.checkBox.isChecked = isSelected(issue)
                } else getItem(adapterPosition)?.apply { onClick(this) }
            }

            itemView.setOnLongClickListener {
                // Returns false when no item is found, so the long press is not consumed.
                getItem(adapterPosition)?.run { onLongClick(this) } ?: false
            }
        }

    }

    inner class IssueGridViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(issue: Issue) {

            // Grid cells ignore multi-select: they have no checkbox, and a tap always goes to
            // onClick.
            itemView.ivPhoto.load(issue.attachment?.thumbnail) {
                it.placeholder(R.drawable.placeholder_gray)
            }

            itemView.setOnClickListener {
                getItem(adapterPosition)?.apply { onClick(this) }
            }

            itemView.setOnLongClickListener {
                getItem(adapterPosition)?.run { onLongClick(this) } ?: false
            }
        }

    }

}
