/*
 * Carries an attachment's metadata, mapped from JSON by Gson and flattened into an Android Parcel
 * as six strings. writeToParcel writes the fields in constructor order and CREATOR reads them back
 * in that same order, so adding or reordering a field means changing both together.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Attachment(
    @SerializedName("id")
    val id: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("url")
    val url: String?,
    @SerializedName("tags")
    val tags: String,
    @SerializedName("checksum")
    val checksum: String,
    @SerializedName("thumbnail")
    val thumbnail: String
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Attachment> {
            override fun createFromParcel(parcel: Parcel): Attachment = Attachment(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(description)
            // url is the only nullable field; writeString records the null so it reads back as
            // null.
            writeString(url)
            writeString(tags)
            writeString(checksum)
            writeString(thumbnail)
        }
    }
}
