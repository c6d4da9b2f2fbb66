/*
 * Declares one no-argument callback, requestFocusToRoot, for implementers to provide.
 */
package ru.alsatia.reception.map.search.pagination

interface RootFocusRequestable {
    fun requestFocusToRoot()
}
