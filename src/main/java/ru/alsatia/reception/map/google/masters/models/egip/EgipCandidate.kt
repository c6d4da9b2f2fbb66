/*
 * Gson model of one geocoding candidate that joins its EgipLocation coordinate with its
 * EgipAttributes address fields.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EgipCandidate(
    @Expose @SerializedName("location") val location: EgipLocation,
    @Expose @SerializedName("attributes") val attributes: EgipAttributes
)
