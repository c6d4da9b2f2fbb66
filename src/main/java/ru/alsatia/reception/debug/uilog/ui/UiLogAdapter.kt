/*
 * Binds UiLogEvent items into RecyclerView rows on top of BaseAdapter, which supplies inflater and
 * getItem. Each row shows the tag, time and message, colours errors, and shows an arrow only when
 * the event has info. Taps and long presses are handed back to callbacks supplied by the caller.
 */
package ru.alsatia.reception.debug.uilog.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.item_ui_log.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.debug.uilog.UiLogEvent
import ru.alsatia.reception.extensions.setVisible

class UiLogAdapter(
    context: Context?,
    items: List<UiLogEvent>,
    private val onClick: (UiLogEvent) -> Unit,
    private val onLongClick: (UiLogEvent) -> Unit
) : BaseAdapter<UiLogEvent, UiLogAdapter.EventViewHolder>(context, items) {

    companion object {
        private val eventDateFormat = SimpleDateFormat("HH:mm:ss.SSS")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EventViewHolder(inflater.inflate(R.layout.item_ui_log, parent, false))

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(event: UiLogEvent) {
            // Events under UiLog's default tag "uiLog" get an empty tag, so only custom tags stand
            // out.
            itemView.tvTag.text = if (event.tag == "uiLog") "" else event.tag
            itemView.tvTime.text = eventDateFormat.format(Date(event.time))
            itemView.tvMessage.text = event.message
            itemView.tvMessage.setTextColor(itemView.resources.getColor(
                if (event.error) R.color.ui_log_error_text else R.color.black_owerlay_90
            ))
            itemView.ivArrow.setVisible(event.info != null)
            itemView.setOnClickListener {
                // The position is read at click time rather than captured in bind, so a recycled
                // or moved row reports its current item. NO_POSITION means the row is leaving the
                // list, and the click is dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
            }
            itemView.setOnLongClickListener {
                val position = adapterPosition
                // Returning true consumes the long press. Returning false lets it fall through
                // when the row has no position.
                if (position != RecyclerView.NO_POSITION) { onLongClick(getItem(position)); true } else false
            }
        }
    }

}
