/*
 * Renders Issue items as list rows in one of two fixed modes chosen by isDraft. Draft rows show
 * the plain name and the last-update date. Sent rows show a grey number prefix before the escaped
 * name, the creation date, a status icon and an indented content block. The base adapter builds
 * holders through createHolder and fills them through bind. Click handlers look up the row's
 * current Issue at click time rather than keeping the bound item.
 */
package ru.alsatia.reception.mayor.myideas

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseReachAdapter
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.imageview.load

class IdeasOwnAdapter(
    context: Context,
    loader: (Int) -> Unit,
    val onClick: (Issue) -> Unit,
    val onLongClick: (Issue) -> Unit,
    private val isDraft: Boolean = false
) : BaseReachAdapter<Issue, IdeasOwnAdapter.IdeaViewModel>(context, loader) {

    /**
     * Falls back to an empty string when resources is null.
     */
    private val noTitle = resources?.getString(R.string.mayor_no_title) ?: ""

    override fun createHolder(parent: ViewGroup, viewType: Int) =
        IdeaViewModel(inflater.inflate(R.layout.item_idea_own_2, parent, false))

    override fun bind(holder: IdeaViewModel, item: Issue) {
        holder.bind(item)
    }

    inner class IdeaViewModel(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(idea: Issue) {
            itemView.findViewById<TextView>(R.id.tvDirection).text = idea.category?.groupName

            val contentLayout = itemView.findViewById<LinearLayout>(R.id.llContent)
            // The cast requires llContent's parent to be a RelativeLayout; any other parent throws
            // at bind.
            val layoutParams = contentLayout.layoutParams as RelativeLayout.LayoutParams

            // Stays 0 for drafts. Sent rows replace it with the dimension, or 0 if resources is
            // null.
            var margin = 0
            if (isDraft) {
                itemView.findViewById<TextView>(R.id.tvTitle).text = getDraftTitle(idea.getAttributeById("NAME")?.value)
                itemView.findViewById<TextView>(R.id.tvDate).text = idea.updated?.toDate(DateTimeParser.ISSUE_DATE)?.toString(DateTimeParser.BIRTH_DATE)
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).text = getIdeaTitle(idea.getAttributeById("NAME")?.value, idea.number)
                itemView.findViewById<TextView>(R.id.tvDate).text = idea.created?.toDate(DateTimeParser.ISSUE_DATE)?.toString(DateTimeParser.BIRTH_DATE)
                itemView.findViewById<ImageView>(R.id.ivStatusIcon).load(idea.status?.iconUrl)

                margin = itemView.resources?.getDimensionPixelSize(R.dimen.mayor_sent_idea_item_margin) ?: 0
            }

            // Set on every bind because holders are recycled and keep whatever margin they had
            // before.
            layoutParams.setMarginStart(margin)

            itemView.setOnClickListener {
                // Reading the position on each click keeps the reported item correct after rows
                // move. NO_POSITION means the holder is detached or waiting for a layout update,
                // so the click is ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
            }

            itemView.setOnLongClickListener {
                val position = adapterPosition
                // Returning false leaves the long click unconsumed when there is no valid row.
                if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                onLongClick(getItem(position))
                true
            }
        }

        /**
         * Example: number "15" and title "Park" give "<font color='#bdbdbd'>№15</font> Park".
         * Escaping stops markup in user text from being parsed. A null number shows as №0 and a
         * null title uses noTitle, but an empty title stays empty.
         */
        private fun getIdeaTitle(title: String?, number: String?): Spanned {
            return Html.fromHtml(String.format(
                Locale.getDefault(),
                TITLE_FORMAT,
                Html.escapeHtml(number ?: "0"),
                Html.escapeHtml(title ?: noTitle)
            ))
        }

        /**
         * Unlike the sent title, this treats an empty string as missing as well as null.
         */
        private fun getDraftTitle(title: String?) = if (title.isNullOrEmpty()) noTitle else title

    }

    companion object {

        /**
         * The first placeholder takes the number and the second the title; both are escaped before
         * formatting.
         */
        const val TITLE_FORMAT = "<font color='#bdbdbd'>№%s</font> %s"
    }

}
