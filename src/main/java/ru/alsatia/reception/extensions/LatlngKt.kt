/*
 * Geometry helpers over Google Maps coordinates; the edge accessors feed getExtended, which builds
 * new bounds rather than changing the receiver.
 */
package ru.alsatia.reception.extensions

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlin.math.abs
import kotlin.math.pow

/**
 * Plain Euclidean distance on raw latitude and longitude, so the result is in degrees, not meters.
 */
fun LatLng.distanceTo(latLng: LatLng) =
    (Math.pow(this.latitude - latLng.latitude, 2.0) + Math.pow(this.longitude - latLng.longitude, 2.0)).pow(0.5)

fun LatLngBounds.east() = this.northeast.longitude

fun LatLngBounds.north() = this.northeast.latitude

fun LatLngBounds.west() = this.southwest.longitude

fun LatLngBounds.south() = this.southwest.latitude

const val MIN_LENGTH = 0.03

// Widens the bounds around their center so each side spans at least MIN_LENGTH
fun LatLngBounds.getExtended(): LatLngBounds {
    val north = this.north()
    val south = this.south()
    val east = this.east()
    val west = this.west()
    val xLength = abs(east - west)
    val yLength = abs(north - south)
    // Negative when a side already spans MIN_LENGTH, so that side is kept; e.g. width 0.01 gives
    // xDiff 0.01, and west-0.01 to east+0.01 spans 0.03.
    val xDiff = (MIN_LENGTH - xLength) / 2
    val yDiff = (MIN_LENGTH - yLength) / 2
    var resultNorth = north
    var resultSouth = south
    var resultEast = east
    var resultWest = west
    if (yDiff > 0) {
        resultNorth += yDiff
        resultSouth -= yDiff
    }
    if (xDiff > 0) {
        resultEast += xDiff
        resultWest -= xDiff
    }
    val newSouthWest = LatLng(resultSouth, resultWest)
    val newNorthEast = LatLng(resultNorth, resultEast)
    return LatLngBounds(newSouthWest, newNorthEast)
}

/**
 * True only when both corners pass the library's point containment test.
 */
fun LatLngBounds.contains(latLngBounds: LatLngBounds): Boolean =
    this.contains(latLngBounds.northeast) && this.contains(latLngBounds.southwest)

val List<LatLng>.center: LatLng get() {
    // Arithmetic mean of the coordinates; an empty list divides 0.0 by zero.
    val latitude = this.sumByDouble { it.latitude } / this.size
    val longitude = this.sumByDouble { it.longitude } / this.size
    return LatLng(latitude, longitude)
}

fun Location.asLatLng() = LatLng(latitude, longitude)
