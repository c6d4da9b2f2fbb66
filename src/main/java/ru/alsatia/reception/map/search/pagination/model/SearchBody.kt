/*
 * Gson-serialized search body carrying the query text and a nullable category code, an optional
 * Category and untyped filter, and a paging window set by limit and offset.
 */
package ru.alsatia.reception.map.search.pagination.model

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Category

data class SearchBody(

        @SerializedName("search")
        val search: String,

        @SerializedName("category_code")
        val categoryCode: String?,

        @SerializedName("object_category")
        val objectCategory: Category? = null,

        @SerializedName("filter")
        val filter: Any? = null,

        @SerializedName("limit")
        val limit: Int = LIMIT_DEFAULT,

        @SerializedName("offset")
        val offset: Int = 0
) {
    companion object {
        /**
         * Page size used when no limit is passed, so a body built with defaults asks for 50 items
         * from offset 0.
         */
        const val LIMIT_DEFAULT = 50
    }
}
