/*
 * An activity that runs the wizard for a new message, where every step's page is a
 * TestWizardFragment built by the inner pages controller. Page loading goes from a step to the
 * controller's page and then to the base class's overload. The companion's launch opens the
 * activity from any context.
 */
package ru.alsatia.reception.createmessage.wizard.newmessage

import android.content.Context
import android.content.Intent

import ru.alsatia.reception.createmessage.wizard.base.WizardPagesController
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep
import ru.alsatia.reception.createmessage.wizard.base.ui.BaseWizardActivity
import ru.alsatia.reception.createmessage.wizard.base.ui.BaseWizardFragment

class NewMessageWizardActivity :
    BaseWizardActivity<BaseWizardFragment, NewMessageWizardActivity.NewMessageWizardController>() {
    inner class NewMessageWizardController :
        WizardPagesController<BaseWizardFragment>() {
        override fun createFragmentForStep(wizardStep: WizardStep): BaseWizardFragment {
            return TestWizardFragment(wizardStep)
        }
    }

    override fun createWizardPagesController(): NewMessageWizardController {
        return NewMessageWizardController()
    }

    override fun loadPage(wizardStep: WizardStep) {
        // If the controller has no page for the step, the call does nothing. Otherwise it passes
        // the page to the base class's overload.
        wizardPagesController.getWizardPage(wizardStep)?.let { loadPage(it) }
    }

    companion object {
        /**
         * A null context makes this a no-op, so callers need not check it.
         */
        fun launch(context: Context?) {
            context?.startActivity(
                Intent(
                    context,
                    NewMessageWizardActivity::class.java
                )
            )
        }
    }
}
