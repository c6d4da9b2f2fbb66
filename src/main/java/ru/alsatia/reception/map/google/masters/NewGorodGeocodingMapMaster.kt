/*
 * Specializes the tap flow for replies wrapped in BaseResponse, so subclasses convert only the
 * inner result R. Its onTap subscribes with subscribeSmart, whose success callback receives R
 * directly. A converted object goes straight to onObjectSelected rather than through onDecoded, a
 * null conversion goes to onNotDecoded, and failures go to onErrorOccurred.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.network.model.api.BaseResponse

abstract class NewGorodGeocodingMapMaster<R> constructor(
    map: ReceptionMap,
    categoryCode: String?,
    onObjectSelected: (MpObject) -> Unit
) : NewGeocodingMapMaster<BaseResponse<R>>(map, categoryCode, onObjectSelected) {

    override fun getObjectFromResponse(
        response: BaseResponse<R>,
        latLng: LatLng
    ): MpObject? {
        // A missing result is reported with the response's error message, or the text "null" when
        // that is absent too, and no object is produced.
        response.result?.let {
            return getObjectFromBaseResponse(it, latLng)
        } ?: run {
            onErrorOccurred(response.errorMessage ?: "null")
            return null
        }
    }

    abstract fun getObjectFromBaseResponse(response: R, latLng: LatLng): MpObject?

    override fun onTap(latLng: LatLng, pin: Pin?) {
        map.clearSinglePin()
        map.showSinglePin(Pin.fromLatLng(latLng, draggable = true))
        getRequestSingle(latLng).subscribeSmart({ result: R ->
            getObjectFromBaseResponse(
                result,
                latLng
            )?.let { mpObject ->
                onObjectSelected.invoke(mpObject)
            } ?: onNotDecoded()
        }, ::onErrorOccurred).let { compositeDisposable.add(it) }
    }
}
