/*
 * Search request made of the text, an optional category and the fields of PaginationBody;
 * @JvmOverloads lets Java pass only the text.
 */
package ru.alsatia.reception.addresses.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.network.model.api.PaginationBody

data class FindObjectsBody @JvmOverloads constructor(
    @SerializedName("search") val search: String,
    @SerializedName("object_category") val objectCategory: Category? = null
) : PaginationBody()
