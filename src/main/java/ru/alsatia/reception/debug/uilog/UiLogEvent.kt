/*
 * Holds one logged event, stamped with its creation time by default, and renders it as copyable
 * text: an optional ERROR prefix, the message, then the tag, time of day and info.
 */
package ru.alsatia.reception.debug.uilog

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

data class UiLogEvent(
    val message: String,
    val tag: String,
    val info: String?,
    val error: Boolean = false,
    val time: Long = System.currentTimeMillis()
): Serializable {
    override fun toString(): String {
        return (if (error) "ERROR " else "") +
                "$message\n$tag at ${dateFormat.format(Date(time))}\n$info"
    }

    companion object {
        val dateFormat = SimpleDateFormat("HH:mm:ss.SSS")
    }
}
