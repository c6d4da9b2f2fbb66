/*
 * Gson request body carrying one idea id, serialized under the key issueId.
 */
package ru.alsatia.reception.mayor.myideas.model.api

import com.google.gson.annotations.SerializedName

data class RemoveIdeaBody(
    @SerializedName("issueId")
    val ideaId: String
)
