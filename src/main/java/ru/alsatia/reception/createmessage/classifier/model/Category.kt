/*
 * Holds one leaf category made of a code, a name and an optional space-separated keyword string.
 * It is Parcelable by writing and reading those three strings in one fixed order.
 */
package ru.alsatia.reception.createmessage.classifier.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Category(@Expose @SerializedName("code")
                    val code: String,
                    @Expose @SerializedName("name")
                    val name: String,
                    @SerializedName("keys")
                    private val keysInSpaces: String?) : Parcelable {

    /**
     * Splits the raw keys on single spaces and lowercases each piece, so "Road Light" gives
     * ["road", "light"]; a null string gives an empty list.
     */
    val keysList: List<String> get() {
        if (keysInSpaces == null)
            return ArrayList()
        else {
            return keysInSpaces.split(' ').map { it.toLowerCase() }
        }
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            // Reads code, name and keys in the order writeToParcel writes them, so changing one
            // order without the other mixes up the fields.
            return Category(parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(keysInSpaces)
    }
}
