/*
 * Shows one tutorial step. The step and the fromAbout flag travel in the arguments bundle built by
 * newInstance. onViewCreated injects dependencies and then fills the logo, title and skip button
 * from the step's resource ids. Pressing skip marks the tutorial as passed in session storage and
 * asks the activity to go back.
 */
package ru.alsatia.reception.tutorial.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import javax.inject.Inject

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.tutorial.model.TutorialSteps

class TutorialStepFragment : BaseFragment() {

    private val step: TutorialSteps.Step? by lazy {
        arguments?.getParcelable<TutorialSteps.Step>(ARG_STEP)
    }
    private val fromAbout: Boolean by lazy {
        arguments?.getBoolean(ARG_FROM_ABOUT) ?: false
    }

    @Inject
    lateinit var sessionStorage: SessionStorage

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs before the click listener is set, because sessionStorage is lateinit and
        // is read only on click.
        RecApplication.appComponent.inject(this)
        // If the step argument is missing, the views keep their layout defaults, but the skip
        // listener below is still set.
        step?.let {
            requireView().findViewById<ImageView>(R.id.ivLogo)
                .setImageResource(it.drawableRes)
            // A resource id of 0 is treated as no title, so the view is hidden instead of given
            // text.
            if (it.hintTextRes == 0) {
                requireView().findViewById<TextView>(R.id.tvTitle).hide()
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle)
                    .setText(it.hintTextRes)
            }

            if (it.buttonTextRes == 0) {
                requireView().findViewById<AppCompatButton>(R.id.btnSkip).hide()
            } else {
                requireView().findViewById<AppCompatButton>(R.id.btnSkip)
                    .setText(it.buttonTextRes)
            }

        }

        requireView().findViewById<AppCompatButton>(R.id.btnSkip).setOnClickListener {
            sessionStorage.tutorialPassed = true
            activity?.onBackPressed()
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_tutorial_step

    companion object {

        const val ARG_STEP: String = "step"
        const val ARG_FROM_ABOUT: String = "fromAbout"

        fun newInstance(step: TutorialSteps.Step, fromAbout: Boolean): TutorialStepFragment {
            val fragment = TutorialStepFragment()
            val args = Bundle()
            args.putParcelable(ARG_STEP, step)
            args.putBoolean(ARG_FROM_ABOUT, fromAbout)
            fragment.arguments = args
            return fragment
        }
    }
}
