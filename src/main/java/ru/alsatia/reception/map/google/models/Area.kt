/*
 * Map-area model that converts to and from MpObject, turning the object's polygon into lists of
 * LatLng points for drawing.
 */
package ru.alsatia.reception.map.google.models

import com.google.android.gms.maps.model.LatLng
import ru.alsatia.reception.map.model.MpObject

data class Area(
    val polygons: List<List<LatLng>>,
    val objectId: String? = null,
    val address: String? = null,
    val name: String? = null,
    val unom: String? = null,
    val exit: String? = null
) {

    /**
     * Fills a new MpObject with the id, address, name, unom and exit; polygons are not copied to
     * it.
     */
    fun toMpObject(): MpObject =
        MpObject().also {
            it.id = objectId
            it.address = address
            it.name = name
            it.unom = unom
            it.exit = exit
        }

    companion object {
        /**
         * Builds an Area from the object's polygonAsLatLng, with its id stored as objectId.
         */
        fun fromMpObject(mpObject: MpObject) = with(mpObject) {
            Area(polygonAsLatLng, id, address, name, unom, exit)
        }
    }
}
