/*
 * Gson model of a candidate's address attributes: street type, name and number, city name and the
 * matched full address. Each is mapped from its own key and is null when absent.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EgipAttributes(
    @Expose @SerializedName("StreetTypeField") val streetType: String?,
    @Expose @SerializedName("StreetNameField") val streetName: String?,
    @Expose @SerializedName("AddrNumField") val addressNumber: String?,
    @Expose @SerializedName("CityNameField") val cityName: String?,
    @Expose @SerializedName("Match_addr") val matchAddress: String?
)
