/*
 * Request body for fetching issues, adding sort, object and filter fields to what PaginationBody
 * carries.
 */
package ru.alsatia.reception.mymessages.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.mymessages.model.IssueFilter
import ru.alsatia.reception.network.model.api.PaginationBody

data class GetIssuesBody(
    @SerializedName("sort") val sort: String = SORT_LAST_UPDATED,
    @SerializedName("object_id") val objectId: Int? = null,
    @SerializedName("filter") val filters: List<IssueFilter>? = null
) : PaginationBody() {
    companion object {
        /**
         * Default for sort, so a bare GetIssuesBody() asks for this ordering with no object id or
         * filters.
         */
        const val SORT_LAST_UPDATED = "lastUpdated"
    }
}
