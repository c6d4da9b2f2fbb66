/*
 * Gson-serialized body carrying an optional change_token, which is null by default.
 */
package ru.alsatia.reception.map.metro.model.api

import com.google.gson.annotations.SerializedName

data class MetroBody(
    /**
     * Идентификатор версии данных
     */
    @SerializedName(
        value = "change_token"
    )
    val changeToken: String? = null
)
