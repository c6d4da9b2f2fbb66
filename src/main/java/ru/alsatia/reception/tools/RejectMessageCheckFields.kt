/*
 * Checks a reject message: it passes (returns null) once any DESCRIPTION or PHOTO attribute has a
 * non-blank value, and otherwise returns the empty-message error string.
 */
package ru.alsatia.reception.tools

import android.content.Context

import ru.alsatia.reception.R
import ru.alsatia.reception.objects.Attribute

class RejectMessageCheckFields constructor(context: Context,
                                           messageId: String,
                                           attributes: List<Attribute>)
    : MessageCheckFields(context, messageId, attributes) {

    override fun validate(): String? {
        for (attribute in attributes.filter {
            it.id == "DESCRIPTION" || it.id == "PHOTO" }) {
            if (attribute.value?.isNullOrBlank()?.not() == true)
                return null
        }
        return mContext.getString(R.string.empty_message_field)
    }
}
