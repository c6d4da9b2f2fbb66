/*
 * Gson body carrying a session_id; the logout flag defaults to true unless set otherwise.
 */
package ru.alsatia.reception.auth.model.api

import com.google.gson.annotations.SerializedName

data class LogOutAuthBody(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("logout")
    val logOut: Boolean = true
)
