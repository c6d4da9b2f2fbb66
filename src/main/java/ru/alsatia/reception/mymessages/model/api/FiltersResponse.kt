/*
 * Response body holding the issue filters read from the JSON filters array.
 */
package ru.alsatia.reception.mymessages.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.mymessages.model.IssueFilter

data class FiltersResponse(@SerializedName("filters") val filters: List<IssueFilter>)
