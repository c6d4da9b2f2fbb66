/*
 * Gson body with login, password and guid, each under a same-named JSON key.
 */
package ru.alsatia.reception.auth.model.api

import com.google.gson.annotations.SerializedName

data class AuthBody(
    @SerializedName("login")
    val login: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("guid")
    val guid: String
)
