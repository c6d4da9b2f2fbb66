/*
 * Gson removal request that lists Fls entries under "account_numbers", defaulting to an empty list
 * when none are given.
 */
package ru.alsatia.reception.userprofile.fls.model.api

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import ru.alsatia.reception.userprofile.fls.model.Fls

data class RemoveAccountsBody(
    @SerializedName("account_numbers")
    val accountNumbers: ArrayList<Fls> = ArrayList()
)
