/*
 * A wizard page that shows its step's name in the title view of a simple layout. Going forward is
 * allowed only on every second call to canGoFurther. On the TOPIC step it also puts a fixed
 * category into the shared wizard view model.
 */
package ru.alsatia.reception.createmessage.wizard.newmessage

import android.os.Bundle
import android.view.View
import android.widget.TextView

import ru.alsatia.reception.R
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep
import ru.alsatia.reception.createmessage.wizard.base.ui.BaseWizardFragment

class TestWizardFragment() : BaseWizardFragment() {

    /**
     * The step goes into the arguments, so a fragment restored with the no-arg constructor keeps it.
     */
    constructor(outStep: WizardStep) : this() {
        arguments = Bundle().apply { putSerializable(ARG_STEP, outStep) }
    }

    /**
     * The step is read from the arguments on first use. requireArguments throws if the fragment
     * was made with the no-arg constructor and no arguments were set.
     */
    private val outStep: WizardStep by lazy { requireArguments().getSerializable(ARG_STEP) as WizardStep }

    private var counter = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv = requireView().findViewById<TextView>(R.id.tvTitle)
        tv.text = outStep.toString()

    }

    override fun canGoFurther(): Boolean {
        // The counter starts at 1 and drops on each call. The first call compares 1 and returns
        // false, the second compares 0 and returns true, and later calls return false because the
        // counter goes below zero.
        val result = counter-- == 0
        // The category is set on every call for this step, whether or not the result allows moving
        // on.
        if (outStep == WizardStep.TOPIC) {
            wizardViewModel.setSelectedCategory(
                Category("yard_2", "cat name yard 2", "a b c"))
        }

        return result
    }

    override val step: WizardStep
        get() = outStep

    override val cantGoErrorMessage: String
        get() = "error on $outStep"

    override fun getLayoutId(): Int {
        return R.layout.item_simple
    }

    companion object {
        private const val ARG_STEP = "step"
    }
}
