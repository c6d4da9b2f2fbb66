/*
 * Adapts a lambda to Google Maps marker dragging: only drag end reaches the lambda, with the
 * dropped marker, while start and moves are ignored.
 */
package ru.alsatia.reception.map.google

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class SimpleMarkerDragListener(private val dragEndLambda: (Marker) -> Unit) : GoogleMap.OnMarkerDragListener {

    override fun onMarkerDragEnd(marker: Marker) {
        dragEndLambda.invoke(marker)
    }

    override fun onMarkerDrag(marker: Marker) {}
    override fun onMarkerDragStart(marker: Marker) {}
}
