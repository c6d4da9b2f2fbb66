/*
 * Wizard steps; the controller orders pages by insertion, not by declaration order.
 */
package ru.alsatia.reception.createmessage.wizard.base.model

enum class WizardStep {

    SUBCATEGORY,
    TOPIC,
    ADDRESS,
    PARK_DISTRICT,
    ATTRIBUTES,
    DESCRIPTION,
    PHOTO,
    SEND,

}
