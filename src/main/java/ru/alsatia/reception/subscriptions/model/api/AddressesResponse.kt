/*
 * Gson maps a response's addresses array into a list of SubscriptionAddress objects.
 */
package ru.alsatia.reception.subscriptions.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.subscriptions.model.SubscriptionAddress

data class AddressesResponse(
    @SerializedName("addresses") val addresses: List<SubscriptionAddress>
)
