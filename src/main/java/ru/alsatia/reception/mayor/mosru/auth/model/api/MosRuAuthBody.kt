/*
 * Gson request body pairing a possibly null session id with the login credentials.
 */
package ru.alsatia.reception.mayor.mosru.auth.model.api

import com.google.gson.annotations.SerializedName

data class MosRuAuthBody (
	@SerializedName("current_session")
	val currentSession: String?,

	@SerializedName("auth")
	val auth: MosRuLoginPasswordBody
)
