/*
 * Pairs a step type with a mutable selection flag that the timeline adapter reads and clears.
 */
package ru.alsatia.reception.timeline.model

data class TimeLineStep(
        val timeLineStepType: TimeLineStepType,
        var isSelected: Boolean = false) {

    enum class TimeLineStepType {
        ADDRESS, ANKETA, DESCRIPTION, PARK_DISTRICT, PHOTO,
        TOPIC, SUBCATEGORY, SEND
    }
}
