/*
 * Lists the issue kinds that Gson reads from and writes as the same uppercase JSON strings.
 */
package ru.alsatia.reception.mymessages.model

import com.google.gson.annotations.SerializedName

enum class IssueType {
    @SerializedName("COMPLAINT") COMPLAINT,
    @SerializedName("RATE") RATE,
    @SerializedName("NEGATIVE_RATE") NEGATIVE_RATE,
    @SerializedName("SIGNAL") SIGNAL,
    @SerializedName("IDEA") IDEA
}
