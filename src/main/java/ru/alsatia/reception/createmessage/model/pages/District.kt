/*
 * Parcelable district model holding a title, an okato code and two Region values, filled by Gson
 * from JSON and flattened into a Parcel. writeToParcel and CREATOR must agree on field order, and
 * equals and hashCode cover the same four fields.
 */
package ru.alsatia.reception.createmessage.model.pages

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class District(
    @Expose @SerializedName("title")
    val title: String,
    @Expose @SerializedName("okato")
    val okato: String,
    @Expose @SerializedName("town_circuit")
    val townCircuit: Region,
    @Expose @SerializedName("town_region")
    val townRegion: Region
) : Parcelable {
    /**
     * Order is title, okato, circuit, region; createFromParcel reads in this exact sequence, so
     * reordering either side corrupts the read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(okato)
        // Regions are written inline without a class name, so the reader must call Region.CREATOR
        // directly rather than readParcelable.
        townCircuit.writeToParcel(parcel, 0)
        townRegion.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as District

        if (title != other.title) return false
        if (okato != other.okato) return false
        if (townCircuit != other.townCircuit) return false
        if (townRegion != other.townRegion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + okato.hashCode()
        result = 31 * result + townCircuit.hashCode()
        result = 31 * result + townRegion.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<District> {
        /**
         * The !! throws if a string was written as null.
         */
        override fun createFromParcel(parcel: Parcel): District {
            return District(
                parcel.readString()!!,
                parcel.readString()!!,
                Region.CREATOR.createFromParcel(parcel),
                Region.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<District?> {
            return arrayOfNulls(size)
        }
    }
}
