/*
 * Main page entry read by Gson from the icon, name and link_info keys. Picasso loads the icon
 * string and scales it to fit the view without cropping, and the title is returned exactly as
 * received.
 */
package ru.alsatia.reception.mainpage.model

import android.content.Context
import android.widget.ImageView
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.squareup.picasso.Picasso

data class AdditionalMainPageItem(
    @Expose
    @SerializedName("icon")
    val icon: String,
    @Expose
    @SerializedName("name")
    val title: String,
    @Expose
    @SerializedName("link_info")
    val linkInfo: LinkInfo
) : MainPageItem {

    override fun setIconInImageView(context: Context, iv: ImageView) =
        Picasso.get().load(icon).fit().centerInside().into(iv)

    override fun getTitle(context: Context): String = title
}
