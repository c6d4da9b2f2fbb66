/*
 * Map marker model that converts to and from MpObject. It adds a display colour and a draggable
 * flag, which exist only on the Pin side. It also keeps the object's area alongside the point.
 */
package ru.alsatia.reception.map.google.models

import com.google.android.gms.maps.model.LatLng
import ru.alsatia.reception.map.model.MpObject

data class Pin(
    val latitude: Double,
    val longitude: Double,
    val objectId: String? = null,
    val address: String? = null,
    val name: String? = null,
    val unom: String? = null,
    val exit: String? = null,
    val type: Type = Type.GREEN,
    val draggable: Boolean = false,
    val area: MpObject.Area? = null
) {

    /**
     * A new LatLng is built from the stored coordinates on every read.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    /**
     * Copies the coordinates, identity fields and area onto a new MpObject; type and draggable are
     * dropped.
     */
    fun toMpObject(): MpObject =
        MpObject().also {
            it.latitude = latitude
            it.longitude = longitude
            it.id = objectId
            it.address = address
            it.name = name
            it.unom = unom
            it.exit = exit
            it.area = area
        }

    enum class Type {
        GREEN,
        RED,
        GRAY
    }

    companion object {
        /**
         * Makes a bare marker at a point; every object field stays null.
         */
        fun fromLatLng(
            latLng: LatLng,
            type: Type = Type.GREEN,
            draggable: Boolean = false
        ) = Pin(latLng.latitude, latLng.longitude, type = type, draggable = draggable)

        /**
         * Reads the point and fields from the object, while colour and drag come from the
         * arguments.
         */
        fun fromMpObject(
            mpObject: MpObject, type: Type = Type.GREEN,
            draggable: Boolean = false
        ) = with(mpObject) {
            Pin(
                latitude,
                longitude,
                id,
                address,
                name,
                unom,
                exit,
                type = type,
                draggable = draggable,
                area = area
            )
        }
    }
}
