/*
 * Wraps an AuthBody so Gson nests it under the JSON key auth.
 */
package ru.alsatia.reception.auth.model.api

import com.google.gson.annotations.SerializedName

data class LoginBody(
    @SerializedName("auth")
    val authBody: AuthBody
)
