/*
 * Gson body pairing a category code and an address with coordinates under the keys lat and lng; no
 * field has a default or accepts null.
 */
package ru.alsatia.reception.map.search.pagination.model

import com.google.gson.annotations.SerializedName

data class VirtualBody(
        @SerializedName("category_code")
        val categoryCode: String,

        @SerializedName("address")
        val address: String,

        @SerializedName("lat")
        val latitude: Double,

        @SerializedName("lng")
        val longitude: Double
)
