/*
 * Holds the extra profile data that Gson maps from JSON: flags, counters, avatar and status. It
 * also copies itself through an Android Parcel. writeToParcel and createFromParcel must handle the
 * twelve values in the same order, because a Parcel has no field names. UserProfile puts this data
 * in the middle of its own parcel, so any change to the field order also changes how UserProfile's
 * data is read back.
 */
package ru.alsatia.reception.userprofile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Special (

        @SerializedName("user_exist")
        val userExist: Boolean = false,

        @SerializedName("avatar")
        val avatar: String? = null,

        @SerializedName("status")
        val status: String = "",

        @SerializedName("get_gorod_news")
        val getGorodNews: Boolean = false,

        @SerializedName("issues_count")
        val issuesCount: Int = 0,

        @SerializedName("profile_progress")
        val profileProgress: Int = 0,

        @SerializedName("achivements_count")
        val achievementsCount: Int = 0,

        @SerializedName("score")
        val score: Int = 0,

        @SerializedName("linked")
        val linked: Boolean = false,

        @SerializedName("is_volunteer")
        val isVolunteer: Boolean = false,

        @SerializedName("idea_profile_linked")
        val ideaProfileLinked: Boolean = false,

        @SerializedName("idea_agreement_accepted")
        val ideaAgreementAccepted: Boolean = false


) : Parcelable {

    /**
     * Writes the fields in the order the constructor declares them, which is the order
     * createFromParcel reads them back. Inserting or reordering a write without changing the read
     * to match shifts every value after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as ints. For example, userExist = true is written as 1 and read back
        // as 1 != 0, which is true. A 0 reads back as false.
        parcel.writeInt(if (userExist) 1 else 0)
        // avatar may be null, and writeString accepts null, so a missing avatar survives the round
        // trip as null.
        parcel.writeString(avatar)
        parcel.writeString(status)
        parcel.writeInt(if (getGorodNews) 1 else 0)
        parcel.writeInt(issuesCount)
        parcel.writeInt(profileProgress)
        parcel.writeInt(achievementsCount)
        parcel.writeInt(score)
        parcel.writeInt(if (linked) 1 else 0)
        parcel.writeInt(if (isVolunteer) 1 else 0)
        parcel.writeInt(if (ideaProfileLinked) 1 else 0)
        parcel.writeInt(if (ideaAgreementAccepted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<Special> {
        override fun createFromParcel(parcel: Parcel): Special {
            // Arguments are positional, so each read fills the constructor parameter in the same
            // position as the matching write.
            return Special(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0

            )
        }

        /**
         * Returns a typed array whose slots start as null, for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<Special?> {
            return arrayOfNulls(size)
        }
    }

}
