/*
 * Lazy fragment view lookup; reading it before the fragment's view exists throws.
 */
package ru.alsatia.reception.extensions

import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

fun <V : View> Fragment.view(@IdRes viewId: Int) = lazy { view!!.findViewById<V>(viewId) }
