/*
 * Shows a log entry with its message as the title and its info text as a monospace 12sp body, plus
 * an OK button that closes the dialog. Once shown, it resizes the window to a fixed width.
 */
package ru.alsatia.reception.debug.uilog.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ru.alsatia.reception.tools.hs as DisplayUtils

class UiLogInfoDialog(context: Context, message: String, info: String) : AlertDialog(context) {

    init {
        setTitle(message)
        setMessage(info)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The message view exists only after super.onCreate has built the layout. The safe call
        // leaves the default font if the view is missing.
        findViewById<TextView>(android.R.id.message)?.apply {
            typeface = Typeface.MONOSPACE
            setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE)
        }
    }

    override fun show() {
        super.show()

        // The current attributes are copied so only the width changes. This runs after
        // super.show(), once the window is set up, so the width is not replaced again.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(window?.attributes)
        lp.width = DisplayUtils.convertDpToPixel(360f, context).toInt()
        window?.attributes = lp
    }

    companion object {
        const val FONT_SIZE = 12f
    }
}
