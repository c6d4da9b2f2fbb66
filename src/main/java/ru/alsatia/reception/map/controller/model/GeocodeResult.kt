/*
 * Holds one geocoding result: address text paired with its coordinates.
 */
package ru.alsatia.reception.map.controller.model

import com.google.android.gms.maps.model.LatLng

data class GeocodeResult(
    val address: String,
    val latLng: LatLng
)
