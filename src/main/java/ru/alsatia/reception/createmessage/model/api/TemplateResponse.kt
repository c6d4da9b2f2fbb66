/*
 * Gson maps a response object onto this holder, reading the template, info and wizard keys into
 * their model types and popup_display into a flag; no logic runs here.
 */
package ru.alsatia.reception.createmessage.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.createmessage.model.Info
import ru.alsatia.reception.createmessage.model.Template
import ru.alsatia.reception.createmessage.model.Wizard

data class TemplateResponse(
    @Expose @SerializedName("template")
    val template: Template,
    @Expose @SerializedName("info")
    val info: Info,
    @Expose @SerializedName("wizard")
    val wizard: Wizard,
    @Expose @SerializedName("popup_display")
    val popupDisplay: Boolean
)
