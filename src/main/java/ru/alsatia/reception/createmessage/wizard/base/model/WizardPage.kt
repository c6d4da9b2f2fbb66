/*
 * Contract a page meets so navigation can check whether it may advance.
 */
package ru.alsatia.reception.createmessage.wizard.base.model

interface WizardPage {

    val step: WizardStep

    fun canGoFurther(): Boolean

    val cantGoErrorMessage: String

}
