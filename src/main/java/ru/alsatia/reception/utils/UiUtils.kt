/*
 * Top-level helpers for showing crouton messages, confirm and alert dialogs built on HandyAlert,
 * and toasts, and for copying text to the clipboard. Overloads taking a string resource resolve it
 * through the context and delegate to the String versions. Every variant with a nullable Context
 * or Activity does nothing when it is null.
 */
package ru.alsatia.reception.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

fun showCrouton(activity: Activity, stringId: Int) {
    Crouton.makeText(activity, stringId, Style.ALERT).show()
}

fun showCrouton(activity: Activity, string: String) {
    Crouton.makeText(activity, string, Style.ALERT).show()
}

/**
 * The JVM name avoids a clash with showCrouton(Activity, Int), whose JVM signature this extension
 * would otherwise share.
 */
@JvmName("showCroutonOn")
fun Activity?.showCrouton(stringId: Int) {
    this?.let { showCrouton(it, stringId) }
}

fun showConfirm(
    context: Context?,
    text: String?,
    title: String? = null,
    onConfirmed: (Boolean) -> Unit
) {
    // No buttons besides Yes/No can be combined here, so onConfirmed gets true for Yes and false
    // for No.
    HandyAlert()
        .setMessage(text)
        .setTitle(title)
        .showConfirm(context, onConfirmed)
}

fun showConfirm(
    context: Context?,
    text: Int,
    onConfirmed: (Boolean) -> Unit
) {
    // The title is left null, so the dialog shows only the resolved message.
    context?.let { showConfirm(it, it.getString(text), onConfirmed = onConfirmed) }
}

inline fun showToast(context: Context?, text: String, duration: Int = Toast.LENGTH_SHORT) {
    context?.let { Toast.makeText(it, text, duration).show() }
}

/**
 * The separate JVM name keeps Java callers from confusing this extension with the top-level
 * showToast.
 */
@JvmName("showToastOn")
fun Context?.showToast(text: String) = showToast(this, text)

inline fun showToast(context: Context?, text: Int, duration: Int = Toast.LENGTH_SHORT) {
    context?.let { Toast.makeText(it, text, duration).show() }
}

fun showAlert(
    context: Context?,
    text: String,
    title: String? = null,
    cancelable: Boolean = true,
    onOkClicked: (() -> Unit)? = null,
    htmlEnabled: Boolean = false
) {
    HandyAlert()
        .setTitle(title)
        .setMessage(text)
        .setCancelable(cancelable)
        .setHtmlEnabled(htmlEnabled)
        .showAlert(context, onOkClicked)
}

fun showAlert(
    context: Context?,
    text: Int,
    title: String? = null,
    cancelable: Boolean = true,
    onOkClicked: (() -> Unit)? = null
) {
    // This overload passes no htmlEnabled, so resource text is always shown as plain text.
    context?.let { showAlert(it, it.getString(text), title, cancelable, onOkClicked) }
}

@JvmName("copyToClipOf")
fun Context?.copyToClip(text: String) = copyToClip(this, text)

fun copyToClip(context: Context?, text: String) {
    context?.let {
        val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is the clip's label; the text itself is stored as plain text.
        val clip = ClipData.newPlainText("mos.reception", text)
        clipboard.setPrimaryClip(clip)
    }
}
