/*
 * Shows a list of debug events, either UiLog entries or UiNetworkInterceptor network events,
 * chosen by a mode stored in the arguments. The adapter is built lazily, reading the chosen list
 * once, and in log mode that list is a snapshot copy. Tapping an event with info opens
 * UiLogInfoFragment through the hosting BaseKitActivity. A long press copies the event text to the
 * clipboard.
 */
package ru.alsatia.reception.debug.uilog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.fragment_ui_log.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.debug.uilog.UiLogEvent
import ru.alsatia.reception.network.interceptors.UiNetworkInterceptor
import ru.alsatia.reception.utils.copyToClip
import ru.alsatia.reception.utils.showToast

class UiLogFragment : Fragment() {

    companion object {
        const val ARG_MODE = "type"

        const val MODE_LOGS = 1
        const val MODE_NETWORK = 2

        fun newInstance(mode: Int = MODE_LOGS) =
            UiLogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MODE, mode)
                }
            }
    }

    /**
     * Falls back to MODE_LOGS when there are no arguments. getInt returns 0 for a missing key, and
     * the when below treats 0 like log mode.
     */
    private val mode by lazy { arguments?.getInt(ARG_MODE) ?: MODE_LOGS }
    private val adapter by lazy {
        UiLogAdapter(context,
                when (mode) {
                    MODE_NETWORK -> UiNetworkInterceptor.networkEvents
                    else -> UiLog.events
                },
                this::onClick, this::onLongClick)
    }
    private val gson = GsonBuilder()
        .setPrettyPrinting()
        .create()
    private val parser = JsonParser()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ui_log, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        val linearLayoutManager = LinearLayoutManager(context)
        // Anchors the list at the bottom, so the newest events, which are appended last, show
        // first.
        linearLayoutManager.stackFromEnd = true
        view.rvEvents.layoutManager = linearLayoutManager

        view.rvEvents.adapter = adapter
    }

    private fun onClick(event: UiLogEvent) {
        event.info?.let { info ->
            val modifiedEvent = UiLogEvent(event.message, event.tag,
                when (mode) {
                    MODE_NETWORK -> info
                    else -> prettyJson(info)
                }, event.error, event.time)
            (activity as? BaseKitActivity<*>)?.loadPage(UiLogInfoFragment.newInstance(modifiedEvent))
        }
    }

    private fun onLongClick(event: UiLogEvent) {
        context.copyToClip(event.toString())
        context.showToast("Copied to clipboard")
    }

    /**
     * Returns the input unchanged if it fails to parse or its root is not a JSON object, such as a
     * plain stack trace, because asJsonObject throws for arrays and primitives.
     */
    private fun prettyJson(json: String): String {
        var prettyJson = json
        try {
            val je = parser.parse(json)
            prettyJson = gson.toJson(je.asJsonObject)
        } catch (ignored: Exception) {
        }
        return prettyJson
    }

}
