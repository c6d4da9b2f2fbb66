/*
 * Holds one page per wizard step, each built by the subclass through createFragmentForStep, and
 * decides navigation between them. Steps are ordered by insertion: buildClassifierPages adds
 * SUBCATEGORY and TOPIC, then buildPages appends the template's steps. That insertion order, not
 * the enum order, decides which step comes next. whereCanWeGoTo compares the positions of two
 * steps, allowing any backward move and a forward move of one step only when the current page
 * allows it.
 */
package ru.alsatia.reception.createmessage.wizard.base

import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.createmessage.wizard.base.model.WizardPage
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep
import ru.alsatia.reception.debug.uilog.UiLog

abstract class WizardPagesController<T : WizardPage> {

    private val wizardPages = WizardPagesMap()

    fun getWizardPage(wizardStep: WizardStep): T? = wizardPages[wizardStep]

    fun buildClassifierPages() {
        // Only SUBCATEGORY is checked; a repeated call logs and keeps the existing pages.
        if (!wizardPages.contains(WizardStep.SUBCATEGORY)) {
            initWizardPage(WizardStep.SUBCATEGORY)
            initWizardPage(WizardStep.TOPIC)
        } else {
            le("trying to recreate classifier pager. skipping")
        }
    }

    fun buildPages(templateResponse: TemplateResponse) {
        templateResponse.wizard.steps.forEach { initWizardPage(it) }
    }

    fun whereCanWeGoTo(from: WizardStep, to: WizardStep? = null): WizardStep? {
        val currentStepIndex = wizardPages.getWizardStepIndex(from)
        // With no target, the next index is current plus one, e.g. from index 2 it checks index 3.
        val nextStepIndex = to?.run { wizardPages.getWizardStepIndex(this) } ?: currentStepIndex + 1

        val canGoFurther = wizardPages[from]?.canGoFurther() ?: false

        // indexOf returns -1 for a step that has no page, which blocks any move.
        if (nextStepIndex == -1 || currentStepIndex == -1) {
            le("unable to go from $currentStepIndex to $nextStepIndex! not found")
            return null
        } else if (nextStepIndex < currentStepIndex) {
            l("go from $currentStepIndex to $nextStepIndex")
            return to
        } else {
            l("can we go further from $currentStepIndex? $canGoFurther")
            // Any forward target, even several steps ahead, resolves to the immediate next step;
            // on the last step getOrNull gives null.
            if (canGoFurther) {
                return wizardPages.getWizardStep(currentStepIndex + 1)
            }
        }

        return null
    }

    private fun initWizardPage(wizardStep: WizardStep) {
        wizardPages[wizardStep] = createFragmentForStep(wizardStep)
    }

    abstract fun createFragmentForStep(wizardStep: WizardStep): T

    /**
     * Keeps the step order in a list beside the page map, so steps can be looked up by index.
     */
    private inner class WizardPagesMap {

        private val wizardSteps = arrayListOf<WizardStep>()
        private val wizardPages = hashMapOf<WizardStep, T>()

        operator fun get(wizardStep: WizardStep): T? = wizardPages[wizardStep]

        operator fun set(wizardStep: WizardStep, wizardPage: T) {
            // Setting an existing step again moves it to the end of the order and replaces its
            // page.
            if (wizardSteps.contains(wizardStep)) {
                wizardSteps.remove(wizardStep)
            }

            wizardSteps.add(wizardStep)
            wizardPages[wizardStep] = wizardPage
        }

        fun contains(wizardStep: WizardStep) = wizardSteps.contains(wizardStep)

        fun getWizardStep(index: Int): WizardStep? = wizardSteps.getOrNull(index)

        fun getWizardStepIndex(wizardStep: WizardStep): Int = wizardSteps.indexOf(wizardStep)

    }

    companion object

    private fun l(msg: String) = UiLog.i("wizard controller", msg)
    private fun le(msg: String) = UiLog.e("wizard controller", msg)
}
