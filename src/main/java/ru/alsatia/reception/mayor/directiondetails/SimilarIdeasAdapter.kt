/*
 * Shows a recycler list whose position 0 is a header describing a Direction and whose other
 * positions are Issue cards with vote controls. A stub Issue sits at index 0 from construction and
 * after every update, so the header always has a slot. getItemViewType maps position 0 to
 * TYPE_HEADER, createHolder inflates the matching holder, and bind passes the Direction to the
 * header and the Issue to the card. Taps are reported through the constructor callbacks, and
 * invalidateVoteSent lets the caller lock voting on one card after a vote is sent.
 */
package ru.alsatia.reception.mayor.directiondetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseReachAdapter
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.imageview.load

class SimilarIdeasAdapter(
    context: Context,
    private val direction: Direction,
    loader: (Int) -> Unit,
    val onNewIdeaClicked: () -> Unit,
    val onClicked: (Issue) -> Unit,
    val onVoteAdded: (Issue, Int) -> Unit
) :
    BaseReachAdapter<Issue, RecyclerView.ViewHolder>(
        context,
        loader
    ) {
    companion object {
        const val TYPE_HEADER = 654
        const val TYPE_ITEM = 655
        // Placeholder item that occupies position 0 so the header gets bound
        private val STUB_DIRECTION = Issue("", "", "")
    }

    /**
     * Resolved once at construction, and null when resources is null. It is shown as the author
     * name when an idea's author has no first name.
     */
    private val defaultName: String? = resources?.getString(R.string.mayor_citizen)

    init {
        add(
            STUB_DIRECTION
        )
    }

    /**
     * Searches from index 1 to skip the header stub. For example, with [stub, A, B] and B's id,
     * index goes 1 then 2 and stops. If nothing matches, index reaches itemCount and the method
     * returns without changes. On a match it clears canMark in place and rebinds the row, so
     * canVote now returns false and the vote controls are disabled.
     */
    fun invalidateVoteSent(ideaId: String, vote: Int) {
        var index = 1
        while (index < itemCount && this.getItem(index)?.id != ideaId)
            index += 1

        if (index >= itemCount)
            return

        val idea = this.getItem(index)
        idea.rating?.canMark = false
        notifyItemChanged(index)
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = super.getItemViewType(position)
        // 134 is a view type reserved by the base adapter and is kept as is
        if (viewType != 134)
            // The type depends only on the position, so whatever item sits at index 0 is rendered
            // as the header.
            viewType = if (position == 0) TYPE_HEADER else TYPE_ITEM
        return viewType
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.item_direction_header, parent, false))
            else -> IdeaViewHolder(
                inflater.inflate(
                    R.layout.item_idea_similar,
                    parent,
                    false
                )
            )
        }

    override fun bind(holder: RecyclerView.ViewHolder, item: Issue) {
        // The header holder ignores the item it is given, which is the stub, and binds the
        // adapter's direction instead.
        when (holder) {
            is IdeaViewHolder -> holder.bind(item)
            is HeaderViewHolder -> holder.bind(direction)
        }
    }

    override fun update(items: List<Issue>) {
        // Copies the list so the caller's list is not changed. The stub is put back at index 0
        // because incoming lists hold only issues; without it, the first idea would take the
        // header slot.
        val list = ArrayList(items)
        list.add(0, STUB_DIRECTION)
        super.update(list)
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(direction: Direction) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = direction.name
            itemView.findViewById<TextView>(R.id.tvShortDescription).text = direction.shortDescription
            itemView.findViewById<TextView>(R.id.tvFullDescription).text = direction.fullDescription
            itemView.findViewById<ImageView>(R.id.ivIcon).load(direction.icon)
            itemView.findViewById<Button>(R.id.btnSendIdea).setVisible(direction.enabled)
            itemView.findViewById<TextView>(R.id.tvClosed).setVisible(!direction.enabled)
            // itemCount <= 1 means only the stub is present, so the empty-list message is shown.
            itemView.findViewById<TextView>(R.id.tvEmpty).setVisible(itemCount <= 1)
            // Expanding removes the line limit and the ellipsis, then hides the expand link.
            itemView.findViewById<TextView>(R.id.tvExpand).setOnClickListener {
                itemView.findViewById<TextView>(R.id.tvFullDescription).maxLines = Integer.MAX_VALUE
                itemView.findViewById<TextView>(R.id.tvFullDescription).ellipsize = null
                itemView.findViewById<TextView>(R.id.tvExpand).hide()
            }
            itemView.findViewById<Button>(R.id.btnSendIdea).setOnClickListener { onNewIdeaClicked() }
        }
    }

    inner class IdeaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(idea: Issue) {
            itemView.findViewById<TextView>(R.id.tvAddress).text = getAddress(idea)

            itemView.findViewById<TextView>(R.id.tvNumber).text = "№${idea.number}"
            itemView.findViewById<TextView>(R.id.tvTitle).text = idea.getAttributeById("NAME")?.value
            itemView.findViewById<TextView>(R.id.tvUpVotesCount).text = idea.rating?.pluses.toString()
            itemView.findViewById<TextView>(R.id.tvDownVotesCount).text = idea.rating?.minuses.toString()

            // The creation date is parsed with the ISSUE_DATE pattern and shown in the BIRTH_DATE
            // pattern. If created is missing or fails to parse, the text is null.
            val date = idea.created?.toDate(DateTimeParser.ISSUE_DATE)
            itemView.findViewById<TextView>(R.id.tvDate).text = date?.toString(DateTimeParser.BIRTH_DATE)
            itemView.findViewById<TextView>(R.id.tvName).text = idea.author?.firstName ?: defaultName
            itemView.findViewById<ImageView>(R.id.ivIcon).load(idea.status?.iconUrl)

            // The same flag enables both the vote icons and the count labels, so all four controls
            // change together.
            val canVote = canVote(idea)
            itemView.findViewById<ImageView>(R.id.ivUpVote).isEnabled = canVote
            itemView.findViewById<ImageView>(R.id.ivDownVote).isEnabled = canVote
            itemView.findViewById<TextView>(R.id.tvUpVotesCount).isEnabled = canVote
            itemView.findViewById<TextView>(R.id.tvDownVotesCount).isEnabled = canVote

            // 1 is an up vote, -1 a down vote, 0 no vote
            val vote = idea.rating?.ownVote ?: 0
            // Selection marks the user's own vote. A missing rating counts as 0, so neither side
            // is selected.
            itemView.findViewById<ImageView>(R.id.ivUpVote).isSelected = vote == 1
            itemView.findViewById<TextView>(R.id.tvUpVotesCount).isSelected = vote == 1
            itemView.findViewById<ImageView>(R.id.ivDownVote).isSelected = vote == -1
            itemView.findViewById<TextView>(R.id.tvDownVotesCount).isSelected = vote == -1

            itemView.findViewById<ImageView>(R.id.ivUpVote).setOnClickListener {
                // The position is read when the click happens, not captured at bind time, so the
                // callback gets the item currently in that slot. NO_POSITION is skipped, for
                // example while the row is being removed.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onVoteAdded(getItem(position), 1)
            }

            itemView.findViewById<ImageView>(R.id.ivDownVote).setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onVoteAdded(getItem(position), -1)
            }

            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClicked(getItem(position))
            }
        }

        /**
         * Reads PLACE's valueId as an integer. A missing value becomes "0", and a value that does
         * not parse is logged and becomes 0; both fall through to the default string. For 102,
         * region A with district B gives "A / B", region only gives "A", and no region gives the
         * default. For 103, the ADDRESS value is returned and may be null.
         */
        private fun getAddress(idea: Issue): String? {
            val addressType = try {
                val placeId = idea.getAttributeById("PLACE")?.valueId ?: "0"
                Integer.parseInt(placeId)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                0
            }

            return when (addressType) {
                102 -> {
                    val region = idea.getAttributeById("REGION")?.value
                    if (region != null) {
                        val district = idea.getAttributeById("DISTRICT")?.value
                        region + if (district != null) " / $district" else ""
                    } else {
                        resources?.getString(R.string.mayor_tab_moscow)
                    }
                }
                103 -> {
                    idea.getAttributeById("ADDRESS")?.value
                }
                else -> {
                    resources?.getString(R.string.mayor_tab_moscow)
                }
            }
        }

        private fun canVote(idea: Issue): Boolean {
            // Requires canMark to be exactly true, so a missing rating or a null flag blocks
            // voting. Then only status codes 11 and 12 allow it.
            if (idea.rating?.canMark != true)
                return false
            return idea.status?.code == 12 || idea.status?.code == 11
        }
    }
}
