package ru.alsatia.reception.map.google

import com.google.android.gms.maps.model.LatLng

// Ray casting: toggles on every polygon edge crossed by a ray from the point
fun LatLng.isInPolygon(polygon: List<LatLng>): Boolean {
    var result = false
    // j starts at the last vertex so the first edge closes the ring. An empty polygon gives false.
    var j = polygon.size - 1
    polygon.forEachIndexed { i, iPoint ->
        val jPoint = polygon[j]
        // Strict comparisons count a vertex on the point's latitude on one side only and skip
        // horizontal edges, so the divisor below is never zero.
        if ((iPoint.latitude > latitude) != (jPoint.latitude > latitude)) {
            // Longitude where the edge crosses the point's latitude. Toggles when the point lies
            // west of it.
            if (longitude < (jPoint.longitude - iPoint.longitude) * (latitude - iPoint.latitude)
                    / (jPoint.latitude - iPoint.latitude) + iPoint.longitude
            ) {
                result = !result
            }
        }
        j = i
    }
    return result
}

fun List<LatLng>.wraps(latLng: LatLng) = latLng.isInPolygon(this)

/**
 * True only when every vertex is inside. Edges are not checked for crossings.
 */
fun List<LatLng>.isInPolygon(polygon: List<LatLng>) = all { it.isInPolygon(polygon) }

fun getPolygonsWithHoles(polygons: List<List<LatLng>>): List<Pair<List<LatLng>, List<List<LatLng>>>> {
    // For each polygon: indices of the polygons inside it and the number of polygons containing it
    val map = hashMapOf<Int, Pair<ArrayList<Int>, Int>>()
    polygons.forEachIndexed { i, iPolygon ->
        val nested = arrayListOf<Int>()
        var count = 0
        polygons.forEachIndexed { index, jPolygon ->
            if (i != index) {
                if (iPolygon.isInPolygon(jPolygon)) count++
                if (jPolygon.isInPolygon(iPolygon)) {
                    nested.add(index)
                }
            }
        }
        map[i] = Pair(nested, count)
    }
    // Polygons at an even nesting depth are outlines, the ones one level deeper inside them are holes
    val list = arrayListOf<Pair<List<LatLng>, List<List<LatLng>>>>()
    polygons.forEachIndexed { i, iPolygon ->
        val nested = map[i]?.first ?: arrayListOf()
        val level = map[i]?.second ?: 0
        // Example: A contains B, which contains C. A (level 0) gets hole B, and C (level 2) is its
        // own outline.
        if (level % 2 != 1) {
            list.add(
                Pair(iPolygon, nested.mapNotNull { j ->
                    if (map[j]?.second == (level + 1)) polygons[j]
                    else null
                })
            )
        }
    }
    return list
}
