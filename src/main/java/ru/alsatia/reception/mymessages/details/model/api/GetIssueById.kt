/*
 * Request body naming the issue to fetch by id or by number.
 */
package ru.alsatia.reception.mymessages.details.model.api

import com.google.gson.annotations.SerializedName

data class GetIssueById(
    @SerializedName("id") val issueId: String?,
    @SerializedName("number") val number: String?
)
