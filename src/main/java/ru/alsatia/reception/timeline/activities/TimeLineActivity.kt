/*
 * Drives a horizontal step timeline shown above a wizard of fragments and keeps its selected step
 * in step with the wizard page that is loaded. After the base activity rebuilds the wizard, adds
 * or removes a step, or restarts, the controller's step list is pushed into the adapter. Loading a
 * page marks that step selected, scrolls the strip to it and hides the search results panel.
 * Tapping a step either asks the current fragment to advance or moves back, and going back to
 * address or park-district steps needs confirmation and clears the saved message data. It also
 * looks up the category tree to fill intent extras and writes category fields to the local store.
 */
package ru.alsatia.reception.timeline.activities

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.collections.getOrNull
import ru.alsatia.reception.R
import ru.alsatia.reception.createmessage.TemplateHelperController
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.db.DbSelectorData
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.search.pagination.SearchResultsController
import ru.alsatia.reception.timeline.adapters.TimeLineAdapter
import ru.alsatia.reception.timeline.model.TimeLineStep
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.wizard.IWizardStepHelper
import ru.alsatia.reception.wizard.MpWizardController

open class TimeLineActivity : TimeLineBaseActivity(), MpWizardController.PageNextListener, SearchResultsController.SearchResultable {

    /**
     * Lazy, so it is built on first use, when timeLineController is available. The click callback
     * passes the tapped position to onTimeLineItemSelected.
     */
    protected val timeLineAdapter: TimeLineAdapter by lazy { TimeLineAdapter(this, timeLineController) { onTimeLineItemSelected(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<RecyclerView>(R.id.rvTimeLine).layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvTimeLine).itemAnimator = DefaultItemAnimator()
    }

    fun selectTimeLinePosition(position: Int) {
        // Out-of-range positions are ignored. For example, with 5 steps, position 5 or -1 returns
        // without touching the selection.
        if (position < 0 || (position > (timeLineController.timelineSteps.size - 1)))
            return

        // Leaves exactly one step selected and clears the flag on all others.
        for ((i, temp) in timeLineController.timelineSteps.withIndex())
            temp.isSelected = i == position

        // showTimeLine may already have refilled the adapter with default steps. refillAdapter
        // then rebuilds it again with the new selection flags.
        showTimeLine()
        refillAdapter()
    }

    private fun showTimeLine() {
        findViewById<LinearLayout>(R.id.llTimeLine).setVisible(shouldShowTimeLine(timeLineController.currentPosition))

        // An empty adapter means no steps were ever loaded, so default steps are created and
        // shown.
        if (timeLineAdapter.itemCount < 1) {
            timeLineController.initDefaultTimeLineSteps()
            refillAdapter()
        }
    }

    override fun restartFromZeroStep() {
        super.restartFromZeroStep()
        timeLineController.addDefaultTimeLineSteps()
        onTimeLineDataSetChanged()
    }

    override fun removeFragment(step2remove: TimeLineStep.TimeLineStepType) {
        super.removeFragment(step2remove)
        onTimeLineDataSetChanged()
    }

    override fun addFragmentIfNotExists(messageId: String, templateHelper: TemplateHelperController, step2add: TimeLineStep.TimeLineStepType) {
        super.addFragmentIfNotExists(messageId, templateHelper, step2add)
        onTimeLineDataSetChanged()
    }

    /**
     * Pushes the controller's current steps after each structural change to the wizard, unlike
     * refillAdapter, which clears and reassigns.
     */
    fun onTimeLineDataSetChanged() {
        timeLineAdapter.update(timeLineController.timelineSteps)
        findViewById<RecyclerView>(R.id.rvTimeLine).invalidate()
    }

    fun hideTimeLine() {
        findViewById<LinearLayout>(R.id.llTimeLine).hide()
    }

    fun refillAdapter() {
        timeLineAdapter.clear()
        timeLineAdapter.add(timeLineController.timelineSteps)
        // Reassigning the adapter makes the RecyclerView rebind every item, so the selection flags
        // set just before are drawn.
        findViewById<RecyclerView>(R.id.rvTimeLine).adapter = timeLineAdapter
    }

    internal fun onTimeLineItemSelected(newStep: Int) {
        val currentPosition = timeLineController.currentPosition
        val timeLineStepType = timeLineController.timelineSteps[newStep].timeLineStepType

        // A forward tap advances only one step, whatever the target. For example, with current 1
        // and a tap on 4, the fragment at 1 is asked to move to 2.
        if (newStep > currentPosition)
            makeTransition(currentPosition, currentPosition + 1)
        else if (timeLineStepType === TimeLineStep.TimeLineStepType.ADDRESS || timeLineStepType === TimeLineStep.TimeLineStepType.PARK_DISTRICT)
            returnToObjectSelectionAlert(newStep)
        else
            moveToPage(newStep)

    }

    private fun returnToObjectSelectionAlert(step: Int) {
        HandyAlert()
                .setTitle(R.string.attention)
                .setMessage(R.string.return_to_object_selection_alert)
                .setCustomNegative(R.string.to_cancel)
                .setCustomPositive(R.string.transit)
                .showConfirm(this) {
                    // Only on confirmation, the message's attributes, address, description and
                    // photos are cleared before moving back.
                    if (it) {
                        DbSelectorData.clearAttributes(messageId)
                        DbSelectorData.clearAddresData(messageId)
                        DbSelectorData.init.saveDescriptionMessage("", messageId)
                        DbSelectorData.init.deletePhotos(messageId)
                        moveToPage(step)
                    }
                }
    }

    private fun makeTransition(currentPosition: Int, newStep: Int) {
        // getOrNull gives null for a position with no fragment. Fragments that are not
        // IWizardStepHelper make the tap do nothing.
        val activeFragment = timeLineController.wizardFragments.getOrNull(currentPosition)
        (activeFragment as? IWizardStepHelper)?.let {
            // The fragment decides whether its input allows moving on. Otherwise it shows its own
            // message.
            if (it.isAble2MoveNext)
                it.moveToNextPage()
            else
                it.showUnableMoveNextMessage()
        }
    }

    override fun buildWizard(templateHelper: TemplateHelperController, fromIndex: Int) {
        super.buildWizard(templateHelper, fromIndex)
        onTimeLineDataSetChanged()
    }

    override fun buildWizard(templateHelper: TemplateHelperController, count2left: Int, skipAddress: Boolean) {
        super.buildWizard(templateHelper, count2left, skipAddress)
        onTimeLineDataSetChanged()
    }

    override fun loadFragment(position: Int) {
        super.loadFragment(position)
        // Selection and scroll follow the loaded page. Offset 0 puts that step at the start of the
        // strip.
        selectTimeLinePosition(position)
        (findViewById<RecyclerView>(R.id.rvTimeLine).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        // Any search results left from the previous page are hidden.
        invalidateResults()
    }

    override fun getResultView(): ViewGroup {
        return findViewById<FrameLayout>(R.id.flSearchResults)
    }

    private fun invalidateResults() {
        getResultView().hide()
    }


    /**
     * Walks groups, then subgroups, then categories. Every category whose code matches writes the
     * extras and calls onDone with the top-level group. If several match, the last one's values
     * stay in the intent. On an error, onDone is not called.
     */
    protected fun loadCategoryInfo(onDone: (Category, CategoryGroup) -> Unit) {
        api.getCategoryGroup().subscribeSmart({
            it.children?.forEach { rootGroup ->
                rootGroup.children?.forEach { group ->
                    group.categories?.forEach { category ->

                        if (category.code == categoryCode) {

                            intent.putExtra("category_code", category.code)
                            intent.putExtra(WizardFragmentSend.TEMPLATE_TITLE, category.name)
                            intent.putExtra(WizardFragmentSend.TEMPLATE_LABEL, rootGroup.name)
                            intent.putExtra(WizardFragmentSend.TEMPLATE_ICON, rootGroup.image)

                            onDone(category, rootGroup)
                        }
                    }
                }
            }
        }, {})
    }

    /**
     * Generates a no-argument overload for Java callers.
     */
    @JvmOverloads
    protected fun updateCategory(withCode: Boolean = true) {
        intent.extras?.let {
            // Nothing is written without a message id or intent extras.
            if (!messageId.isNullOrEmpty()) {
                val templateLabel = it.getString(WizardFragmentSend.TEMPLATE_LABEL)
                val templateTitle = it.getString(WizardFragmentSend.TEMPLATE_TITLE)
                val templateIcon = it.getString(WizardFragmentSend.TEMPLATE_ICON)

                // Label, title and icon are written together only when all three extras are
                // present.
                if (templateLabel != null && templateTitle != null && templateIcon != null) {
                    DbSelectorData.init.updateCategory(templateLabel, templateTitle, templateIcon, messageId)
                }

                if (withCode)
                    DbSelectorData.init.updateCategory(it.getString("category_code"), messageId)
            }
        }
    }

    /**
     * Called with the current position whenever the timeline is shown. Subclasses override it to
     * hide the timeline on some steps.
     */
    open fun shouldShowTimeLine(timeLinePosition: Int): Boolean {
        return true
    }

}
