/*
 * Gson model of an error payload that holds a numeric code, a message and a list of detail
 * strings.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EgipError(
    @Expose @SerializedName("code") val code: Int,
    @Expose @SerializedName("message") val message: String,
    @Expose @SerializedName("details") val details: List<String>
)
