/*
 * Extends object selection so that a tap away from any pin still yields a selection when polygons
 * are selectable. A tap inside a known area selects that area stamped with the tapped coordinates.
 * Anywhere else, the point is reverse-geocoded and the address becomes the selection. In both
 * cases the single pin moves to the tapped spot.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.controller.GeocodeController
import ru.alsatia.reception.map.controller.model.asMpObject
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.models.Area
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.map.model.MpObject

class ObjectAndCoordinatesMaster(
        map: ReceptionMap,
        categoryCode: String?,
        district: District?,
        category: Category?,
        subcategoryId: String,
        shouldSelectNear: Boolean,
        onObjectSelected: (MpObject) -> Unit)
    : NewObjectsMaster(map, categoryCode, district, category, subcategoryId, shouldSelectNear, onObjectSelected) {

    private val geocodeController = GeocodeController(applicationContext, api)

    override fun onTap(latLng: LatLng, pin: Pin?) {
        // The early return stops pin taps from reaching the area or geocoding steps.
        pin?.let { onObjectSelected(it.toMpObject()); return }
        // Non-pin taps are ignored unless polygons are selectable.
        if (!isSelectablePolygon) return

        val area: Area? = map.findAreaByLatLng(latLng)
        if (area != null) {
            // Clearing first keeps exactly one pin, at the latest tap.
            map.clearSinglePin()
            map.showSinglePin(Pin.fromLatLng(latLng))

            val mpObject = area.toMpObject()
            // The area's object is overwritten with the exact tapped coordinates.
            mpObject.latitude = latLng.latitude
            mpObject.longitude = latLng.longitude
            onObjectSelected(mpObject)
        } else {
            map.clearSinglePin()
            map.showSinglePin(Pin.fromLatLng(latLng))

            // The pin is already shown before the result arrives; a blank address reports an empty
            // error message and leaves the pin in place.
            compositeDisposable.add(geocodeController.getAddressWrapped(latLng).subscribeSmart({
                if (it.address.isBlank()) {
                    onErrorOccurred("")
                } else {
                    onObjectSelected(it.asMpObject())
                }
            }, {
                onErrorOccurred(it)
            }))
        }
    }
}
