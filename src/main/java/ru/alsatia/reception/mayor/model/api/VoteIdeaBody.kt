/*
 * Gson request body pairing a required issueId with a required integer value.
 */
package ru.alsatia.reception.mayor.model.api

import com.google.gson.annotations.SerializedName

data class VoteIdeaBody(
        @SerializedName("issueId")
        val issueId: String,
        @SerializedName("value")
        val value: Int
)
