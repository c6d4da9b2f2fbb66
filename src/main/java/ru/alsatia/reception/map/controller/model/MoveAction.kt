/*
 * Selects MapController's reaction to a finished map move: nothing or a rectangle load.
 */
package ru.alsatia.reception.map.controller.model

enum class MoveAction {
    NONE,
    GET_BY_RECTANGLE
}
