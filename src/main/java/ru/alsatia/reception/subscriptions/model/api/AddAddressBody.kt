/*
 * Request body that Gson serializes as a single address_id string field.
 */
package ru.alsatia.reception.subscriptions.model.api

import com.google.gson.annotations.SerializedName

data class AddAddressBody(
    @SerializedName("address_id") val addressId: String
)
