/*
 * Gson model of a draft's photo, with a required value and an optional preview, passable through a
 * Parcel.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DraftPhoto(
    @SerializedName("value")
    val value: String,
    @SerializedName("preview")
    val preview: String?
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<DraftPhoto> {
            // writeToParcel always writes a non-null value first, so readString()!! holds for
            // parcels it made.
            override fun createFromParcel(parcel: Parcel): DraftPhoto =
                DraftPhoto(parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int): Array<DraftPhoto?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(preview)
    }
}
