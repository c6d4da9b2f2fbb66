/*
 * Gson credentials body; the login is sent under the key sudir_login.
 */
package ru.alsatia.reception.mayor.mosru.auth.model.api

import com.google.gson.annotations.SerializedName

data class MosRuLoginPasswordBody (
	@SerializedName("sudir_login")
	val login: String,
	@SerializedName("password")
	val password: String
)
