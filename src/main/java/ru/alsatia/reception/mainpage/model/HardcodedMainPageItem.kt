/*
 * Main page entry built from resource ids: the icon drawable goes straight into the view, and the
 * title resolves through the context.
 */
package ru.alsatia.reception.mainpage.model

import android.content.Context
import android.widget.ImageView

data class HardcodedMainPageItem(
    val icon: Int,
    val title: Int
) : MainPageItem {

    override fun setIconInImageView(context: Context, iv: ImageView) =
        iv.setImageResource(icon)

    override fun getTitle(context: Context): String = context.getString(title)

}
