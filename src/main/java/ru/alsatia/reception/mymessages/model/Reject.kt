/*
 * Describes a reject: its id, the previous and next attempt numbers, the next attempt date and
 * whether a retry is allowed. Gson fills it from JSON, and it passes between components as a
 * Parcelable.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Reject(
    @SerializedName("reject_id") val rejectId: String,
    @SerializedName("next_try_issue_number") val nextTryIssueNumber: String,
    @SerializedName("previous_try_issue_number") val previousTryIssueNumber: String,
    @SerializedName("next_try_date") val nextTryDate: String,
    @SerializedName("can_retry") val canRetry: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rejectId)
        dest.writeString(nextTryIssueNumber)
        dest.writeString(previousTryIssueNumber)
        dest.writeString(nextTryDate)
        dest.writeInt(if (canRetry) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Reject> = Creator()
    }

    class Creator : Parcelable.Creator<Reject> {
        /**
         * Reads the four strings and then the retry flag, matching the writeToParcel order; every
         * string is asserted non-null, so a null written for any of them fails here.
         */
        override fun createFromParcel(parcel: Parcel) = Reject(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
        )
        override fun newArray(size: Int) = arrayOfNulls<Reject>(size)
    }
}
