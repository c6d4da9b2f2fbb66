/*
 * Displays build, session, device and push-token details for debugging, and lets each value be
 * copied by long press. It also offers actions that change the backend contour, replace the
 * session id, post a local test notification or share all data. Dependencies are injected in
 * onViewCreated before any view reads them. Contour and session changes are persisted first, and
 * then the app restarts after a short delay. The same info text is logged without the session id
 * and shared with it.
 */
package ru.alsatia.reception.debug.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import javax.inject.Inject

import ru.alsatia.reception.BuildConfig
import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.auth.InputSessionAlertDialog
import ru.alsatia.reception.debug.DebugSettingsStorage
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.Token
import ru.alsatia.reception.push.models.FcmData
import ru.alsatia.reception.push.notifyUser
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.copyToClip
import ru.alsatia.reception.utils.restartApp
import ru.alsatia.reception.utils.showToast
import ru.alsatia.reception.utils.shareText

class DebugInfoFragment : Fragment() {

    /**
     * Filled by the injection call in onViewCreated, so neither field may be read before that
     * point.
     */
    @Inject
    lateinit var debugSettingsStorage: DebugSettingsStorage

    @Inject
    lateinit var sessionStorage: SessionStorage

    /**
     * Inflating with a null parent means the layout root's own layout parameters are not applied.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_debug_info, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which adds the share item.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        RecApplication.appComponent?.inject(this)

        requireView().findViewById<TextView>(R.id.tvBuildInfo).apply { initTextView(this, buildInfo) }
        // Null session and FCM ids show as a dash, so a long press then copies the dash.
        requireView().findViewById<TextView>(R.id.tvSession).apply { initTextView(this, sessionStorage.sessionId ?: "-") }
        requireView().findViewById<TextView>(R.id.tvGuid).apply { initTextView(this, sessionStorage.guid) }
        requireView().findViewById<TextView>(R.id.tvFcmToken).apply { initTextView(this, sessionStorage.objectId ?: "-") }
        requireView().findViewById<TextView>(R.id.tvScreenInfo).apply { initTextView(this, aboutDevice) }
        // The label shows the Token name currently resolved by the storage, which is fixed for
        // release, support and UAT builds.
        requireView().findViewById<TextView>(R.id.tvSwitchContours).apply { text = getString(R.string.debug_contour, debugSettingsStorage.token.name) }

        requireView().findViewById<TextView>(R.id.tvSwitchContours).apply {
            setOnClickListener { showContoursDialog() }
        }

        // Builds the notification payload locally and passes it to notifyUser, with no push from a
        // server.
        requireView().findViewById<TextView>(R.id.tvShowNotification).apply {
            setOnClickListener {
                this@DebugInfoFragment.context?.let {
                    notifyUser(
                        it,
                        FcmData(
                            getString(R.string.debug_test_notification),
                            getString(R.string.debug_shown_locally),
                            "request",
                            "100930329",
                            null,
                            null
                        )
                    )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvSession).apply {
            setOnClickListener {
                this@DebugInfoFragment.context?.let {
                    // The new id is stored before restartApp schedules the restart.
                    InputSessionAlertDialog(it) { newSession ->
                        sessionStorage.sessionId = newSession
                        restartApp()
                    }.show()
                }
            }
        }

        logVitalData()
    }

    /**
     * A long press copies exactly the text shown and returns true to consume the event, so no
     * regular click fires after it.
     */
    private fun initTextView(view: TextView, text: String) {
        view.text = text
        view.setOnLongClickListener {
            copyToClip(context, text)
            showToast(context, "Copied to clipboard")
            true
        }
    }

    /**
     * Returns from inside apply when a window manager exists, for example "1080x1920 (420dpi)".
     * With no activity it falls through to "No data".
     */
    private val aboutDevice: String get() {
        activity?.windowManager?.apply {
            val metrics = DisplayMetrics()
            defaultDisplay.getMetrics(metrics)
            return "${metrics.widthPixels}x${metrics.heightPixels} (${metrics.densityDpi}dpi)"
        }
        return "No data"
    }

    /**
     * There is no trailing newline, so callers appending this text must add their own, as
     * createAllDataText does.
     */
    private val buildInfo: String get() {
        return StringBuilder().apply {
            append("versionName = ${BuildConfig.VERSION_NAME}\n")
            append("versionCode = ${BuildConfig.VERSION_CODE}\n")
            append("buildType = ${BuildConfig.BUILD_TYPE}")
        }.toString()
    }

    private fun logVitalData() {
        // The session id is kept out of logcat
        Log.i(TAG, createAllDataText(withSession = false))
    }

    private fun createAllDataText(withSession: Boolean = true): String {
        return StringBuilder().apply {
            append("build info:\n")
            append(buildInfo)
            append('\n')
            append("screen     = ${aboutDevice}\n")
            // Only included for sharing; logVitalData passes false.
            if (withSession) {
                append("session_id = ${sessionStorage.sessionId}\n")
            }
            append("guid       = ${sessionStorage.guid}\n")
            append("fcm-token  = ${sessionStorage.objectId}\n")
        }.toString()
    }

    private fun showContoursDialog() {
        context?.let {
            // Names are listed in enum order, so a chosen position maps back through
            // Token.values() and the preselected index is the current ordinal.
            val tokens = Token.values().map { token -> token.name }.toTypedArray()
            val currentItem = debugSettingsStorage.token.ordinal

            HandyAlert()
                .setTitle(R.string.debug_switch_contour)
                .show(it) {
                    setSingleChoiceItems(tokens, currentItem) { dialog, position ->
                        dialog.dismiss()
                        val token = Token.values()[position]
                        debugSettingsStorage.token = token
                        restartApp()
                    }
                }
        }
    }

    internal fun restartApp() {
        showToast(context, R.string.debug_app_restarting)
        // The 500 ms delay on the main looper leaves time for the toast. If the fragment has no
        // activity by then, the restart is skipped.
        Handler(Looper.getMainLooper()).postDelayed({ activity?.restartApp() }, 500)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_ui_log, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            // Shares the full text including the session id, unlike the logged copy.
            shareText(context, getString(R.string.debug_share_event), "about device", createAllDataText())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val TAG = "debug"

        fun newInstance() = DebugInfoFragment()
    }
}
