/*
 * Pairs each app date format with one shared SimpleDateFormat; only ONLY_FULL_DATE fixes the
 * Russian locale, others use the default.
 */
package ru.alsatia.reception.tools.datetime

import java.text.SimpleDateFormat

enum class DateTimeParser(val sdf: SimpleDateFormat) {
    BIRTH_DATE(SimpleDateFormat("dd.MM.yyyy")),
    ISSUE_DATE(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")),
    ONLY_TIME(SimpleDateFormat("HH:mm")),
    ONLY_FULL_DATE(SimpleDateFormat("dd MMMM yyyy", RUSSIAN_LOCALE)),
    SHORT_FILTER_DATE(SimpleDateFormat("dd.MM.yy")),
    FILTER_DATE(SimpleDateFormat("dd-MM-yyyy"));
}
