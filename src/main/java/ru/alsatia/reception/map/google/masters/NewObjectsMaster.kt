/*
 * Loads map objects for the area on screen and lets the user pick one. At construction it
 * registers move, move-start and tap listeners on the map. When a move settles, it requests
 * objects for an enlarged rectangle, unless the last enlarged rectangle still covers the view.
 * Loaded objects are drawn as pins or filled areas. Starting a move cancels any pending request
 * and forgets the cached rectangle, so the next settled move fetches again. When shouldSelectNear
 * is set, the first loaded batch instead selects the object closest to the user.
 */
package ru.alsatia.reception.map.google.masters

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.disposables.Disposable
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.extensions.contains
import ru.alsatia.reception.extensions.distanceTo
import ru.alsatia.reception.extensions.getExtended
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.GetByRectangleBody
import ru.alsatia.reception.map.google.masters.models.MultipleObjectsResponse
import ru.alsatia.reception.map.google.models.Area
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.map.model.MpObject

open class NewObjectsMaster(map: ReceptionMap,
                       categoryCode: String?,
                       private val district: District?,
                       private val category: Category?,
                       private val subcategoryId: String,
                       private var shouldSelectNear: Boolean,
                       onObjectSelected: (MpObject) -> Unit)
    : NewMapMaster(map, categoryCode, onObjectSelected) {

    private var disposable: Disposable? = null
    /**
     * Enlarged rectangle of the last request; null means nothing is cached and the next move must
     * fetch.
     */
    private var extendedBounds: LatLngBounds? = null

    init {
        RecApplication.appComponent.inject(this)
        map.setOnMovedListener { onMoved(it) }
        map.setOnMoveStartedListener { onStarted() }
        map.setOnTapListener { latLng, pin ->
            onTap(latLng, pin)
        }
    }


    private fun onMoved(latLngBounds: LatLngBounds) {
        val extendedBounds = extendedBounds
        // A viewport lying wholly inside the last requested rectangle is already covered by loaded
        // data, so no request is sent.
        if (extendedBounds != null && extendedBounds.contains(latLngBounds)) {
            return
        }
        val newExtendedBounds = latLngBounds.getExtended()
        // Cached before the response arrives; onErrorOccurred resets it to null if the request
        // fails.
        this.extendedBounds = newExtendedBounds

        // "soc_" category codes with a non-blank subcategoryId send that Category, the others the
        // one given to the master (if any). toInt() throws if subcategoryId is not a decimal integer.
        val category = this.categoryCode?.run {
            if (startsWith("soc_") && subcategoryId.isNotBlank()) {
                Category(id = subcategoryId.toInt())
            } else {
                null
            }
        } ?: this.category

        // The body sends the enlarged rectangle as its northeast and southwest corners, each as
        // longitude then latitude, plus the optional district.
        val getByRectangleSingle = api.run {
            getByRectangle(GetByRectangleBody(category, categoryCode, newExtendedBounds.northeast.longitude,
                    newExtendedBounds.northeast.latitude, newExtendedBounds.southwest.longitude,
                    newExtendedBounds.southwest.latitude, district))
        }
        // Kept so that onStarted and onDestroy can cancel the request.
        disposable = getByRectangleSingle
                .subscribeSmart(onSuccess = this::onObjectsLoaded, onError = this::onErrorOccurred)
    }

    /**
     * Tapping a pin selects its object. Tapping empty map selects something only when polygons are
     * selectable and the point falls inside a drawn area; then a single marker is placed at the
     * tap, and the area's object is reported with the tap's coordinates.
     */
    open fun onTap(latLng: LatLng, pin: Pin?) {
        if (pin != null) {
            onObjectSelected(pin.toMpObject())
        } else {
            if (!isSelectablePolygon) {
                return
            }
            val area = map.findAreaByLatLng(latLng)
            if (area != null) {
                map.clearSinglePin()
                map.showSinglePin(Pin.fromLatLng(latLng))

                onObjectSelected(area.toMpObject().apply {
                    latitude = latLng.latitude
                    longitude = latLng.longitude
                })
            }
        }
    }

    private fun onStarted() {
        disposable?.dispose()
        this.extendedBounds = null
        this.disposable = null
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun onObjectsLoaded(response: MultipleObjectsResponse) {
        val objects = response.objects ?: return
        // One-shot: the flag is cleared before selecting, so later batches are only drawn.
        if (shouldSelectNear) {
            shouldSelectNear = false
            val usersLatLng = map.getUsersLocation()
            // For an empty list minBy yields null, so nothing is selected, yet the flag stays
            // cleared and this batch is not drawn either.
            objects.minBy { usersLatLng.distanceTo(LatLng(it.latitude, it.longitude)) }?.run {
                onObjectSelected(this)
                map.showPin(Pin.fromMpObject(this))

            }
        } else {
            showObjects(objects)
        }
    }

    private fun showObjects(mpObjects: List<MpObject>) {
        for (mpObject in mpObjects) {
            // Objects without polygon JSON become pins. The rest become areas in one RGB colour,
            // given once opaque and once at alpha 128 of 255.
            if (mpObject.polygonJson == null) {
                map.showPin(Pin.fromMpObject(mpObject))
            } else {
                map.addArea(Area.fromMpObject(mpObject), Color.rgb(69, 191, 168), Color.argb(128, 69, 191, 168))
            }
        }
    }

    override fun onErrorOccurred(errorMessage: String) {
        super.onErrorOccurred(errorMessage)
        // Dropping the cached rectangle makes the next move request the same view again instead of
        // treating it as loaded.
        extendedBounds = null
    }
}
