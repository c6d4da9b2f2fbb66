/*
 * Extends PaginationBody with an optional filter and sort list; Gson's default serializer omits
 * either one when it is null.
 */
package ru.alsatia.reception.mayor.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.network.model.api.PaginationBody

data class GetIdeasBody(
        @SerializedName("filter")
        val filter: IdeaFilterBody? = null,
        @SerializedName("sort")
        val sort: List<FilterSort>? = null
) : PaginationBody()
