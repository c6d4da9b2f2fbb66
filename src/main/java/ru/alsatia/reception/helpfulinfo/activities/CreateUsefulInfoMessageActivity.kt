/*
 * Adapts the base message-creation screen to the useful-info flow. It supplies a place fragment
 * built from the root category group and a fixed header title. The timeline starts hidden and is
 * shown only for steps after the topic step.
 */
package ru.alsatia.reception.helpfulinfo.activities

import android.os.Bundle
import androidx.annotation.StringRes
import ru.alsatia.reception.R
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity
import ru.alsatia.reception.helpfulinfo.fragments.UsefulInfoPlaceFragment
import ru.alsatia.reception.timeline.model.TimeLineStep

class CreateUsefulInfoMessageActivity : CreateNewMessageActivity() {

    override val placeFragment: UsefulInfoPlaceFragment
    @StringRes
    private val titleId: Int

    init {
        // Runs during construction, after the superclass initialisers, so it reads
        // rootCategoryGroup as the base class holds it at that moment.
        placeFragment = UsefulInfoPlaceFragment.newInstance(rootCategoryGroup)
        titleId = R.string.new_message_header
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hidden right after the base setup has run.
        hideTimeLine()
    }

    override fun getTitleId(): Int {
        return titleId
    }

    // Timeline is shown only for the steps that come after the topic step
    override fun shouldShowTimeLine(timeLinePosition: Int): Boolean {
        return timeLinePosition > timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.TOPIC)
    }
}
