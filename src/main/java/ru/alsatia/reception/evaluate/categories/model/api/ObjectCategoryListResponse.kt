/*
 * Gson-mapped response that reads the JSON "objects" array into a list of Category values.
 */
package ru.alsatia.reception.evaluate.categories.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Category

data class ObjectCategoryListResponse(
    @SerializedName("objects") val objectCategories: List<Category>
)
