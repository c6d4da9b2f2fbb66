package ru.alsatia.reception.auth.model.api

import com.google.gson.annotations.SerializedName

/**
 * С кодом подтверждения и новым паролем
 */
data class CodePasswordBody(
    @SerializedName("msisdn")
    val msisdn: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("new_password")
    val newPassword: String? = null
)
