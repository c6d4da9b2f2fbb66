/*
 * Gson response wrapper that reads the "objects" array of a search into FlsObject items.
 */
package ru.alsatia.reception.userprofile.fls.model.api

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import ru.alsatia.reception.userprofile.fls.model.FlsObject

data class FindObjectsResponse(
    @SerializedName("objects") val objects: ArrayList<FlsObject>
)
