/*
 * Shows one UiLogEvent taken from the fragment arguments: its message, info, tag and time, with
 * the message recolored for error events. newInstance stores the event as a Serializable under
 * ARG_EVENT, and the lazy event property reads it back. The options menu from menu_ui_log lets the
 * user share the event. If the event is null, the views keep their layout text and sharing does
 * nothing.
 */
package ru.alsatia.reception.debug.uilog.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_ui_log_info.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.debug.uilog.UiLogEvent
import ru.alsatia.reception.utils.shareText

class UiLogInfoFragment : BaseFragment() {

    companion object {
        const val ARG_EVENT = "event"
        /**
         * Shared by all instances; a time is shown as hours to milliseconds, such as 14:05:09.042,
         * in the default time zone.
         */
        private val DATE_FMT = SimpleDateFormat("HH:mm:ss.SSS")

        fun newInstance(uiLogEvent: UiLogEvent) = UiLogInfoFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_EVENT, uiLogEvent)
            }
        }
    }

    /**
     * This is read once, on first use. It is null when there are no arguments or the stored value
     * is not a UiLogEvent.
     */
    private val event: UiLogEvent? by lazy { arguments?.getSerializable(ARG_EVENT) as? UiLogEvent }

    override fun getLayoutId() = R.layout.fragment_ui_log_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and the share item are never used.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside apply, message, info, tag, time and error are the event's own properties.
        event?.apply {
            tvMessage.text = message
            tvInfo.text = info
            tvTag.text = tag
            tvTime.text = DATE_FMT.format(Date(time))

            if (error) {
                // The context is null when the fragment is detached, so the color is then left
                // unchanged.
                context?.let {
                    tvMessage.setTextColor(ContextCompat.getColor(it, R.color.ui_log_error_text))
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHomeArrow(true)
        setTitle(getString(R.string.debug_event))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_ui_log, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> {
                // Inside apply, toString() is the event's own text, which is shared as the body.
                // The item counts as handled even when the event is null.
                event?.apply {
                    shareText(
                        context,
                        getString(R.string.debug_share_event),
                        message,
                        toString()
                    )
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
