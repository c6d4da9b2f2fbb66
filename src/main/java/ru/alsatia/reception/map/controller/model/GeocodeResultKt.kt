/*
 * Builds a new MpObject from a GeocodeResult, using the address as both address and name.
 */
@file:JvmName("GeocodeResultKt")

package ru.alsatia.reception.map.controller.model

import ru.alsatia.reception.map.model.MpObject

fun GeocodeResult.asMpObject(): MpObject =
    MpObject().also {
        it.address = address
        it.name = address
        it.latitude = latLng.latitude
        it.longitude = latLng.longitude
    }
