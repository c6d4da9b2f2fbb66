/*
 * Resolves an activity view by id lazily, so the lookup waits until the property is first read.
 */
package ru.alsatia.reception.extensions

import android.view.View

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity

fun <T : View> AppCompatActivity.view(@IdRes viewId: Int) = lazy { findViewById<T>(viewId) }
