/*
 * Gson response that holds a list of MpObject entries under the key addresses.
 */
package ru.alsatia.reception.map.google.masters.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.map.model.MpObject

data class MultipleAddressesResponse(
    @SerializedName("addresses")
    @Expose
    val addresses: List<MpObject>
) {
    /**
     * getOrNull(0) returns the first entry, or null when the list is empty.
     */
    fun getAddress(): MpObject? = addresses.getOrNull(0)
}
