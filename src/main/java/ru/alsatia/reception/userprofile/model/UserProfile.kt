/*
 * Combines the personal, address, subscription and special parts of a profile, plus a top-level
 * userExist flag, into one Gson-mapped and Parcelable object. The parcel is the parts' own parcels
 * written one after another, followed by one int. createFromParcel therefore rebuilds each part
 * with that part's own CREATOR, in exactly the same sequence.
 */
package ru.alsatia.reception.userprofile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserProfile (

        @SerializedName("personal")
        val personal: Personal = Personal(),

        @SerializedName("address")
        val address: Address = Address(),

        @SerializedName("subscriptions")
        val subscriptions: Subscriptions = Subscriptions(),

        @SerializedName("special")
        val special: Special = Special(),

        @SerializedName("user_exist")
        val userExist: Boolean = false


) : Parcelable{

    /**
     * Each part writes straight into the shared parcel, with no length or marker between parts.
     * Each reader must consume exactly what its writer produced, or every later part is misread.
     * The flags value is passed to each part as 0 rather than forwarded.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        personal.writeToParcel(parcel, 0)
        address.writeToParcel(parcel, 0)
        subscriptions.writeToParcel(parcel, 0)
        special.writeToParcel(parcel, 0)
        // This top-level flag is stored separately from special.userExist, and both are parceled.
        parcel.writeInt(if (userExist) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }



    /**
     * Requires both the personal and address parts to report isFilled. Evaluation short-circuits,
     * so address is not checked when personal is not filled.
     */
    fun isFilled(): Boolean{
        return this.personal.isFilled && this.address.isFilled
    }

    companion object {
        /**
         * An all-default instance. Because UserProfile is a data class, comparing a profile to it
         * with == compares field values, not identity.
         */
        val NO_PROFILE = UserProfile()

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(parcel: Parcel): UserProfile {
                // The order must be Personal, Address, Subscriptions, Special, then the int, to
                // match writeToParcel.
                return UserProfile(
                        Personal.CREATOR.createFromParcel(parcel),
                        Address.CREATOR.createFromParcel(parcel),
                        Subscriptions.CREATOR.createFromParcel(parcel),
                        Special.CREATOR.createFromParcel(parcel),
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<UserProfile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
