/*
 * Reverse-geocodes a tapped map point and exchanges the resulting address for a virtual object
 * from the api before passing it to onObjectSelected. getRequestSingle supplies the geocoding
 * request, getObjectFromResponse rejects blank results, and onDecoded sends the accepted object
 * on. When geocoding returns a blank address, lastLatLng keeps the point so onInputManually can
 * later send a typed address with those coordinates. Every api subscription goes into
 * compositeDisposable.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.controller.GeocodeController
import ru.alsatia.reception.map.controller.model.GeocodeResult
import ru.alsatia.reception.map.controller.model.asMpObject
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.GetVirtualBody
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.MpObject

class NewVirtualMaster(
        map: ReceptionMap,
        categoryCode: String?,
        onObjectSelected: (MpObject) -> Unit)
    : NewGeocodingMapMaster<GeocodeResult>(map, categoryCode, onObjectSelected), SupportsManualInput {

    private var lastLatLng: LatLng? = null

    private val geocodeController: GeocodeController

    init {
        // Injection runs before the controller is built from applicationContext and api.
        RecApplication.appComponent.inject(this)
        geocodeController = GeocodeController(applicationContext, api)
    }

    override fun getRequestSingle(latLng: LatLng): Single<GeocodeResult> {
        return geocodeController.getAddress(latLng)
    }

    override fun getObjectFromResponse(response: GeocodeResult, latLng: LatLng): MpObject? {
        // isBlank also rejects whitespace-only addresses; only this branch updates lastLatLng.
        return if (response.address.isBlank()) {
            // remembered so the user can enter the address for this point manually
            lastLatLng = latLng
            null
        } else {
            val mpObject = response.asMpObject()
            // A converted object with a null or empty address also counts as undecoded, but
            // lastLatLng stays unchanged.
            if (mpObject.address.isNullOrEmpty()) {
                null
            } else {
                mpObject
            }
        }
    }

    override fun onDecoded(mpObject: MpObject) {
        val categoryCode = categoryCode
        val latitude = mpObject.latitude
        val longitude = mpObject.longitude
        val address = mpObject.address
        api.getVirtual(GetVirtualBody(categoryCode = categoryCode, latitude = latitude, longitude = longitude, address = address))
                .subscribeSmart({ response -> onObjectSelected(response.mpObject ?: mpObject) }, this::onErrorOccurred)
                .let { compositeDisposable.add(it) }
    }

    override fun onNotDecoded() {
        // Reports the failure with an empty message.
        onErrorOccurred("")
    }

    override fun onTap(latLng: LatLng, pin: Pin?) {
        // Tapping an existing pin selects it directly with no geocoding.
        pin?.let { onObjectSelected(it.toMpObject()) } ?: super.onTap(latLng, pin)
    }

    override fun onInputManually(address: String) {
        // With no remembered point or a blank address, nothing is sent and no error is reported.
        if (lastLatLng != null) {
            if (!address.isBlank()) {
                val latLng = lastLatLng!!
                api.getVirtual(GetVirtualBody(categoryCode = categoryCode, latitude = latLng.latitude, longitude = latLng.longitude, address = address, userAddress = true))
                        .subscribeSmart({
                            // Unlike onDecoded there is no fallback, so a null object selects
                            // nothing.
                            it.mpObject?.let { onObjectSelected(it) }
                        }, this::onErrorOccurred)
                        .let { compositeDisposable.add(it) }
            }
        }
    }
}
