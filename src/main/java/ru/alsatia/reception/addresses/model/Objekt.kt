/*
 * Parcelable search result parsed by Gson; every field has a default, so a missing key leaves 0 or
 * an empty string.
 */
package ru.alsatia.reception.addresses.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Objekt(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("address") val address: String = "",
    @SerializedName("address_id") val addressId: Int = 0,
    @SerializedName("unom") val unom: Int = 0
) : Parcelable
