/*
 * Holds the three notification channel flags (sms, email, push), which Gson maps from JSON, and
 * copies them through a Parcel as three ints.
 */
package ru.alsatia.reception.userprofile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Subscriptions (

        @SerializedName("sms")
        val sms: Boolean = false,

        @SerializedName("email")
        val email: Boolean = false,

        @SerializedName("push")
        val push: Boolean = false



) : Parcelable {

    /**
     * Writes each flag as 1 or 0, in the order sms, email, push. createFromParcel must read them
     * in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (sms) 1 else 0)
        parcel.writeInt(if (email) 1 else 0)
        parcel.writeInt(if (push) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Subscriptions> {
        override fun createFromParcel(parcel: Parcel): Subscriptions {
            // The reads are positional: the first int becomes sms, the second becomes email and
            // the third becomes push. Any nonzero value means true.
            return Subscriptions(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Subscriptions?> {
            return arrayOfNulls(size)
        }
    }

}
