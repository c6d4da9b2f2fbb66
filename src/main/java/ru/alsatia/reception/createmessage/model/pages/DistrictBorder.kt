/*
 * Parcelable border styling for districts: a list of okato codes with border and fill color
 * strings from JSON. The parcel holds the list first, then border, then fill color, and CREATOR
 * reads them back in that order.
 */
package ru.alsatia.reception.createmessage.model.pages

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DistrictBorder(
    @Expose @SerializedName("okato")
    val okato: List<String>,
    @Expose @SerializedName("border_color")
    val borderColor: String,
    @Expose @SerializedName("fill_color")
    val fillColor: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeStringList stores the list's size then each entry; createStringArrayList reads it
        // back as an ArrayList.
        parcel.writeStringList(okato)
        parcel.writeString(borderColor)
        parcel.writeString(fillColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DistrictBorder

        if (okato != other.okato) return false
        if (borderColor != other.borderColor) return false
        if (fillColor != other.fillColor) return false

        return true
    }

    /**
     * Combines the same three fields equals compares, so equal borders hash alike; list hashing
     * depends on element order.
     */
    override fun hashCode(): Int {
        var result = okato.hashCode()
        result = 31 * result + borderColor.hashCode()
        result = 31 * result + fillColor.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<DistrictBorder> {
        override fun createFromParcel(parcel: Parcel): DistrictBorder {
            return DistrictBorder(
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Array slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<DistrictBorder?> {
            return arrayOfNulls(size)
        }
    }
}
