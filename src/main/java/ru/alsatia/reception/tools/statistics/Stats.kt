/*
 * Sends named analytics events to Flurry and mirrors them to UiLog. Every public overload funnels
 * into log(event, params, t). That method adds throwable text to params, flattens them to a string
 * map with Gson, and logs to Flurry with failures only printed. It then writes the event and raw
 * JSON to UiLog.
 */
package ru.alsatia.reception.tools.statistics

import com.flurry.android.FlurryAgent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import ru.alsatia.reception.debug.uilog.UiLog
import java.lang.reflect.Type

object Stats {

    private val gson = Gson()

    private val mapType: Type = object : TypeToken<Map<String, String>>() {}.type
    private val emptyMap = hashMapOf<String, String>()

    private const val TAG = "stats"
    private const val THROWABLE = "throwable"
    private const val CAUSE = "cause"

    interface StatsCompatible {
        fun getEvent(): String
        fun getStatsParams(): JsonObject?
    }

    /**
     * Throwable text is recorded only when params is non-null, and it is added to the caller's
     * object, so t = IllegalStateException("x") stores "java.lang.IllegalStateException: x: x".
     */
    fun log(event: String, params: JsonObject? = null, t: Throwable? = null) {
        if (t != null && params != null) {
            params.addProperty(THROWABLE, "$t: ${t.message}")
            t.cause?.also { params.addProperty(CAUSE, "$it: ${it.message}") }
        }
        // A failure in conversion or in Flurry is printed and swallowed, so UiLog still runs.
        try {
            FlurryAgent.logEvent(event, convertParams(params))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        UiLog.i(TAG, event, params?.toString())
    }

    fun log(statsCompatible: StatsCompatible, t: Throwable? = null) {
        log(statsCompatible.getEvent(), statsCompatible.getStatsParams(), t)
    }

    /**
     * The value must serialize to a JSON object; asJsonObject throws for primitives, strings or
     * arrays.
     */
    fun <T : Any> log(event: String, any: T, t: Throwable? = null) {
        log(event, gson.toJsonTree(any).asJsonObject, t)
    }

    private fun convertParams(params: JsonObject?): Map<String, String> {
        // Gson returns null for a null element, giving the shared empty map; nested objects or
        // arrays as values make this throw.
        return gson.fromJson<Map<String, String>>(params, mapType) ?: emptyMap
    }

    fun log(event: String) {
        log(event, null, null)
    }

    fun log(event: String, params: JsonObject?) {
        log(event, params, null)
    }

    fun log(statsCompatible: StatsCompatible) {
        log(statsCompatible, null)
    }

}
