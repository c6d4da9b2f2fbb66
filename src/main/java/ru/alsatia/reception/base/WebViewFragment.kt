/*
 * Fragment that shows one web page whose address comes from its arguments, keeping the page hidden
 * behind a progress bar until loading finishes. newInstance stores the address under URL.
 * onActivityCreated configures the WebView, attaches MyWebViewClient and starts loading. The
 * client then swaps the progress bar for the page in onPageFinished and reports navigations and
 * finished pages to the optional pageListener. The same address is sent with stats parameters and
 * decides which host receives HTTP auth credentials.
 */
package ru.alsatia.reception.base

import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.google.gson.JsonObject
import ru.alsatia.reception.R
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.utils.HandyAlert

open class WebViewFragment : BaseFragment() {

    //region Variables
    private val url by lazy { arguments?.getString(URL) }
    /**
     * With no listener, string-based navigations are not intercepted and finished pages are not
     * reported.
     */
    var pageListener: OnUrlPageListener? = null
    //endregion

    //region Overrides
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(requireView().findViewById<WebView>(R.id.webView)) {
            with(settings) {
                builtInZoomControls = true
                javaScriptEnabled = true
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
                domStorageEnabled = true
                loadWithOverviewMode = true
                setSupportMultipleWindows(true)
                javaScriptCanOpenWindowsAutomatically = true
            }
            isHorizontalScrollBarEnabled = false
            webViewClient = MyWebViewClient()
            loadUrl(this@WebViewFragment.url)
        }
        // Hidden while the first load runs; MyWebViewClient.onPageFinished shows it again and
        // hides the progress bar.
        requireView().findViewById<WebView>(R.id.webView).hide()
        requireView().findViewById<ProgressBar>(R.id.progressBar).show()
    }
    //endregion

    //region Stats
    override fun getStatsParams(): JsonObject? {
        return JsonObject().apply {
            addProperty(URL, url)
        }
    }
    //endregion

    //region UIUtils
    override fun getLayoutId() = R.layout.fragment_webview
    //endregion

    //region Utils
    interface OnUrlPageListener {
        fun onPageFinished(view: WebView, url: String): Boolean
    }
    //endregion

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // When the listener returns true, the WebView does not load the URL itself; false, or
            // no listener, lets it load.
            return pageListener?.onPageFinished(view, url) ?: false
        }

        /**
         * This overload reloads every request in this same WebView and reports it handled, so
         * pageListener is not consulted here.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            val pageHost = this@WebViewFragment.url?.let { Uri.parse(it).host }
            if (host != null && host == pageHost) {
                handler?.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD")
            } else {
                handler?.cancel()
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Cancelling aborts the load on an invalid certificate; the alert tells the user why.
            handler.cancel()
            HandyAlert().setMessage(R.string.notification_error_ssl_cert_invalid)
                .showAlert(activity as Context)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.hide()
            this@WebViewFragment.view?.findViewById<WebView>(R.id.webView)?.show()
            // The listener's return value is ignored here.
            pageListener?.onPageFinished(view, url)
        }
    }

    companion object {
        const val URL = "url"

        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
