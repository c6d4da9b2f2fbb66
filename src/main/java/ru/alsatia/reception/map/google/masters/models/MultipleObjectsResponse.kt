/*
 * Gson model for a response whose "objects" array becomes a list of MpObject, or null when the key
 * is absent.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.map.model.MpObject

data class MultipleObjectsResponse(
    @Expose @SerializedName("objects") val objects: List<MpObject>?
)
