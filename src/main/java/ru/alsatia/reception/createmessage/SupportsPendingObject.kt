/*
 * Callback contract for receiving a chosen MpObject together with an optional Category.
 */
package ru.alsatia.reception.createmessage

import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.map.model.MpObject

interface SupportsPendingObject {
    fun onPendingObjectSelected(category: Category?, pendingObject: MpObject)
}
