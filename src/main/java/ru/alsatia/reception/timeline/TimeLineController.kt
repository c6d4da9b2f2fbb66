/*
 * Keeps two parallel lists for a step-by-step wizard: timeline step entries and the fragments that
 * show them, matched by index so that position i in one list belongs with position i in the other.
 * Adding and removing go through this controller so both lists change together, and each added
 * fragment that implements IWizardStepHelper is given the wizard controller. currentPosition marks
 * the active step and is shifted when a fragment is inserted at or before it. A timeline step is
 * inserted at a position only when the attached activity is a TimeLineActivity, which is then
 * asked to refresh its display.
 */
package ru.alsatia.reception.timeline

import androidx.fragment.app.Fragment
import ru.alsatia.reception.timeline.activities.TimeLineActivity
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity
import ru.alsatia.reception.timeline.model.TimeLineStep
import ru.alsatia.reception.wizard.IWizardStepHelper
import ru.alsatia.reception.wizard.MpWizardController

class TimeLineController() {
    var currentPosition = 0 // current Position

    /**
     * The setter keeps the same list object and copies the new items into it after clearing it.
     */
    var timelineSteps: ArrayList<TimeLineStep> = ArrayList()
        set(value) {
            clearTimeline()
            timelineSteps.addAll(value)
        }

    val wizardFragments: ArrayList<Fragment> = ArrayList()

    var activity: TimeLineBaseActivity? = null

    fun clearTimeline() {
        timelineSteps.clear()
    }
    fun clearWizard() {
        wizardFragments.clear()
    }
    fun clearStepsExceptFirstN(hold: Int) {
        // Drops every entry from index hold onward in each list; a list with one entry or none is
        // left unchanged.
        if (timelineSteps.size > 1) timelineSteps.subList(hold, timelineSteps.size).clear()
        if (wizardFragments.size > 1) wizardFragments.subList(hold, wizardFragments.size).clear()
    }

    fun addFragment(wizardController: MpWizardController, step: TimeLineStep.TimeLineStepType, fragment: Fragment) {
        addFragment(wizardController, fragment)
        addTimeLineStep(step)
    }

    fun addFragment(wizardController: MpWizardController, fragment: Fragment) {
        (fragment as? IWizardStepHelper)?.wizardController = wizardController
        wizardFragments.add(fragment)
    }

    fun addTimeLineStep(step: TimeLineStep.TimeLineStepType) {
        timelineSteps.add(TimeLineStep(step))
    }

    fun addFragmentToPos(wizardController: MpWizardController, step: TimeLineStep.TimeLineStepType, fragment: Fragment, pos: Int) {
        (fragment as? IWizardStepHelper)?.wizardController = wizardController
        wizardFragments.add(pos, fragment)

        // Keeps currentPosition on the same fragment: with currentPosition 2, inserting at 1 moves
        // it to 3.
        if (pos <= currentPosition )
            currentPosition++

        // the timeline itself is only shown by TimeLineActivity
        (activity as? TimeLineActivity)?.let {
            addTimeLineStep(step, pos)
            it.onTimeLineDataSetChanged()
        }
    }

    fun addFragmentBeforeStep(wizardController: MpWizardController, stepToAdd: TimeLineStep.TimeLineStepType, fragment: Fragment, nextStep: TimeLineStep.TimeLineStepType) {
        val nextPos = getStepPosition(nextStep)
        if (nextPos != NOT_FOUND) addFragmentToPos(wizardController, stepToAdd, fragment, nextPos)
    }

    fun addTimeLineStep(step: TimeLineStep.TimeLineStepType, pos: Int) {
        // Out-of-range positions are ignored; pos equal to the size appends at the end.
        if (pos < 0 || pos > timelineSteps.size) return
        timelineSteps.add(pos, TimeLineStep(step))
    }

    /**
     * Appends PHOTO and SEND, with ADDRESS first when requested, without clearing earlier steps;
     * Java callers also get a no-argument overload.
     */
    @JvmOverloads
    fun addDefaultTimeLineSteps(withAddress: Boolean = true) {
        if (withAddress) timelineSteps.add(TimeLineStep(TimeLineStep.TimeLineStepType.ADDRESS))
        timelineSteps.add(TimeLineStep(TimeLineStep.TimeLineStepType.PHOTO))
        timelineSteps.add(TimeLineStep(TimeLineStep.TimeLineStepType.SEND))
    }

    fun getFragment(step: TimeLineStep.TimeLineStepType): Fragment? {
        // The fragment is looked up at the index of the first matching step.
        for (index in 0 until timelineSteps.size) {
            if (timelineSteps[index].timeLineStepType == step)
                return wizardFragments[index]
        }

        return null
    }

    fun getStepPosition(step: TimeLineStep.TimeLineStepType): Int {
        for (index in 0 until timelineSteps.size) {
            if (timelineSteps[index].timeLineStepType == step)
                return index
        }

        return NOT_FOUND
    }

    fun hasStep(step: TimeLineStep.TimeLineStepType): Boolean = getStepPosition(step) != NOT_FOUND

    fun removeFragment(step2remove: TimeLineStep.TimeLineStepType) {
        val pos = getStepPosition(step2remove)
        // Removes the same index from both lists so they stay aligned.
        timelineSteps.removeAt(pos)
        wizardFragments.removeAt(pos)
    }

    companion object {
        const val NOT_FOUND = -1
    }
    fun initDefaultTimeLineSteps() {
        clearTimeline() // на всяки случай
        addDefaultTimeLineSteps()
    }
}
