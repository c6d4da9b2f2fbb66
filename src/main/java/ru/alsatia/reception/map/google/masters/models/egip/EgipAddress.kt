/*
 * Holds street type, name and number read from Gson input keys and combines them with a coordinate
 * into an MpObject.
 */
package ru.alsatia.reception.map.google.masters.models.egip

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.map.model.MpObject

data class EgipAddress(
    @Expose @SerializedName("StreetTypeInput") val streetType: String?,
    @Expose @SerializedName("StreetNameInput") val streetName: String?,
    @Expose @SerializedName("AddrNumInput") val addressNumber: String?
) {

    /**
     * The coordinates are always copied. Name and address are set only when streetType is present;
     * for example, type "st", name "Main" and number "5" give "st Main, 5".
     */
    fun asMpObject(latLng: LatLng): MpObject = MpObject().apply {
        latitude = latLng.latitude
        longitude = latLng.longitude

        if (streetType != null) {
            var fullAddress = "$streetType $streetName"

            // Without a number the text stays "st Main", with no trailing comma.
            if (addressNumber != null) {
                fullAddress += ", $addressNumber"
            }

            name = fullAddress
            address = fullAddress
        }
    }
}
