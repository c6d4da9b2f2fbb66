/*
 * Gson-mapped request body for one feedback submission: the sender's UserInfo plus message,
 * contact fields, the api_version string list and attachment URLs.
 */
package ru.alsatia.reception.support.model

import com.google.gson.annotations.SerializedName

data class FeedbackBody(
        @SerializedName("user_info") val userInfo: UserInfo,
        @SerializedName("message") val message: String,
        @SerializedName("email") val email: String,
        @SerializedName("author") val author: String,
        @SerializedName("api_version") val apiVersions: List<String>,
        @SerializedName("attachments") val attachments: List<String>
)
