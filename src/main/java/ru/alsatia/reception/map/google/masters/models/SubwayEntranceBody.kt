/*
 * Gson body that carries one metro entrance id, written under the key "id".
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubwayEntranceBody(
    @Expose @SerializedName("id") val metroId: String
)
