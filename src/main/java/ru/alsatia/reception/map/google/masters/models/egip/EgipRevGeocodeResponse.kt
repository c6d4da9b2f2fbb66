/*
 * Gson model for a reverse-geocoding reply; either field may be null when the JSON omits it.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EgipRevGeocodeResponse(
    @SerializedName("address")
    @Expose
    val address: EgipAddress?,
    @SerializedName("error")
    @Expose
    val error: EgipError?,
)
