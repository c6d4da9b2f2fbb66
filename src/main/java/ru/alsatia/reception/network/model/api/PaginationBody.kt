/*
 * Paging fields of a request body, starting at offset 0 with 20 items by default.
 */
package ru.alsatia.reception.network.model.api

import com.google.gson.annotations.SerializedName

open class PaginationBody {
    @SerializedName("offset") var offset: Int = 0
    @SerializedName("limit") var limit: Int = 20
}
