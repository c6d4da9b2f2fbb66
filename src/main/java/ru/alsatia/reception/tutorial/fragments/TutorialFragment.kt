/*
 * Hosts the tutorial screen. It builds one step fragment per entry of TutorialSteps.data up to
 * COUNT, pages them in a ViewPager with a margin and a parallax transformer, and binds a dots
 * indicator to the same pager. The fromAbout flag comes from the arguments set by newInstance and
 * is passed to every step fragment.
 */
package ru.alsatia.reception.tutorial.fragments

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.afollestad.viewpagerdots.DotsIndicator

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.tutorial.adapter.TutorialPageTransformer
import ru.alsatia.reception.tutorial.adapter.TutorialPagerAdapter
import ru.alsatia.reception.tutorial.model.TutorialSteps

class TutorialFragment : BaseFragment() {

    /**
     * Lazy, so the arguments are read on first use in onViewCreated; a missing bundle gives false.
     */
    private val fromAbout: Boolean by lazy {
        arguments?.getBoolean(ARG_FROM_ABOUT) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UiLog.i(TAG, "opened. fromAbout = $fromAbout")
        // The child fragment manager is used because the step fragments live nested inside this
        // fragment.
        val adapter = TutorialPagerAdapter(childFragmentManager, createFragments())

        with(requireView().findViewById<ViewPager>(R.id.viewPager)) {
            this.adapter = adapter
            pageMargin = PAGE_MARGIN
            setPageTransformer(false, TutorialPageTransformer())
        }
        requireView().findViewById<DotsIndicator>(R.id.dots)
            .attachViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
    }

    private fun createFragments(): ArrayList<TutorialStepFragment> {
        val list: ArrayList<TutorialStepFragment> = arrayListOf()
        // Reads data at indices 0 to COUNT - 1, so data must hold at least COUNT (4) steps.
        repeat(COUNT) {
            list.add(TutorialStepFragment.newInstance(TutorialSteps.data[it], fromAbout))
        }
        return list
    }

    override fun getLayoutId(): Int = R.layout.fragment_tutorial

    companion object {

        const val COUNT: Int = 4
        const val PAGE_MARGIN: Int = 20
        const val ARG_FROM_ABOUT: String = "fromABout"
        const val TAG = "tutorial"

        fun newInstance(fromAbout: Boolean = false): TutorialFragment {
            val fragment = TutorialFragment()
            val args = Bundle()
            args.putBoolean(ARG_FROM_ABOUT, fromAbout)
            fragment.arguments = args
            return fragment
        }
    }
}
