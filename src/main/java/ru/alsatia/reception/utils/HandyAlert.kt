/*
 * Builds and shows a styled AppCompat alert dialog from settings collected through chained
 * setters. Each setter stores a value in a field and returns the same instance. show() reads
 * title, message, button flags and labels, and rejects conflicting pairs by throwing
 * IllegalStateException before any dialog appears. It then wires the button callbacks and the
 * dismiss listener, shows the dialog and applies background and width through stylize(). When the
 * context is null or is a finishing Activity, nothing is shown and null is returned.
 */
package ru.alsatia.reception.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import ru.alsatia.reception.R
import ru.alsatia.reception.debug.uilog.UiLog

class HandyAlert {
    private var title: CharSequence? = null
    /**
     * Zero means no resource is set; messageRes and the custom button resource fields follow the
     * same rule.
     */
    private var titleRes: Int = 0
    private var message: CharSequence? = null
    private var messageRes: Int = 0
    private var addOk: Boolean = false
    private var onOkClicked: (() -> Unit)? = null
    private var addCancel: Boolean = false
    private var addYesNo: Boolean = false
    private var onYesNoClicked: ((Boolean) -> Unit)? = null
    /**
     * Defaults to true, so back press and outside taps close the dialog unless
     * setCancelable(false) is called.
     */
    private var cancelable: Boolean = true
    private var customPositiveButton: String? = null
    private var customPositiveButtonRes: Int = 0
    private var customNegativeButton: String? = null
    private var customNegativeButtonRes: Int = 0
    private var onDismiss: (() -> Unit)? = null
    private var isHtmlEnabled = false

    fun setTitle(title: CharSequence?): HandyAlert {
        this.title = title
        return this
    }
    fun setTitle(titleRes: Int): HandyAlert {
        this.titleRes = titleRes
        return this
    }
    fun setMessage(message: CharSequence?): HandyAlert {
        this.message = message
        return this
    }
    fun setMessage(messageRes: Int): HandyAlert {
        this.messageRes = messageRes
        return this
    }
    /**
     * Calling this again replaces the previous OK callback; a null callback still adds the button,
     * which only closes the dialog.
     */
    @JvmOverloads
    fun addOk(onOkClicked: (() -> Unit)? = null): HandyAlert {
        addOk = true
        this.onOkClicked = onOkClicked
        return this
    }
    fun addCancel(): HandyAlert {
        addCancel = true
        return this
    }
    fun addYesNo(onYesNoClicked: (Boolean) -> Unit): HandyAlert {
        addYesNo = true
        this.onYesNoClicked = onYesNoClicked
        return this
    }
    fun setCancelable(cancelable: Boolean): HandyAlert {
        this.cancelable = cancelable
        return this
    }
    fun setCustomPositive(positive: String): HandyAlert {
        customPositiveButton = positive
        return this
    }
    fun setCustomPositive(positiveRes: Int): HandyAlert {
        customPositiveButtonRes = positiveRes
        return this
    }
    fun setCustomNegative(negative: String): HandyAlert {
        customNegativeButton = negative
        return this
    }
    fun setCustomNegative(negativeRes: Int): HandyAlert {
        customNegativeButtonRes = negativeRes
        return this
    }
    fun onDismiss(onDismiss: () -> Unit): HandyAlert {
        this.onDismiss = onDismiss
        return this
    }

    fun setHtmlEnabled(htmlEnabled: Boolean): HandyAlert {
        this.isHtmlEnabled = htmlEnabled
        return this
    }

    /**
     * Adds Yes/No and shows at once, so an earlier addOk() or addCancel() on the same instance
     * makes show() throw.
     */
    fun showConfirm(context: Context?, onYesNoClicked: (Boolean) -> Unit): AlertDialog? {
        addYesNo(onYesNoClicked)
        return show(context)
    }
    @JvmOverloads
    fun showAlert(context: Context?, onOkClicked: (() -> Unit)? = null): AlertDialog? {
        addOk(onOkClicked)
        return show(context)
    }
    @JvmOverloads
    fun show(context: Context?, runOnBuilder: (AlertDialog.Builder.() -> Unit)? = null): AlertDialog? {
        // Non-Activity contexts pass without a check; only an Activity that is finishing is
        // rejected here.
        context
            ?.takeIf { !(it is Activity) || !it.isFinishing }
            ?.let {
                val builder = AlertDialog.Builder(it)
                // Conflicts are checked after the builder is created but before show(), so a bad
                // setup throws without showing anything.
                if (titleRes != 0 && title != null) {
                    throw IllegalStateException(
                        "Unable to choose title: string resource and char sequence are " +
                        "both set!"
                    )
                }
                if (titleRes != 0) {
                    builder.setTitle(titleRes)
                } else {
                    // A null title leaves the dialog without title text.
                    builder.setTitle(title)
                }
                if (messageRes != 0 && message != null) {
                    throw IllegalStateException(
                        "Unable to choose message: string resource and char sequence are " +
                        "both set!"
                    )
                }
                if (messageRes != 0) {
                    // With HTML on, the resource string is fetched as plain text and its tags are
                    // parsed by Html.fromHtml.
                    if (isHtmlEnabled) {
                        builder.setMessage(Html.fromHtml(it.getString(messageRes)))
                    } else {
                        builder.setMessage(messageRes)
                    }
                } else {
                    if (isHtmlEnabled) {
                        // A null message with HTML on gives an empty message instead of a failure.
                        builder.setMessage(Html.fromHtml(message?.toString() ?: ""))
                    } else {
                        builder.setMessage(message)
                    }
                }
                if (addOk && addYesNo) {
                    throw IllegalStateException(
                        "Unable to choose positive button: both 'ok' and 'yes' are set!"
                    )
                }
                if (addCancel && addYesNo) {
                    throw IllegalStateException(
                        "Unable to choose negative button: both 'cancel' and 'no' are set!"
                    )
                }
                // OK and Cancel may be combined; Yes/No sets both buttons itself, and with no flag
                // set the dialog has no buttons.
                if (addOk) {
                    builder.setPositiveButton(getPositive(it, OK_RES)) { _, _ ->
                        onOkClicked?.invoke()
                    }
                }
                if (addCancel) {
                    // The empty listener still gets the standard AlertDialog behaviour of
                    // dismissing on click, so onDismiss runs.
                    builder.setNegativeButton(getNegative(it, CANCEL_RES)) { _, _ ->  }
                }
                if (addYesNo) {
                    builder.setPositiveButton(getPositive(it, YES_RES)) { _, _ ->
                        onYesNoClicked?.invoke(true)
                    }
                    builder.setNegativeButton(getNegative(it, NO_RES)) { _, _ ->
                        onYesNoClicked?.invoke(false)
                    }
                }

                builder.setCancelable(this.cancelable)
                // Runs on every dismissal, including after any button click and, when cancelable,
                // after back press.
                builder.setOnDismissListener {
                    onDismiss?.invoke()
                }
                // Applied last before show(), so the caller's changes override any title, message
                // or button set above.
                runOnBuilder?.invoke(builder)
                val dialog = builder.show()
                stylize(dialog)
                return dialog
            }
        // Reached only when the let block did not return, that is for a null context or a
        // finishing Activity.
        log("Dialog not shown due to losing of context")
        return null
    }

    /**
     * Precedence is custom string, then custom resource, then the default; for example
     * setCustomPositive("Send") with addYesNo() gives "Send" and the standard No label.
     */
    private fun getPositive(context: Context, resId: Int): String {
        return customPositiveButton
            ?: customPositiveButtonRes.takeIf { it != 0 }?.let(context::getString)
            ?: context.getString(resId)
    }

    private fun getNegative(context: Context, resId: Int): String {
        return customNegativeButton
            ?: customNegativeButtonRes.takeIf { it != 0 }?.let(context::getString)
            ?: context.getString(resId)
    }

    /**
     * MINIMAL and DEFAULT pick a width from dimension resources; SYSTEM keeps the width the dialog
     * window already has.
     */
    enum class AlertWidth {
        MINIMAL,
        DEFAULT,
        SYSTEM
    }

    companion object {
        private const val TAG = "HandyAlert"

        const val OK_RES = R.string.ok
        const val CANCEL_RES = R.string.cancel
        const val YES_RES = R.string.yes
        const val NO_RES = R.string.no

        @JvmOverloads
        fun stylize(dialog: AlertDialog, alertWidth: AlertWidth = AlertWidth.MINIMAL) {
            dialog.window?.apply {
                setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.drawable.shape_handy_alert))
                // The current attributes are copied, changed and assigned back, because the width
                // only takes effect through that assignment.
                val windowParams = WindowManager.LayoutParams()
                windowParams.copyFrom(attributes)
                if (alertWidth != AlertWidth.SYSTEM) {
                    // The else branch covers MINIMAL, since SYSTEM is excluded by the check above.
                    val widthRes = when (alertWidth) {
                        AlertWidth.DEFAULT -> R.dimen.handy_alert_width_default
                        else -> R.dimen.handy_alert_width
                    }
                    windowParams.width = dialog.context.resources.getDimensionPixelSize(widthRes)
                }
                attributes = windowParams
            }
        }
    }

    private fun log(message: String) = UiLog.i(TAG, message)
}
