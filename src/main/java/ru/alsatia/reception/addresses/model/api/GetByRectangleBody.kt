/*
 * Another name for the map package's GetByRectangleBody; it makes no new type.
 */
package ru.alsatia.reception.addresses.model.api

typealias GetByRectangleBody = ru.alsatia.reception.map.google.masters.models.GetByRectangleBody
