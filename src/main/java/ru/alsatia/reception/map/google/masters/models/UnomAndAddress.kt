/*
 * Gson model that pairs an unom value and an address string with numeric district and okrug ids.
 * Every field is nullable, so an absent key reads as null.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnomAndAddress(
    @Expose @SerializedName("unom") val unom: String?,
    @Expose @SerializedName("address") val address: String?,
    @Expose @SerializedName("districtId") val districtId: Int?,
    @Expose @SerializedName("okrugId") val okrugId: Int?
)
