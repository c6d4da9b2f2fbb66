/*
 * Resolves a tap through api.findAddressByCoords, but only for taps where map.isInsideStrongArea
 * returns true. An address farther than ALLOWED_DISTANCE from the tap is rejected, and that tap's
 * coordinates are stored. onInputManually then builds an object from the typed text, using it as
 * both name and address, pins it and passes it to onObjectSelected.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Single

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.FindAddressBody
import ru.alsatia.reception.map.google.masters.models.MultipleAddressesResponse
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.network.model.api.BaseResponse

class NewIdeasAddressMaster constructor(
    map: ReceptionMap,
    categoryCode: String?,
    private val errorMessage: String?,
    onObjectSelected: (MpObject) -> Unit
) : NewGorodGeocodingMapMaster<MultipleAddressesResponse>(map, categoryCode, onObjectSelected),
    SupportsManualInput {

    companion object {
        private const val ALLOWED_DISTANCE = 75
    }

    init {
        RecApplication.appComponent.inject(this)
    }

    private var lastLatLng: LatLng? = null

    override fun getRequestSingle(latLng: LatLng): Single<BaseResponse<MultipleAddressesResponse>> {
        return api.findAddressByCoords(FindAddressBody(latLng.latitude.toString(), latLng.longitude.toString()))
    }

    override fun getObjectFromBaseResponse(
            response: MultipleAddressesResponse,
            latLng: LatLng
    ): MpObject? {
        // addresses too far from the tap are rejected; the point is kept for manual input
        return response.getAddress().takeIf {
            // An address is kept only when its distance is at most 75, so 75 passes and 75.1
            // fails. A null address or a null distance counts as infinite and fails.
            !((it?.distance ?: Double.POSITIVE_INFINITY) >
                    ALLOWED_DISTANCE)
        } ?: run {
            lastLatLng = latLng
            null
        }
    }

    override fun onTap(latLng: LatLng, pin: Pin?) {
        // Taps outside the area are dropped silently, with no pin, no request and no error.
        if (map.isInsideStrongArea(latLng)) {
            super.onTap(latLng, pin)
        }
    }

    override fun onInputManually(address: String) {
        if (address.isBlank()) return

        val mpObject = MpObject().apply {
            name = address
            this.address = address
            // If no tap has been rejected yet, both coordinates fall back to 0.0.
            latitude = lastLatLng?.latitude ?: 0.0
            longitude = lastLatLng?.longitude ?: 0.0
        }
        map.showSinglePin(Pin.fromMpObject(mpObject))
        onObjectSelected.invoke(mpObject)
    }

    override fun onNotDecoded() {
        onErrorOccurred(errorMessage ?: "")
    }
}
