/*
 * Region with a numeric id and a name, read from JSON by Gson and passable through Parcelable.
 */
package ru.alsatia.reception.regions.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Region(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = ""
) : Parcelable {

    /**
     * Returns only the name.
     */
    override fun toString(): String {
        return name
    }
}
