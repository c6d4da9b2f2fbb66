/*
 * Shows a metro scheme page in a WebView and returns the chosen station or line to the host
 * activity. On activity creation it shows a loader, observes the view model's HTML page and
 * requests loading. When the page arrives, the WebView is configured, a JavaScript bridge named
 * "selectMetro" is attached, and the HTML is loaded. A click reported by the page script is moved
 * to the UI thread and matched against the line or station pattern, depending on the isLine
 * argument. The matching entries from viewModel.metro are offered in a confirmation dialog, and
 * confirming sets an MpObject as the RESULT_OK result and finishes the activity.
 */
package ru.alsatia.reception.map.metro

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.map.metro.model.MetroStation
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel

/**
 * Fragment for metro selection on the HTML-page.
 *
 */
class MetroFragment : BaseFragment() {

    private val viewModel by lazy {
        getViewModel(MetroViewModel::class.java)
    }

    /**
     * Read once from the arguments set by newInstance; missing arguments mean station selection.
     */
    private val isLineSelection by lazy {
        arguments?.getBoolean(ARG_IS_LINE) ?: false
    }

    override fun getLayoutId() = R.layout.fragment_metro

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.choose_metro_station))
        view!!.findViewById<RelativeLayout>(R.id.rlLoader).show()
        // Registered before load() so that the page produced by loading reaches onHtmlPageLoaded.
        viewModel.htmlPage.observe(viewLifecycleOwner, ::onHtmlPageLoaded)
        viewModel.load()
    }

    private fun onHtmlPageLoaded(htmlPage: String) {
        view!!.findViewById<WebView>(R.id.webView).apply {
            with(settings) {
                javaScriptEnabled = true
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
                loadWithOverviewMode = true
                useWideViewPort = true
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            // The client blocks navigation from the page and hides the loader once the page
            // finishes.
            webViewClient = MetroClient()
            // Page scripts reach performClick through the object named "selectMetro".
            addJavascriptInterface(JavaScriptHtmlCallback(), "selectMetro")
        }
        // The page is loaded from the string with no base URL and decoded as windows-1251.
        view!!.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, htmlPage, "text/html", "windows-1251", null)
    }

    private inner class MetroClient : WebViewClient() {
        /**
         * Returning true keeps the WebView from following any link.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = true

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The fragment's view may already be gone when the page finishes, hence the safe
            // calls.
            this@MetroFragment.view?.findViewById<RelativeLayout>(R.id.rlLoader)?.hide()
        }
    }

    private fun showAcceptLine(lineIds: List<String>) {
        val metro = viewModel.metro ?: return
        if (lineIds.isEmpty()) return
        val metroStations = metro.stations ?: return
        val lines = metroStations
            .filter { lineIds.contains(it.lineId) }
            .distinctBy { it.lineId }
        val titles = lines.map { it.lineName }.toTypedArray()
        // Nothing is shown when no id matches a known station.
        if (titles.isEmpty()) return

        val handyAlert = HandyAlert()
            .setTitle(R.string.confirm)
            .addCancel()

        handyAlert.show(activity) {
            setItems(titles) { _, index ->
                doneWithThis(lines[index])
            }
        }
    }

    private fun showAcceptStation(stationIds: List<String>) {
        val metro = viewModel.metro ?: return
        if (stationIds.isEmpty()) return
        val metroStations = metro.stations ?: return
        val stations = metroStations.filter { stationIds.contains(it.id) }
        val titles = stations.map { "${it.name} (${it.lineName})" }.toTypedArray()
        if (titles.isEmpty()) return

        val handyAlert = HandyAlert()
            .setTitle(R.string.confirm)
            .addCancel()

        // Several matches give a pick list, while a single match is asked as a yes-or-no question
        // naming the station.
        if (titles.size > 1) {
            handyAlert.show(activity) {
                setItems(titles) { _, index ->
                    doneWithThis(stations[index])
                }
            }
        } else {
            val station = stations[0]
            handyAlert
                .setMessage("${station.name}?")
                .showAlert(activity) { doneWithThis(station) }
        }
    }

    /**
     * In line mode the id and name come from the line, otherwise from the station; the address is
     * the line name and the coordinates are the station's in both modes.
     */
    fun doneWithThis(station: MetroStation) {
        val mpObject = MpObject()

        if (isLineSelection) {
            mpObject.id = station.lineId
            mpObject.name = station.lineName
        } else {
            mpObject.id = station.id
            mpObject.name = station.name
        }

        mpObject.address = station.lineName
        mpObject.setLatitude(station.latitude)
        mpObject.setLongitude(station.longitude)

        activity?.also { activity ->
            val intent = Intent().apply {
                putExtra(RESULT_OBJECT, mpObject as Parcelable)
            }
            activity.setResult(Activity.RESULT_OK, intent)
        }
        // The activity finishes even when no result was set.
        activity?.finish()
    }

    private inner class JavaScriptHtmlCallback {
        @JavascriptInterface
        fun performClick(strl: String) {
            // JavaScript interface calls arrive off the main thread, so the dialog work is posted
            // to the UI thread.
            activity?.runOnUiThread {
                if (isLineSelection) {
                    showAcceptLine(hs.matchAll(LINE_REGEXP, strl))
                } else {
                    showAcceptStation(hs.matchAll(STATION_REGEXP, strl))
                }
            }
        }
    }

    companion object {
        const val ARG_IS_LINE = "isLine"
        const val RESULT_OBJECT = "object"

        /**
         * Each pattern captures the digits after its prefix, and the matches are compared with
         * line ids or station ids.
         */
        const val LINE_REGEXP = "line_(\\d+)"
        const val STATION_REGEXP = "station_(\\d+)"

        /**
         * Lets Java callers use newInstance() without passing the flag.
         */
        @JvmOverloads
        fun newInstance(isLine: Boolean = false) = MetroFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_LINE, isLine)
            }
        }
    }
}
