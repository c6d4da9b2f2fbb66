/*
 * Shows a web page with back and send buttons, driven by the fragment arguments, which are the
 * activity's extras. SHOW_BUTTONS in those arguments decides whether the back button is visible.
 * Back removes the fragment and finishes the host activity. Send finishes with RESULT_OK and
 * copies the same arguments into the result intent, so a caller that used startActivityForResult
 * receives its own extras back.
 */
package ru.alsatia.reception.helpfulinfo.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import ru.alsatia.reception.R
import ru.alsatia.reception.base.WebViewFragment
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.extensions.setVisible

class UsefulInfoFragment : WebViewFragment() {

    override fun getLayoutId(): Int
        = R.layout.fragment_useful_info

    companion object {

        const val SHOW_BUTTONS = "showButtons"

        fun newInstance(extras: Bundle?): UsefulInfoFragment {
            val fragment = UsefulInfoFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnBack = this.view!!.findViewById<AppCompatButton>(R.id.btnBack)
        // A missing bundle or missing key leaves the back button hidden; the send button's
        // visibility is not changed here.
        btnBack.setVisible(arguments?.getBoolean(SHOW_BUTTONS) ?: false)

        this.view!!.findViewById<AppCompatButton>(R.id.btnBack).setOnClickListener {
            (activity as? BaseKitActivity<*>)?.run {
                // Runs only when the host is a BaseKitActivity; any other host does nothing on
                // back.
                removeCurrentFragment()
                finish()
            }
        }

        this.view!!.findViewById<AppCompatButton>(R.id.btnSend).setOnClickListener {
            activity?.run {
                // When arguments is null, the result intent has no extras.
                setResult(Activity.RESULT_OK, Intent().apply { arguments?.let { extras -> this.putExtras(extras) } })
            }
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(R.string.useful_info)
        (activity as? BaseKitActivity<*>)?.setHomeArrow(true)
        // The view must already exist here, because the force unwrap throws if it does not.
        val webView = view!!.findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        webSettings.displayZoomControls = false
    }
}
