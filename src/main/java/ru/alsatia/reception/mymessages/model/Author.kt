/*
 * Describes a message author's name, company fields and picture as read by Gson, where the picture
 * key maps to avatar, and passed through Android Parcels. CREATOR reads the five strings in
 * exactly the order writeToParcel writes them, so both must change together; every field is
 * nullable and a null string survives the round trip.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("company")
    val company: String?,
    @SerializedName("companyName")
    val companyName: String?,
    @SerializedName("picture")
    val avatar: String?
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Author> {
            override fun createFromParcel(parcel: Parcel): Author = Author(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
        }
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(firstName)
            writeString(lastName)
            writeString(company)
            writeString(companyName)
            writeString(avatar)
        }
    }
}
