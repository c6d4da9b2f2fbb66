/*
 * Response wrapper whose JSON field "issue" maps to the Issue model.
 */
package ru.alsatia.reception.mymessages.details.model.api

import com.google.gson.annotations.SerializedName
import ru.alsatia.reception.mymessages.model.Issue

data class IssueResponse(
    @SerializedName("issue") val issue: Issue
)
