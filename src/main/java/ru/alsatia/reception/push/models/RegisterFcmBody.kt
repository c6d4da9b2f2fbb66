/*
 * Request body that Gson serializes as a single "empAction" field, set to REGISTER_PUSH unless
 * another value is given.
 */
package ru.alsatia.reception.push.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterFcmBody(
        @SerializedName("empAction")
        @Expose
        val empAction: String = REGISTER_PUSH) {

    companion object {
        const val REGISTER_PUSH = "registerPush"
    }
}
