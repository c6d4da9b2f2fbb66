/*
 * Shorthand functions that log info or error events under UiLog's shared default tag.
 */
@file:JvmName("UiLogKt")

package ru.alsatia.reception.debug.uilog

fun log(message: String, info: String? = null) = UiLog.i(UiLog.TAG, message, info)

fun loge(message: String, info: String? = null) = UiLog.e(UiLog.TAG, message, info)
