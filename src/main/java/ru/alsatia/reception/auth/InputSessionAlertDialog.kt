/*
 * Shows a dialog asking the user to type a session id. On OK, it checks the text against a pattern
 * and passes it to the callback on a match. Otherwise it shows an alert that quotes the pattern.
 * The dialog closes in both cases.
 */
package ru.alsatia.reception.auth

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import ru.alsatia.reception.R
import ru.alsatia.reception.utils.HandyAlert

class InputSessionAlertDialog(context: Context, onSessionInput: (String) -> Unit) : AlertDialog(context) {

    init {
        setView(View.inflate(context, R.layout.dialog_session_input, null))
        setTitle(R.string.session_id)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            val etSession = findViewById<EditText>(R.id.etSession)!!
            val sessionId = etSession.text.toString()
            // A 32-character lowercase hex string passes; uppercase letters or 31 characters fail.
            if (sessionId.matches(RE_SESSION_ID.toRegex())) {
                onSessionInput(sessionId)
            } else {
                HandyAlert().setMessage(
                    context.getString(R.string.session_id_doesnt_match, RE_SESSION_ID)
                ).showAlert(context)
            }
            dismiss()
        }
    }

    companion object {
        const val RE_SESSION_ID = "^[0-9a-f]{32}$"
    }
}
