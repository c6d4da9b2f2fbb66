/*
 * Shows an alert dialog with two buttons and reports the user's choice once through the callback.
 * The send button reports false, the find-out button reports true, and any other way of closing
 * the dialog reports null. The send button's label depends on isSignal.
 */
package ru.alsatia.reception.createmessage.classifier.views

import android.content.Context
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import ru.alsatia.reception.R
import ru.alsatia.reception.utils.HandyAlert

class UsefulInfoDialog(context: Context,
                       private val isSignal: Boolean = false,
                       private val callback: (openSupport: Boolean?) -> Unit = {}
) : AlertDialog(context) {
    init {
        val view = View.inflate(context, R.layout.dialog_useful_information, null)
        // The label is chosen before any listener is set: with isSignal true it reads send_signal,
        // otherwise send_message.
        view.findViewById<Button>(R.id.btnSend).text = context.getString(
                if (isSignal) {
                    R.string.send_signal
                } else {
                    R.string.send_message
                }
        )
        view.findViewById<Button>(R.id.btnSend).setOnClickListener {
            callback(false)
            // Removing the dismiss listener before dismiss() keeps the callback from firing a
            // second time with null after the choice has already been reported.
            setOnDismissListener(null)
            dismiss()
        }
        view.findViewById<Button>(R.id.btnFindOut).setOnClickListener {
            callback(true)
            setOnDismissListener(null)
            dismiss()
        }
        // Closing the dialog without choosing reports no choice
        setOnDismissListener {
            callback(null)
        }
        setView(view)
    }

    override fun show() {
        super.show()
        HandyAlert.stylize(this, HandyAlert.AlertWidth.DEFAULT)
    }
}
