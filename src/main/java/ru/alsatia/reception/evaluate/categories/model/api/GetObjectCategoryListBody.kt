/*
 * Request body for Gson serialization whose only field, rate, defaults to true.
 */
package ru.alsatia.reception.evaluate.categories.model.api

import com.google.gson.annotations.SerializedName

data class GetObjectCategoryListBody(
    @SerializedName("rate") val rate: Boolean = true
)
