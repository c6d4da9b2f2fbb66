/*
 * Holds the vote counts for an item and the user's own vote, which Gson reads from JSON and which
 * passes between components as a Parcelable. All fields are var, so they can be changed in place.
 */
package ru.alsatia.reception.mymessages.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Rating(
    @SerializedName("plusses") var pluses: Int,
    @SerializedName("minuses") var minuses: Int,
    @SerializedName("marked") var marked: Boolean,
    @SerializedName("can_mark") var canMark: Boolean,
    @SerializedName("own_rating") var ownRating: String?
) : Parcelable {

    companion object {
        const val PLUS_1 = "+1"
        const val PLUS_1_SPACED = "+ 1"
        const val MINUS_1 = "-1"
        const val MINUS_1_SPACED = "- 1"

        const val VOTE_NONE = 0
        const val VOTE_UP = 1
        const val VOTE_DOWN = -1

        @JvmField val CREATOR: Parcelable.Creator<Rating> = Creator()
    }

    /**
     * Turns the server's vote text into a number: "+1" or "+ 1" gives 1, "-1" or "- 1" gives -1,
     * and null or any other text gives 0.
     */
    val ownVote: Int get() = when (ownRating) {
        PLUS_1, PLUS_1_SPACED -> VOTE_UP
        MINUS_1, MINUS_1_SPACED -> VOTE_DOWN
        else -> VOTE_NONE
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pluses)
        dest.writeInt(minuses)
        // Booleans are written as 1 or 0, and the creator reads any nonzero int back as true,
        // using the same field order.
        dest.writeInt(if (marked) 1 else 0)
        dest.writeInt(if (canMark) 1 else 0)
        dest.writeString(ownRating)
    }

    class Creator : Parcelable.Creator<Rating> {
        override fun createFromParcel(parcel: Parcel) = Rating(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()
        )
        override fun newArray(size: Int) = arrayOfNulls<Rating>(size)
    }
}
