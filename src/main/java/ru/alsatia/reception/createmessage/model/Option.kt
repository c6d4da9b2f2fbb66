/*
 * A choice item that Gson maps from JSON and that passes between screens as a Parcelable; every
 * field is optional, and notSelectable is false unless set.
 */
package ru.alsatia.reception.createmessage.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Option(
        @Expose @SerializedName("value") val value: String? = null,
        @Expose @SerializedName("name") val name: String? = null,
        @Expose @SerializedName("condition") val condition: String? = null,
        @Expose @SerializedName("not_selectable") val notSelectable: Boolean = false
) : Parcelable
