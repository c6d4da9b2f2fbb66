/*
 * Resolves a tapped coordinate into a single object through the coordinate lookup endpoint,
 * following the request-and-convert steps of its geocoding base class. The request carries the
 * category code and the tap's latitude and longitude. The returned object gets its area from the
 * district of its first unom/address entry and is moved to the tap point. The not-decoded case
 * does nothing.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.GetByCoordinatesBody
import ru.alsatia.reception.map.google.masters.models.SingleObjectResponse
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.network.model.api.BaseResponse

class NewOdhMaster(map: ReceptionMap,
                   categoryCode: String?,
                   onObjectSelected: (MpObject) -> Unit)
    : NewGorodGeocodingMapMaster<SingleObjectResponse>(map, categoryCode, onObjectSelected) {

    init {
        RecApplication.appComponent.inject(this)
    }

    override fun onNotDecoded() {
    }

    override fun getRequestSingle(latLng: LatLng): Single<BaseResponse<SingleObjectResponse>> {
        return api.getByCoordinates(GetByCoordinatesBody(this.categoryCode, latLng.latitude, latLng.longitude))
    }

    override fun getObjectFromBaseResponse(response: SingleObjectResponse, latLng: LatLng): MpObject {
        // A missing object yields a fresh MpObject, which does not carry the tap coordinates.
        return response.mpObject?.run {
            // Falls back to -1 when the list is empty or its first district id is null.
            val area = unomAndAddress.firstOrNull()?.districtId ?: -1

            this.area = MpObject.Area(area)
            latitude = latLng.latitude
            longitude = latLng.longitude

            this
        } ?: MpObject()
    }
}
