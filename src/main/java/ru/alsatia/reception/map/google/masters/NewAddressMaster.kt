/*
 * Turns a map tap into an address by reverse geocoding the point through GeocodeController, then
 * passes the result to onObjectSelected through the base tap flow. A reply with a blank address
 * yields no object, so the base class calls onNotDecoded, which reports an error with an empty
 * message and clears the pin. The tapped point is kept so that a later onInputManually call can
 * pin it with the typed text.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Single

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.map.controller.GeocodeController
import ru.alsatia.reception.map.controller.model.GeocodeResult
import ru.alsatia.reception.map.controller.model.asMpObject
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.MpObject

class NewAddressMaster constructor(
    map: ReceptionMap,
    categoryCode: String?,
    private val allowEmptyAddresses: Boolean,
    onObjectSelected: (MpObject) -> Unit
) : NewGeocodingMapMaster<GeocodeResult>(map, categoryCode, onObjectSelected), SupportsManualInput {

    private val geocodeController: GeocodeController
    private var lastTap: LatLng? = null

    init {
        RecApplication.appComponent.inject(this)
        geocodeController = GeocodeController(applicationContext, api)
    }

    override fun getRequestSingle(latLng: LatLng): Single<GeocodeResult> {
        return geocodeController.getAddress(latLng)
    }

    override fun getObjectFromResponse(response: GeocodeResult, latLng: LatLng): MpObject? {
        return if (response.address.isBlank()) {
            // remembered so the address can be entered manually for this point
            lastTap = latLng
            null
        } else {
            response.asMpObject()
        }
    }

    override fun isObjectValid(mpObject: MpObject?): Boolean {
        // With allowEmptyAddresses false, an object whose address is null or "" is invalid; with
        // it true, any non-null object passes.
        return mpObject != null && (allowEmptyAddresses || !mpObject.address.isNullOrEmpty())
    }

    override fun onNotDecoded() {
        onErrorOccurred("")
    }

    override fun onInputManually(address: String) {
        // Does nothing until some tap has come back with a blank address. That point is reused for
        // every later manual entry, because a successful decode does not clear lastTap.
        if (lastTap != null) {

            if (address.isBlank()) return

            val mpObject = MpObject().apply {
                name = address
                this.address = address
                latitude = lastTap!!.latitude
                longitude = lastTap!!.longitude
            }
            map.showSinglePin(Pin.fromMpObject(mpObject))
            onObjectSelected.invoke(mpObject)
        }
    }
}
