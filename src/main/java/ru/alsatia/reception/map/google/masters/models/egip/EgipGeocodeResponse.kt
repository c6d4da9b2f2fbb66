/*
 * Top-level Gson model of a geocode reply that holds its list of EgipCandidate entries.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EgipGeocodeResponse(
    @Expose @SerializedName("candidates") val candidates: List<EgipCandidate>
)
