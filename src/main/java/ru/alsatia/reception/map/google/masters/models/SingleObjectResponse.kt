/*
 * Gson model wrapping a single MpObject read from the "object" key, or null when that key is
 * missing.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.map.model.MpObject

data class SingleObjectResponse(
    @Expose @SerializedName("object") val mpObject: MpObject?
)
