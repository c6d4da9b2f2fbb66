/*
 * Presents several masters as one: it forwards the UI error callback and manual address input to
 * each child, and accepts an object if any child accepts it. Its own selection callback does
 * nothing.
 */
package ru.alsatia.reception.map.google.masters

import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.model.MpObject

class NewUnionMapMaster(map: ReceptionMap,
                        categoryCode: String?,
                        private val masters: List<NewMapMaster>)
    : NewMapMaster(map, categoryCode, { }), SupportsManualInput {

    override var onUiErrorOccurred: ((String) -> Unit)?
        get() {
            return super.onUiErrorOccurred
        }
        set(value) {
            // Setting passes the callback to every child; this instance does not store it.
            for (master in masters) {
                master.onUiErrorOccurred = value
            }
        }

    // Children that don't implement SupportsManualInput are skipped.
    override fun onInputManually(address: String) {
        for (master in masters) {
                (master as? SupportsManualInput)?.onInputManually(address)
        }
    }

    // Stops at the first child that accepts; with no children only the base check applies.
    override fun isObjectValid(mpObject: MpObject?): Boolean {
        for (master in masters) {
            if (master.isObjectValid(mpObject)) {
                return true
            }
        }
        return super.isObjectValid(mpObject)
    }
}
