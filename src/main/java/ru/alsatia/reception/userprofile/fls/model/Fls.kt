/*
 * Account entry that pairs an account number with its Objekt. FlsManager matches accounts to
 * objects through objekt.id.
 */
package ru.alsatia.reception.userprofile.fls.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import ru.alsatia.reception.addresses.model.Objekt

@Parcelize
data class Fls(

        @SerializedName("account_number")
        @Expose
        val accountNumber: Long = 0,

        @SerializedName("object")
        @Expose
        val objekt: Objekt
) : Parcelable
