/*
 * News flag and avatar string for a profile update, both nullable and defaulting to null.
 */
package ru.alsatia.reception.userprofile.model.api

import com.google.gson.annotations.SerializedName

data class SpecialBody(
    @SerializedName("get_gorod_news")
    val getGorodNews: Boolean? = null,
    @SerializedName("avatar")
    val avatar: String? = null
)
