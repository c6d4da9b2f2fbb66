/*
 * Resolves a tapped point through api.findAddressByCoords, sending latitude and longitude as
 * strings, and takes the selected object from MultipleAddressesResponse.getAddress.
 * NewGorodGeocodingMapMaster supplies the tap handling and the unwrapping of BaseResponse. When no
 * address comes back, the error text given to the constructor is reported, or an empty string if
 * that was null.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Single

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.FindAddressBody
import ru.alsatia.reception.map.google.masters.models.MultipleAddressesResponse
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.network.model.api.BaseResponse

class NewFavoriteAddressMaster constructor(
    map: ReceptionMap,
    categoryCode: String?,
    private val errorMessage: String?,
    onObjectSelected: (MpObject) -> Unit
) : NewGorodGeocodingMapMaster<MultipleAddressesResponse>(map, categoryCode, onObjectSelected) {

    init {
        RecApplication.appComponent.inject(this)
    }

    override fun getRequestSingle(latLng: LatLng): Single<BaseResponse<MultipleAddressesResponse>> {
        return api.findAddressByCoords(FindAddressBody(latLng.latitude.toString(), latLng.longitude.toString()))
    }

    override fun getObjectFromBaseResponse(
        response: MultipleAddressesResponse,
        latLng: LatLng
    ): MpObject? {
        return response.getAddress()
    }

    override fun onNotDecoded() {
        onErrorOccurred(errorMessage ?: "")
    }
}
