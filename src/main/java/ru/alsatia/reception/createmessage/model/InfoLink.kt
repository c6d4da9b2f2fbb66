/*
 * A string map that parcels itself as a count followed by key and link pairs, and CREATOR reads
 * the same count and order back to rebuild it.
 */
package ru.alsatia.reception.createmessage.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The "info_link" object: a link for each INS_TYPE value, plus "default".
 */
class InfoLink : HashMap<String, String>(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        forEach { (key, link) -> parcel.writeString(key); parcel.writeString(link) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InfoLink> {
            override fun createFromParcel(parcel: Parcel) =
                InfoLink().apply { repeat(parcel.readInt()) { put(parcel.readString()!!, parcel.readString()!!) } }

            override fun newArray(size: Int): Array<InfoLink?> = arrayOfNulls(size)
        }
    }
}
