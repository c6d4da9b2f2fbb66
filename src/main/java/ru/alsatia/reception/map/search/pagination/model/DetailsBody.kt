/*
 * Gson-mapped pair of optional identifiers, written under the JSON keys object_id and object_unom;
 * either may stay null.
 */
package ru.alsatia.reception.map.search.pagination.model

import com.google.gson.annotations.SerializedName

data class DetailsBody(
        @SerializedName("object_id")
        val objectId: String? = null,
        @SerializedName("object_unom")
        val objectUnom: String? = null
)
