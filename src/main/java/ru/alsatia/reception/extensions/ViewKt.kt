/*
 * Null-tolerant visibility helpers; a null view is ignored, and hiding defaults to GONE.
 */
@file:JvmName("ViewKt")

package ru.alsatia.reception.extensions

import android.view.View
import android.widget.EditText

fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.toggle() {
    // isShown also reflects ancestors and window attachment, not only this view's flag.
    this.setVisible(this == null || !this.isShown)
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

@JvmOverloads
fun View?.hide(invisible: Boolean = false) {
    this?.visibility = if (invisible) View.INVISIBLE else View.GONE
}

fun EditText.asText() = this.text.toString()
