/*
 * Request body for joining an issue; type and value default to "join" and "1", so only issueId
 * must be given.
 */
package ru.alsatia.reception.mymessages.model.api

import com.google.gson.annotations.SerializedName

data class JoinIssueBody(
    @SerializedName("issueId") val issueId: String,
    @SerializedName("type") val type: String = "join",
    @SerializedName("value") val value: String = "1"
)
