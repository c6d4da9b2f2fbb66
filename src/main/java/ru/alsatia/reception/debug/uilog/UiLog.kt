/*
 * Collects debug events in memory and writes each one to Android's logcat, doing neither in
 * release builds. Callers log through i or e, and the Throwable overload of e turns a stack trace
 * into the info text. Readers get a new copy of the list through events, so a list already handed
 * out does not change when later events are logged.
 */
package ru.alsatia.reception.debug.uilog

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import ru.alsatia.reception.BuildConfig

object UiLog {
    private val eventsInternal = arrayListOf<UiLogEvent>()
    val events: ArrayList<UiLogEvent>
        get() = arrayListOf(*eventsInternal.toTypedArray())

    const val TAG = "uiLog"

    fun i(tag: String, message: String, info: String? = null) {
        if (!isAllowed) return
        Log.i(tag, message)
        info?.let { Log.i(tag, it) }
        eventsInternal.add(UiLogEvent(message, tag, info))
    }

    fun e(tag: String, message: String, info: String? = null) {
        if (!isAllowed) return
        Log.e(tag, message)
        info?.let { Log.e(tag, it) }
        eventsInternal.add(UiLogEvent(message, tag, info, true))
    }

    /**
     * The stack trace text is built here before the build check inside the delegated e runs. A
     * null throwable leaves the writer empty, so info becomes null.
     */
    fun e(tag: String, message: String, throwable: Throwable?) {
        val sw = StringWriter()
        throwable?.printStackTrace(PrintWriter(sw))
        val stackTrace = sw.toString()
        e(tag, message, if (stackTrace.isNotEmpty()) stackTrace else null)
    }

    // Events are recorded only outside of release builds
    private val isAllowed
        get() = BuildConfig.BUILD_TYPE != "release"
}
