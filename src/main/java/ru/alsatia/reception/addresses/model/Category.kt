package ru.alsatia.reception.addresses.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Category(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("name") val name: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CATEGORY_MKD = Category(20301)
    }
}
