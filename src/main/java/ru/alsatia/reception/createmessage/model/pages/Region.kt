/*
 * Holds a region's numeric id and name, filled from JSON by Gson or restored from a Parcel. The
 * parcel constructor reads the id and then the name, in the same order that writeToParcel writes
 * them.
 */
package ru.alsatia.reception.createmessage.model.pages

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Область / регион (общее наименование).
 *
 * @param [id] Идентификатор региона
 * @param [name] Название региона
 */
data class Region(
        @SerializedName("id") @Expose val id: Int = 0,
        @SerializedName("name") @Expose val name: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Region> {
            override fun createFromParcel(parcel: Parcel) = Region(parcel)
            override fun newArray(size: Int): Array<Region?> = arrayOfNulls(size)
        }
    }

    /**
     * Because name is non-null, writeToParcel never stores null, so the name read here is never
     * null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
