/*
 * Gson model of the account list reply, where a missing accounts key leaves flsList empty.
 */
package ru.alsatia.reception.userprofile.fls.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AccountsResponse(

        @SerializedName("accounts")
        @Expose
        val flsList: ArrayList<Fls> = ArrayList()
)
