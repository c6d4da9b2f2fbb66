/*
 * Lets a map master accept an address typed by the user.
 */
package ru.alsatia.reception.map.google.masters

interface SupportsManualInput {
    fun onInputManually(address: String)
}
