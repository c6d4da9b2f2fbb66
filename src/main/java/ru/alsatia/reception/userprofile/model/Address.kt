/*
 * Holds a user's address as Gson parses it from the snake-case JSON keys, and passes it between
 * Android components as a Parcelable. The okrug and region ids and names are stored raw and
 * exposed as Region objects, where id 0 means absent. writeToParcel and createFromParcel must keep
 * the same field order.
 */
package ru.alsatia.reception.userprofile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.regions.models.Region

data class Address (

        @SerializedName("okrug_id")
        private val okrugIdInternal: Int = 0,

        @SerializedName("okrug")
        private val okrugInternal: String = "",

        @SerializedName("region_id")
        private val regionIdInternal: Int = 0,

        @SerializedName("region")
        private val regionInternal: String = "",

        @SerializedName("volunteer")
        val volunteer: String = ""

) : Parcelable {

    /**
     * The result is null whenever okrugIdInternal is 0, the default when okrug_id is missing, even
     * if a name is present.
     */
    val region: Region?
        get() = if (okrugIdInternal == 0) null else Region(okrugIdInternal, okrugInternal)

    val subregion: Region?
        get() = if (regionIdInternal == 0) null else Region(regionIdInternal, regionInternal)

    /**
     * This is true only when both levels have a nonzero id and a nonempty name; volunteer is not
     * checked.
     */
    val isFilled: Boolean
        get() =  (okrugInternal.isNotEmpty() && (okrugIdInternal != 0)
                && (regionInternal.isNotEmpty()) && (regionIdInternal != 0))

    companion object CREATOR : Parcelable.Creator<Address> {

        // Fields are read in writeToParcel order (int, string, int, string, string); reordering
        // either side would shift every later value.
        override fun createFromParcel(source: Parcel): Address = Address(
                source.readInt(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(okrugIdInternal)
        parcel.writeString(okrugInternal)
        parcel.writeInt(regionIdInternal)
        parcel.writeString(regionInternal)
        parcel.writeString(volunteer)
    }

}
