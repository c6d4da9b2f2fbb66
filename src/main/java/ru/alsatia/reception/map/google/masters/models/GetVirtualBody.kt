/*
 * Request body for a coordinate point with an optional category code and an address string;
 * user_address stays false unless the caller sets it.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetVirtualBody(

    @SerializedName("category_code")
    @Expose
    val categoryCode: String?,

    @SerializedName("lat")
    @Expose
    val latitude: Double,

    @SerializedName("lng")
    @Expose
    val longitude: Double,

    @SerializedName("address")
    @Expose
    val address: String,

    @SerializedName("user_address")
    @Expose
    val userAddress: Boolean = false
)
