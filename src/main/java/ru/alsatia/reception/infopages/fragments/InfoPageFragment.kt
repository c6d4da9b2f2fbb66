/*
 * Shows a document page, picked by a type string and an optional code, in a WebView once the
 * presenter supplies its URL. Callers build the arguments with getArguments and pass them to
 * newInstance. onViewCreated configures the WebView, hides it behind the progress bar, injects and
 * attaches the presenter, and asks for the page when a type is present. The presenter replies
 * through the contract callbacks, and the web client reveals the page when loading finishes. The
 * presenter is detached in onDestroyView, so its callbacks are bound to the view's lifetime.
 */
package ru.alsatia.reception.infopages.fragments

import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.google.gson.JsonObject

import javax.inject.Inject

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.infopages.InfoPageContract
import ru.alsatia.reception.infopages.presenters.InfoPagePresenter
import ru.alsatia.reception.utils.HandyAlert

open class InfoPageFragment : BaseFragment(), InfoPageContract.View {

    companion object {

        const val ARG_TYPE = "type"
        const val ARG_CODE = "code"

        const val TYPE_EULA = "Eula"
        const val TYPE_AGREEMENT = "Agreement"
        const val TYPE_FAQ = "Faq"
        const val TYPE_IDEA_REGLAMENT = "IdeaReglament"
        const val TYPE_REGLAMENT = "Reglament"
        const val TYPE_THEME_INFO = "ThemeInfo"

        /**
         * The code key is left out entirely when code is null, so the lazy code property later
         * reads null.
         */
        fun getArguments(type: String, code: String? = null): Bundle {
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            if (code != null) args.putString(ARG_CODE, code)
            return args
        }

        fun newInstance(args: Bundle): InfoPageFragment {
            return InfoPageFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_info_pages

    @Inject lateinit var presenter: InfoPagePresenter

    /**
     * Read once from the arguments; null when no arguments or no type were set, in which case
     * onViewCreated requests no page and the progress bar stays shown.
     */
    private val type: String? by lazy { arguments?.getString(ARG_TYPE) }
    private val code: String? by lazy { arguments?.getString(ARG_CODE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated because initWebView uses requireView, which throws before
        // the view exists.
        initWebView()
        requireView().findViewById<WebView>(R.id.webView).hide()
        requireView().findViewById<ProgressBar>(R.id.progressBar).show()

        // Injection must come before the next line, since touching the lateinit presenter earlier
        // throws UninitializedPropertyAccessException.
        RecApplication.appComponent.inject(this)
        presenter.attachView(this)

        type?.let { presenter.loadInfoPage(it, code) }
    }

    override fun onInfoPageLoaded(pageUrl: String) {
        requireView().findViewById<WebView>(R.id.webView).run {
            loadUrl(pageUrl)
            show()
        }

        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    override fun onShowLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).show()
    }

    override fun onHideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    override fun onShowError(error: String) {
        HandyAlert()
            .setMessage(error)
            .showAlert(context)
    }

    /**
     * Detaching before super stops the presenter from calling back into a view that is being torn
     * down.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Multiple-window support with automatic window opening makes window requests from page
     * scripts reach onCreateWindow below; file URL access stays off.
     */
    private fun initWebView() = requireView().findViewById<WebView>(R.id.webView).apply {

        settings.run {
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

        webViewClient = InfoPageWebClient()
        webChromeClient = InfoPageWebChromeClient()
    }

    /**
     * Gson stores a null type or code as a JSON null rather than omitting the key.
     */
    override fun getStatsParams(): JsonObject = JsonObject().apply {
        addProperty("type", type)
        addProperty("code", code)
    }

    private inner class InfoPageWebClient : WebViewClient() {

        /**
         * Older string-based callback: the link is loaded into this same WebView by an explicit
         * loadUrl call.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Обработка по нажатию на ссылку в документе
            view.loadUrl(url)
            return false
        }

        /**
         * Newer request-based callback: it loads the link into this same WebView itself and
         * returns true, so the WebView does not also handle the navigation.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Обработка по нажатию на ссылку в документе
            view.loadUrl(request.url.toString())
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Если получили ошибку SSL-сертификата, то прервать загрузку и ознакомить пользователя

            handler.cancel()
            HandyAlert()
                .setMessage(R.string.notification_error_ssl_cert_invalid)
                .showAlert(activity)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // Uses the fragment's nullable view with safe calls, because a page can finish loading
            // after onDestroyView, when view is null.
            this@InfoPageFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.run { hide() }
            this@InfoPageFragment.view?.findViewById<WebView>(R.id.webView)?.run { show() }
        }
    }

    private inner class InfoPageWebChromeClient : WebChromeClient() {

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            // Instead of opening a new window, it loads the URL from the last hit test, such as a
            // tapped link, into the same WebView; returning false reports that no window was
            // created.
            view?.loadUrl(view.hitTestResult?.extra)
            return false
        }
    }
}
