/*
 * Describes one profile field whose properties are all optional, as Gson parses it and as it
 * passes through Parcels. Strings are written directly because a Parcel string can carry null. The
 * nullable Boolean needs its own marker int. CREATOR reads the fields by position, in the order
 * they were written.
 */
package ru.alsatia.reception.mayor.profile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IdeaProfileAttribute(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("editable")
    val editable: Boolean? = null,
    @SerializedName("info")
    val info: String? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(value)
        // A leading 1 marks a present value, a lone 0 stands for null
        if (editable != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (editable) 1 else 0)
        } else {
            // Only one int is written for null, so the reader must not consume a second int in
            // this case.
            parcel.writeInt(0)
        }
        parcel.writeString(info)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdeaProfileAttribute> {
            override fun createFromParcel(parcel: Parcel): IdeaProfileAttribute {
                // The arguments are positional and must match the write order; for editable, a
                // marker of 1 followed by 0 gives false, and a lone marker of 0 gives null.
                return IdeaProfileAttribute(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<IdeaProfileAttribute?> = arrayOfNulls(size)
        }
    }
}
