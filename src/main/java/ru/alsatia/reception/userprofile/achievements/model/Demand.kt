/*
 * Holds one requirement text with an optional list of details and writes itself to a Parcel as the
 * text, a presence flag, a count, and then each Detail in place. createFromParcel must read the
 * fields in exactly that order. A null list writes flag 0 and reads back as null, while an empty
 * list writes 1 and 0 and reads back as an empty list.
 */
package ru.alsatia.reception.userprofile.achievements.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @property text [String] Текст требования для выполнения заслуги
 * @property details [List<Detail>] Детализация требования
 */
data class Demand(
    @SerializedName("TEXT")
    val text: String,

    @SerializedName("DETAILS")
    val details: List<Detail>? = arrayListOf()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // Presence flag, then size, then each detail written in place
        if (details != null) {
            parcel.writeInt(1)
            parcel.writeInt(details.size)
            for (detail in details) {
                detail.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Demand> {
        override fun createFromParcel(parcel: Parcel): Demand {
            return Demand(
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    // With flag 1 and size 2, two Detail reads follow, and each consumes two
                    // strings from the parcel.
                    val size = parcel.readInt()
                    ArrayList<Detail>(size).apply {
                        repeat(size) { add(Detail.CREATOR.createFromParcel(parcel)) }
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<Demand?> {
            return arrayOfNulls(size)
        }
    }
}
