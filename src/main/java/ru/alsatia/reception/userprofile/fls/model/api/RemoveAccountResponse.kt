/*
 * Gson result of an account removal: an error flag that defaults to false and a message that
 * defaults to empty.
 */
package ru.alsatia.reception.userprofile.fls.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoveAccountResponse(

    @Expose @SerializedName("error")
    val error: Boolean = false,

    @Expose @SerializedName("message")
    val message: String = ""

)
