/*
 * Gson body holding a single msisdn string under the JSON key msisdn.
 */
package ru.alsatia.reception.auth.model.api

import com.google.gson.annotations.SerializedName

data class RequestCodeBody(
    @SerializedName("msisdn")
    val msisdn: String
)
