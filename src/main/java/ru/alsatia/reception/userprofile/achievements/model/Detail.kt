/*
 * Holds one named part of a requirement and whether it is done, stored as a string. The parcel
 * holds name then done, and createFromParcel reads them back in that order.
 */
package ru.alsatia.reception.userprofile.achievements.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @property name [String] Название требования для выполнения заслуги
 * @property done [String] Признак выполнения требования
 */
data class Detail(
    @SerializedName("NAME")
    val name: String,

    @SerializedName("DONE")
    val done: String
) : Parcelable {

    /**
     * toBoolean is true only for "true", ignoring case, so values like "1" or "yes" give false.
     */
    val isDone: Boolean
        get() = done.toBoolean()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(done)
    }

    companion object CREATOR : Parcelable.Creator<Detail> {
        override fun createFromParcel(parcel: Parcel): Detail {
            return Detail(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }
    }
}
