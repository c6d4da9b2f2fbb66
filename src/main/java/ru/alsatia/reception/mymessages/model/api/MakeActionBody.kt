/*
 * Request body that runs action actionId on issue issueId, with an attribute list that may be
 * null.
 */
package ru.alsatia.reception.mymessages.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.mymessages.model.Attribute

data class MakeActionBody(
    @SerializedName("actionId") val actionId: String,
    @SerializedName("issueId") val issueId: String,
    @SerializedName("attributes") val attributes: List<Attribute>?
)
