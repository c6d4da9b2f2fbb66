/*
 * Base flow for picking a place by tapping the map. Each tap replaces the single pin with a
 * draggable one at that point, runs the subclass request and converts the reply with
 * getObjectFromResponse. A non-null object goes to onDecoded and null goes to onNotDecoded. A
 * failed request goes to onErrorOccurred, which here also removes the pin.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Single

import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.utils.applySchedulersSingle

abstract class NewGeocodingMapMaster<R> constructor(
    map: ReceptionMap,
    categoryCode: String?,
    onObjectSelected: (MpObject) -> Unit
) : NewMapMaster(map, categoryCode, onObjectSelected) {

    init {
        // Registered in the constructor, so subclass overrides of onTap receive every tap.
        map.setOnTapListener { latLng: LatLng, pin: Pin? -> onTap(latLng, pin) }
    }

    override fun onErrorOccurred(errorMessage: String) {
        super.onErrorOccurred(errorMessage)
        map.clearSinglePin()
    }

    abstract fun getRequestSingle(latLng: LatLng): Single<R>
    abstract fun getObjectFromResponse(response: R, latLng: LatLng): MpObject?
    abstract fun onNotDecoded()

    protected open fun onDecoded(mpObject: MpObject) {
        onObjectSelected.invoke(mpObject)
    }

    protected open fun onTap(latLng: LatLng, pin: Pin?) {
        map.clearSinglePin()
        map.showSinglePin(Pin.fromLatLng(latLng, draggable = true))
        // The subscription is added to compositeDisposable; a throwable without a message is
        // reported as the text "null".
        getRequestSingle(latLng).compose(applySchedulersSingle()).subscribe({ response: R ->
            getObjectFromResponse(response, latLng)?.let {
                onDecoded(it)
            } ?: onNotDecoded()
        }) { throwable: Throwable -> onErrorOccurred(throwable.message ?: "null") }
            .let { compositeDisposable.add(it) }
    }

}
