/*
 * Shows timeline steps as icon rows and passes taps to the onClick callback. Each row gets an icon
 * for its step type, and the icon's selected state follows the step's flag. A tap calls selectItem
 * with the row's position. A tap on a different step clears every step's selection flag before the
 * position reaches onClick.
 */
package ru.alsatia.reception.timeline.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_timeline.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.timeline.TimeLineController
import ru.alsatia.reception.timeline.model.TimeLineStep
import ru.alsatia.reception.timeline.model.TimeLineStep.TimeLineStepType

class TimeLineAdapter(
        context: Context,
        private val timeLineController: TimeLineController,
        private val onClick: (Int) -> Unit
) : BaseAdapter<TimeLineStep, TimeLineAdapter.TimelineViewHolder>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
                return TimelineViewHolder(inflater.inflate(R.layout.item_timeline, parent, false))
        }

        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
                holder.bind(getItem(position))
        }

        /**
         * A tap on the step at timeLineController.currentPosition returns early, so onClick fires
         * only when the step changes. For example, with current position 2, tapping row 2 does
         * nothing, while tapping row 4 clears all isSelected flags and calls onClick(4).
         */
        fun selectItem(position: Int) {
                if (position == timeLineController.currentPosition)
                        return

                val blockIndices = 0 until itemCount
                for (i in blockIndices) {
                        getItem(i).isSelected = false
                }
                onClick(position)
        }

        inner class TimelineViewHolder(
                itemView: View) : RecyclerView.ViewHolder(itemView) {

                /**
                 * The when covers every TimeLineStepType with no else branch, so adding an enum
                 * constant means adding a branch here.
                 */
                fun bind(timeLineStep: TimeLineStep) {
                        itemView.ivIcon.setImageResource(
                                when (timeLineStep.timeLineStepType) {
                                        TimeLineStepType.ADDRESS -> R.drawable.ic_address
                                        TimeLineStepType.ANKETA -> R.drawable.ic_anketa
                                        TimeLineStepType.TOPIC -> R.drawable.ic_topic
                                        TimeLineStepType.SUBCATEGORY -> R.drawable.ic_categories
                                        TimeLineStepType.PHOTO -> R.drawable.ic_photo
                                        TimeLineStepType.DESCRIPTION -> R.drawable.ic_description
                                        TimeLineStepType.SEND -> R.drawable.ic_send_message
                                        TimeLineStepType.PARK_DISTRICT -> R.drawable.ic_search_district
                                }
                        )
                        itemView.ivIcon.isSelected = timeLineStep.isSelected

                        itemView.setOnClickListener {
                                // adapterPosition is read when the click happens, not when the row
                                // is bound, so it follows the row if items move.
                                selectItem(adapterPosition)
                        }
                }
        }
}
