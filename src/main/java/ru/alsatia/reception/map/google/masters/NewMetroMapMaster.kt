/*
 * Shows the subway entrances of the station given by metroId as pins and reports the MpObject of
 * any tapped pin. It extends NewMapMaster, passing an empty string to its constructor, and uses
 * its api, map, compositeDisposable and error handler. Loading starts on construction only when
 * metroId is not empty.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.SubwayEntranceBody
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.model.MpObject

class NewMetroMapMaster(
        map: ReceptionMap,
        var metroId: String,
        onObjectSelected: (MpObject) -> Unit
) : NewMapMaster(map, "", onObjectSelected) {

    init {
        // Injection must run before loadData below, which calls api.
        RecApplication.appComponent.inject(this)
        map.setOnTapListener { point, pin -> onPinClicked(point, pin) }
        if (metroId.isNotEmpty()) {
            loadData()
        }
    }

    /**
     * Can be called again after metroId changes; each call adds another subscription to
     * compositeDisposable.
     */
    fun loadData() {
        api.getSubwayEntrance(SubwayEntranceBody(metroId))
                .subscribeSmart(
                        {
                            // A null objects list is treated as empty, which still clears all
                            // pins.
                            onEntrancesLoaded(it.objects ?: arrayListOf())
                        }, {
                    onErrorOccurred(it)
                }
                ).let { compositeDisposable.add(it) }
    }

    private fun onPinClicked(point: LatLng, pin: Pin?) {
        pin?.let {
            // The pin itself is converted, with no lookup in a list of loaded objects.
            onObjectSelected(it.toMpObject())
        }
    }

    private fun onEntrancesLoaded(objs: List<MpObject>) {
        // Clearing first leaves only the entrances from the latest response on the map.
        map.clearPins()
        val pins = objs.map { Pin.fromMpObject(it) }
        map.showPins(pins)
    }
}
