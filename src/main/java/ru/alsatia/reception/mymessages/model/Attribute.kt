/*
 * Holds one id/value attribute, optionally with a value id, a name and a list of draft photos, as
 * read by Gson and passed through Android Parcels. The Parcel layout is four strings, then a
 * presence flag, a count and each DraftPhoto in turn, written by writeToParcel and read back by
 * CREATOR in the same order. The companion lists the ids treated as primary, which the list
 * extensions use to split attributes.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Attribute(
    @SerializedName("id")
    val id: String?,
    @SerializedName("value")
    val value: String?,
    @SerializedName("value_id")
    val valueId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("photos")
    val photos: List<DraftPhoto>? = null
) : Parcelable {
    companion object {
        const val PHOTO = "PHOTO"
        const val DESCRIPTION = "DESCRIPTION"
        const val OBJECT = "OBJECT"
        const val ADDRESS = "ADDRESS"
        const val UNOM = "UNOM"
        const val RATE = "RATE"
        const val LONGITUDE = "LONGITUDE"
        const val LATITUDE = "LATITUDE"
        const val EXIT = "EXIT"

        /**
         * Ids counted as primary by getPrimaryAttributes; every other id, including null, counts
         * as extra.
         */
        val PRIMARY_ATTRIBUTE_IDS =
            arrayListOf(
                PHOTO,
                DESCRIPTION,
                OBJECT,
                ADDRESS,
                UNOM,
                RATE,
                LONGITUDE,
                LATITUDE,
                EXIT
            )

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Attribute> {
            override fun createFromParcel(parcel: Parcel): Attribute = Attribute(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    val photos = ArrayList<DraftPhoto>(count)
                    for (i in 0 until count) {
                        photos.add(DraftPhoto.CREATOR.createFromParcel(parcel))
                    }
                    photos
                } else {
                    null
                }
            )

            override fun newArray(size: Int): Array<Attribute?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(value)
        writeString(valueId)
        writeString(name)
        // The local copy lets the compiler smart-cast the property to non-null.
        val photos = photos
        if (photos != null) {
            writeInt(1)
            writeInt(photos.size)
            for (i in photos) {
                i.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
    }
}
