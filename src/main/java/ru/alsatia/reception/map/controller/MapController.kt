/*
 * Turns gesture callbacks from a ReceptionMap into MapViewModel requests, choosing each request
 * from the MoveAction and TapAction given at construction. The init block registers all three
 * listeners, so the controller reacts as soon as it exists. A move start cancels pending requests,
 * and a finished move may then start a new load.
 */
package ru.alsatia.reception.map.controller

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.map.controller.model.MoveAction
import ru.alsatia.reception.map.controller.model.TapAction
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.viewmodel.MapViewModel

class MapController(
    private val mapViewModel: MapViewModel,
    private val map: ReceptionMap,
    private val onObjectSelected: (Objekt) -> Unit,
    private val moveAction: MoveAction = MoveAction.NONE,
    private val tapAction: TapAction = TapAction.NONE

) {

    init {
        map.setOnMoveStartedListener(this::onMoveStarted)
        map.setOnMovedListener(this::onMoved)
        map.setOnTapListener(this::onTap)
    }

    private fun onMoveStarted() {
        // This runs before onMoved, so results from an earlier map position do not arrive after
        // the new load starts.
        mapViewModel.cancelRequests()
    }

    private fun onMoved(bounds: LatLngBounds) {
        when (moveAction) {
            // With NONE, a finished move leaves the view model untouched.
            MoveAction.GET_BY_RECTANGLE -> mapViewModel.loadByRectangle()
            else -> Unit
        }
    }

    // Taps on empty map space only; taps on pins are ignored here
    private fun onTap(position: LatLng, pin: Pin?) {
        if (pin == null) {
            // Each tap action maps to one view-model call, and NONE does nothing.
            when (tapAction) {
                TapAction.REVERSE_GEOCODING -> mapViewModel.reverseGeocoding()
                TapAction.REVERSE_GEOCODING_WITH_VIRTUAL -> mapViewModel.reverseGeocoding(true)
                TapAction.GET_BY_COORDINATES -> mapViewModel.loadByCoordinates()
                else -> Unit
            }
        }
    }
}
