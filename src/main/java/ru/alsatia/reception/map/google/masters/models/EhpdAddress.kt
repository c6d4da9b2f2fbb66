/*
 * Gson model for one address entry, made of a name string, a type string and x and y values as
 * doubles.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EhpdAddress(

    @SerializedName("name")
    @Expose
    val name: String,

    @SerializedName("type")
    @Expose
    val type: String,

    @SerializedName("x")
    @Expose
    val x: Double,

    @SerializedName("y")
    @Expose
    val y: Double
)
