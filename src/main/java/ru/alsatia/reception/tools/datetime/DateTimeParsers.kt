/*
 * Converts between strings and dates with a DateTimeParser's format, falling back to now:
 * unparsable text is logged and gives the current time, and a null Date formats as now.
 */
package ru.alsatia.reception.tools.datetime

import java.util.Date
import java.util.Locale

import ru.alsatia.reception.debug.uilog.UiLog

private const val TAG = "datetime"
internal val RUSSIAN_LOCALE = Locale("ru")

fun String.toDate(parser: DateTimeParser): Date {
    return try {
        parser.sdf.parse(this)
    } catch (e: Exception) {
        UiLog.e(TAG, "unable to parse $this", e)
        e.printStackTrace()
        Date()
    }
}

fun Date?.toString(parser: DateTimeParser): String {
    return parser.sdf.format(this ?: Date())
}
