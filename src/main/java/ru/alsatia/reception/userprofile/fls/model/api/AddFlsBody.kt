/*
 * Gson request body that pairs an account number with an Objekt, serialized under "account_number"
 * and "object".
 */
package ru.alsatia.reception.userprofile.fls.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Objekt

data class AddFlsBody(
    @SerializedName("account_number") val accountNumber: Long,
    @SerializedName("object") val objekt: Objekt
)
