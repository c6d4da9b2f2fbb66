/*
 * Turns a map coordinate into a readable address. getAddress subscribes on an IO thread and first
 * queries the platform Geocoder with coordinates rounded to three decimals, where errors and
 * timeouts become an empty address. It keeps that address only if checkAddress accepts it, and
 * otherwise asks the backend through ApiService. Results carry the caller's unrounded coordinates.
 */
package ru.alsatia.reception.map.controller

import android.content.Context
import android.location.Geocoder
import android.os.Build
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import ru.alsatia.reception.map.controller.model.GeocodeResult
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.network.services.ApiService

/**
 * Геокодер работает по двум источникам
 *
 * android geocode
 * бэк (Ehpd)
 *
 * Если по какой то причине android geocode не справился - он отдаст пустоту
 * или адрес не на русском, а в этом случае можно обратиться на бэк и получить адрес оттуда
 */
class GeocodeController constructor(context: Context, private val apiService: ApiService) {

    /**
     * On API 21 and up the locale names Cyrillic script explicitly; older versions only get a
     * language-only locale.
     */
    private val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Locale.Builder().setLanguage("RU").setScript("Cyrl").setRegion("RS").build()
    } else {
        Locale("RU")
    }

    private val geocoder = Geocoder(context, locale)

    fun getAddressWrapped(latLng: LatLng): Single<BaseResponse<GeocodeResult>> {
        return getAddress(latLng).map { BaseResponse(0, it) }
    }

    fun getAddress(latLng: LatLng): Single<GeocodeResult> {
        return Single.just(latLng).subscribeOn(Schedulers.io())
            .flatMap { getAddressFromAndroidGeocoder(it) }
            .flatMap { getAddressFromEhpdIfNeeded(it, latLng) }
    }

    private fun getAddressFromAndroidGeocoder(latLng: LatLng): Single<GeocodeResult> {
        val decFormat = DecimalFormat()
        decFormat.maximumFractionDigits = 3

        // Rounds to three fraction digits, so 55.75583 becomes "55.756". A locale that prints a
        // comma separator gives "55,756", so the comma is swapped for a dot before parsing.
        val latitude = decFormat.format(latLng.latitude).replace(",", ".").toDouble()
        val longitude = decFormat.format(latLng.longitude).replace(",", ".").toDouble()

        // A lookup that throws or exceeds 3 seconds ends as an empty address, which makes the next
        // step ask the backend.
        return Single.just("")
            .map { geocoder.getFromLocation(latitude, longitude, 1) }
            .timeout(3L, TimeUnit.SECONDS)
            .map { it.firstOrNull()?.getAddressLine(0) ?: "" }
            .map { GeocodeResult(it, latLng) }
            .onErrorReturn {
                Log.e("GEOCODER ERROR", "Geocoder crasher ${it.localizedMessage}")
                GeocodeResult("", latLng)
            }
    }

    private fun throwEx(): String {
        throw Exception("qwe")
    }

    /**
     * Backend errors are not caught here and reach the subscriber; an empty address list yields an
     * empty string.
     */
    private fun getAddressFromEhpdIfNeeded(prevResult: GeocodeResult, latLng: LatLng) =
        if (!checkAddress(prevResult.address)) {
            Log.e("GEOCODER ERROR", "Не удалось получить адрес от геокодерa, ${prevResult.address}")
            // The backend takes longitude before latitude.
            apiService.getAddressEhpd(latLng.longitude, latLng.latitude)
                .map { GeocodeResult(it.address.firstOrNull()?.name ?: "", latLng) }
        } else {
            Single.just(prevResult)
        }

    /**
     * The regex must match the whole string: "улица Ленина, 5" passes, while any Latin letter or a
     * character such as a slash fails.
     */
    private fun checkAddress(address: String): Boolean {
        return address.isNotBlank() && address.matches(RUSSIAN_LANG_REGEX.toRegex())
    }

    companion object {
        const val RUSSIAN_LANG_REGEX = "[ЁёА-я\\d\\,\\.\\-_\\s]*"
    }
}
