/*
 * Search reply that Gson fills from the "addresses" and "objects" arrays, both read as lists of
 * Objekt.
 */
package ru.alsatia.reception.addresses.model.api

import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.addresses.model.Objekt

data class ObjectsResponse(
    @SerializedName("addresses") val addresses: List<Objekt>,
    @SerializedName("objects") val objekts: List<Objekt>
)
