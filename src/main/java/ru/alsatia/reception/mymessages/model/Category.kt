/*
 * Gson model of a message category that can also be passed through a Parcel. writeToParcel and
 * createFromParcel handle the four nullable strings in the same order (code, name, group name,
 * img), so a field added or moved on one side must change in the same place on the other.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("code")
    val code: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("group_name")
    val groupName: String?,
    @SerializedName("img")
    val img: String?
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category = Category(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(code)
            writeString(name)
            writeString(groupName)
            writeString(img)
        }
    }
}
