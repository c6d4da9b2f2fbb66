/*
 * Carries one filter entry (icon, title and integer key) that Gson reads from JSON and that passes
 * between Android components as a Parcelable.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IssueFilter(
    @SerializedName("icon") val icon: String,
    @SerializedName("title") val title: String,
    @SerializedName("key") val key: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(title)
        dest.writeInt(key)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<IssueFilter> = Creator()
    }

    class Creator : Parcelable.Creator<IssueFilter> {
        /**
         * Reads the fields in the same order writeToParcel wrote them; a null in either string
         * slot throws here because of the non-null assertions.
         */
        override fun createFromParcel(parcel: Parcel) =
            IssueFilter(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        override fun newArray(size: Int) = arrayOfNulls<IssueFilter>(size)
    }
}
