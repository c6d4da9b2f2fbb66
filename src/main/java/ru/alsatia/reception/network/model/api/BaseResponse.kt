/*
 * Generic envelope for backend replies. errorCode is a plain Int, and the payload, message and ids
 * are nullable, so callers must handle them being absent. The out variance lets a BaseResponse of
 * a subtype be used as a BaseResponse of its supertype.
 */
package ru.alsatia.reception.network.model.api

import com.google.gson.annotations.SerializedName

data class BaseResponse<out T> (
        @SerializedName("errorCode") val errorCode: Int,
        @SerializedName("result") val result: T? = null,
        @SerializedName("errorMessage") val errorMessage: String? = null,
        @SerializedName("request_id") val requestId: String? = null,
        @SerializedName("session_id") val sessionId: String? = null
)
