/*
 * Request body that carries one object identifier, serialized by Gson under the key object_id.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DetailsBody(
    @SerializedName("object_id")
    @Expose
    val objectId: String
)
