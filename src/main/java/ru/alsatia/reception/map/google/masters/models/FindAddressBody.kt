/*
 * Request body that sends latitude and longitude as strings, together with a limit.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * limit is 20 when a Kotlin caller leaves it out.
 */
data class FindAddressBody(

    @SerializedName("lat")
    @Expose
    val lat: String,

    @SerializedName("lng")
    @Expose
    val lng: String,

    @SerializedName("limit")
    @Expose
    val limit: Int = 20
)
