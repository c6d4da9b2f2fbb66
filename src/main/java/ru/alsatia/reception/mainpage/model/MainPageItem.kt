/*
 * Shared contract for main page entries: each fills an ImageView and supplies a title string.
 */
package ru.alsatia.reception.mainpage.model

import android.content.Context
import android.widget.ImageView

interface MainPageItem {
    fun setIconInImageView(context: Context, iv: ImageView)
    fun getTitle(context: Context): String
}
