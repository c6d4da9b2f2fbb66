/*
 * Shows a theme-information page through InfoPageFragment's loading flow, using a layout with back
 * and send buttons. Back finishes the host activity. Send first sets RESULT_OK with the fragment's
 * arguments copied into the result intent, then finishes it.
 */
package ru.alsatia.reception.infopages.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatButton

import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.extensions.setVisible

class ThemeInfoFragment : InfoPageFragment() {

    companion object {

        const val SHOW_BUTTONS = "showButtons"

        fun newInstance(args: Bundle): ThemeInfoFragment {
            return ThemeInfoFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The base class looks up webView and progressBar by id, so this layout must contain both.
     */
    override fun getLayoutId(): Int = R.layout.fragment_useful_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getBoolean already gives false for a missing key; the elvis operator covers null
        // arguments.
        requireView().findViewById<AppCompatButton>(R.id.btnBack).setVisible(arguments?.getBoolean(
            SHOW_BUTTONS
        ) ?: false)

        requireView().findViewById<AppCompatButton>(R.id.btnBack).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<AppCompatButton>(R.id.btnSend).setOnClickListener {
            activity?.apply {
                setResult(
                    Activity.RESULT_OK, Intent().apply {
                        // Here arguments resolves to the fragment's bundle, so the result carries
                        // whatever type, code and showButtons the caller set.
                        arguments?.run { putExtras(this) }
                    }
                )
            }
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.setTitle(R.string.useful_info)

        (activity as? BaseKitActivity<*>)?.setHomeArrow(true)

        // Pinch zoom stays enabled by the base setup; only the on-screen zoom buttons are hidden,
        // after the view exists.
        requireView().findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
    }
}
