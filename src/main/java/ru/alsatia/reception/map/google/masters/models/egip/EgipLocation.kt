/*
 * Gson point where the "x" key holds longitude and "y" holds latitude, matching the usual east and
 * north axis order.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EgipLocation(
    @Expose @SerializedName("x") val lng: Double,
    @Expose @SerializedName("y") val lat: Double
)
