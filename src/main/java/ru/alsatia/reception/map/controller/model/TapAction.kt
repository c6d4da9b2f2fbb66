/*
 * Selects MapController's reaction to a tap on empty map space.
 */
package ru.alsatia.reception.map.controller.model

enum class TapAction {
    NONE,
    REVERSE_GEOCODING,
    GET_BY_COORDINATES,
    REVERSE_GEOCODING_WITH_VIRTUAL
}
