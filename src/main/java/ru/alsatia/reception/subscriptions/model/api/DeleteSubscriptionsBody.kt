/*
 * Request body that Gson serializes as an address_ids array of integer ids.
 */
package ru.alsatia.reception.subscriptions.model.api

import com.google.gson.annotations.SerializedName

data class DeleteSubscriptionsBody(
    @SerializedName("address_ids") val addressIds: List<Int>,
)
