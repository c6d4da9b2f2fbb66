/*
 * Gson wrapper whose address key holds a list of EhpdAddress entries, listOf() by default.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EhpdResponse(
    @SerializedName("address")
    @Expose
    val address: List<EhpdAddress> = listOf()
)
