/*
 * Gson body pairing the old and new passwords under the old_password and new_password keys.
 */
package ru.alsatia.reception.auth.model.api

import com.google.gson.annotations.SerializedName

data class NewPasswordBody(
    @SerializedName("old_password")
    val oldPassword: String,
    @SerializedName("new_password")
    val newPassword: String
)
