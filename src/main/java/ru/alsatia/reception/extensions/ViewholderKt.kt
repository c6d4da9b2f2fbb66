/*
 * Lazy view lookup in a holder's itemView, cached after the first read.
 */
package ru.alsatia.reception.extensions

import android.view.View

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

fun <T : View> RecyclerView.ViewHolder.view(@IdRes id: Int) = lazy { itemView.findViewById<T>(id) }
