/*
 * Gson request body whose only field, sent as "issueId", names an issue.
 */
package ru.alsatia.reception.mayor.model.api

import com.google.gson.annotations.SerializedName

data class DeleteIdeaBody(
        @SerializedName("issueId")
        val issueId: String
)
