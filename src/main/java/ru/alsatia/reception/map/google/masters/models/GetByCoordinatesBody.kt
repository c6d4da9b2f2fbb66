/*
 * Request body that pairs an optional category code with a point, whose latitude and longitude are
 * written to JSON as lat and lng.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetByCoordinatesBody(

    @SerializedName("category_code")
    @Expose
    val categoryCode: String?,

    @SerializedName("lat")
    @Expose
    val latitude: Double,

    @SerializedName("lng")
    @Expose
    val longitude: Double
)
