/*
 * Maps a wizard's step order and pages from JSON; steps turns the order's names into WizardStep
 * values.
 */
package ru.alsatia.reception.createmessage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alsatia.reception.createmessage.model.pages.Page
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep

data class Wizard(
        @Expose @SerializedName("order") val order: List<String>? = null,
        @Expose @SerializedName("pages") val pages: List<Page>? = null
) {
    /**
     * The template's steps in its order; unknown names are left out.
     */
    val steps: List<WizardStep>
        get() = order.orEmpty().mapNotNull {
            // Two server names share one step, and a missing order gives an empty list; e.g. order
            // ["location", "select_district", "video"] gives ADDRESS, PARK_DISTRICT.
            when (it) {
                "photo" -> WizardStep.PHOTO
                "comment" -> WizardStep.DESCRIPTION
                "location" -> WizardStep.ADDRESS
                "anketa" -> WizardStep.ATTRIBUTES
                "select_district", "object_list" -> WizardStep.PARK_DISTRICT
                else -> null
            }
        }
}
