/*
 * Gson request body that describes a rectangle by its minimum and maximum longitude and latitude,
 * plus an optional object category, category code and District filter.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.map.model.District

@Deprecated("this stuff is being moved into package 'addresses'")
data class GetByRectangleBody @JvmOverloads constructor(

    @SerializedName("object_category")
    @Expose
    val objectCategory: Category?,

    @SerializedName("category_code")
    @Expose
    val categoryCode: String?,

    @SerializedName("maxLng")
    @Expose
    val maxLng: Double,

    @SerializedName("maxLtd")
    @Expose
    val maxLat: Double,

    @SerializedName("minLng")
    @Expose
    val minLng: Double,

    @SerializedName("minLtd")
    @Expose
    val minLat: Double,

    @SerializedName("filter")
    @Expose
    val filter: District? = null
)
