/*
 * Shows a profile menu dialog built from an inflated layout. Each of its three rows closes the
 * dialog and then reports the choice through the matching Callback method. The negative button
 * only closes it, and show applies HandyAlert styling once the dialog is displayed.
 */
package ru.alsatia.reception.userprofile.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import ru.alsatia.reception.R
import ru.alsatia.reception.utils.HandyAlert

class ProfileAlertDialog(context: Context, private val callback: Callback) :
    AlertDialog(context) {

    init {
        val view = View.inflate(context, R.layout.dialog_profile_menu, null)

        view.findViewById<LinearLayout>(R.id.llQuit).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the menu is already closed by
            // the time the caller reacts.
            dismiss()
            callback.onQuit()
        }

        view.findViewById<LinearLayout>(R.id.llChangePass).setOnClickListener {
            dismiss()
            callback.onChangePassword()
        }

        view.findViewById<LinearLayout>(R.id.llBlockMe).setOnClickListener {
            dismiss()
            callback.onBlockUser()
        }

        setView(view)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel)) { _, _ ->
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // Styling is applied after super.show, not in init.
        HandyAlert.stylize(this, HandyAlert.AlertWidth.DEFAULT)
    }

    interface Callback {
        fun onQuit()
        fun onChangePassword()
        fun onBlockUser()
    }
}
