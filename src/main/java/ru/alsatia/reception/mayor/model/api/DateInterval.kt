/*
 * Optional begin and end strings, serialized by Gson under "begin" and "end".
 */
package ru.alsatia.reception.mayor.model.api

import com.google.gson.annotations.SerializedName

data class DateInterval(
        @SerializedName("begin")
        val begin: String? = null,
        @SerializedName("end")
        val end: String? = null
)
