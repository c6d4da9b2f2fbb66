/*
 * Holds a user's personal profile as Gson parses it from JSON keys, and passes it between Android
 * components as a Parcelable. fullName and isFilled derive a display name and a completeness check
 * from the stored fields. createFromParcel reads the nine values in the same order that
 * writeToParcel writes them.
 */
package ru.alsatia.reception.userprofile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Personal(

        @SerializedName("ssoid")
        val ssoid: String = "",

        @SerializedName("firstname")
        val firstName: String = "",

        @SerializedName("middlename")
        val middleName: String = "",

        @SerializedName("lastname")
        val lastName: String = "",

        @SerializedName("email")
        val email: String = "",

        @SerializedName("email_confirmed")
        val emailConfirmed: Boolean = false,

        @SerializedName("msisdn")
        val msisdn: String = "",

        @SerializedName("sex")
        val sex: String = "",

        @SerializedName("birthdate")
        val birthDate: String? = null

) : Parcelable {

    /**
     * Only first and last name are joined and middleName is skipped, so two empty names yield a
     * single space.
     */
    val fullName: String
        get() = "$firstName $lastName"

    /**
     * ssoid, middleName, msisdn and emailConfirmed are not required; the nullable birthDate passes
     * only when it is neither null nor empty.
     */
    val isFilled: Boolean
        get() = (firstName.isNotEmpty() && lastName.isNotEmpty()
                && email.isNotEmpty() && !birthDate.isNullOrEmpty() && sex.isNotEmpty())

    companion object CREATOR : Parcelable.Creator<Personal> {

        // Reads five strings, one int and three strings, mirroring writeToParcel.
        override fun createFromParcel(source: Parcel): Personal = Personal(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<Personal?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ssoid)
        parcel.writeString(firstName)
        parcel.writeString(middleName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        // The flag is written as 1 or 0, and createFromParcel turns any nonzero int back into
        // true.
        parcel.writeInt((if (emailConfirmed) 1 else 0))
        parcel.writeString(msisdn)
        parcel.writeString(sex)
        // birthDate may be null; Parcel.writeString accepts null, and readString then returns
        // null.
        parcel.writeString(birthDate)
    }

}
