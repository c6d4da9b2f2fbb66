/*
 * Gson request body that sends one theme code under the soesg_theme_code key.
 */
package ru.alsatia.reception.infopages.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ThemeInfoBody(
    @SerializedName("soesg_theme_code")
    @Expose
    val soesgThemeCode: String = ""
)
