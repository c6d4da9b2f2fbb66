/*
 * Response body holding the issues read from the JSON issues array.
 */
package ru.alsatia.reception.mymessages.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.mymessages.model.Issue

data class IssuesResponse(@SerializedName("issues") val issues: List<Issue>)
