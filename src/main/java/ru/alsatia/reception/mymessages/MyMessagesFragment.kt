/*
 * Shows the user's messages as a two-page pager linked to the host activity's tab strip, which is
 * styled with white text and indicator. onViewCreated styles the tabs and attaches the pager, and
 * onActivityCreated sets up the toolbar and observes MyMessagesSharedViewModel events. While a
 * draft is being deleted, both swiping and tab clicks are turned off, so the visible page cannot
 * change until the finish event arrives. onDestroyView restores the toolbar title and hides the
 * tabs again.
 */
package ru.alsatia.reception.mymessages

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_my_messages.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.tools.customviews.LockableViewPager
import ru.alsatia.reception.utils.getViewModel

class MyMessagesFragment : BaseFragment() {

    companion object {
        private const val PAGE_MARGIN = 30

        fun newInstance(): MyMessagesFragment =
                MyMessagesFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabs = baseKitActivity?.tabs

        tabs?.setTextColors(Color.WHITE, ContextCompat.getColor(tabs.context, R.color.black_owerlay_40))
        tabs?.setSelectedIndicatorColors(Color.WHITE)
        tabs?.setCentreTabs(false)

        val viewPager: LockableViewPager = requireView().findViewById(R.id.viewPager)
        // The child fragment manager is used because the pages are nested fragments that belong to
        // this fragment's lifecycle.
        viewPager.adapter = MyMessagesPagerAdapter(viewPager.context, childFragmentManager)
        viewPager.pageMargin = PAGE_MARGIN
        // The adapter is assigned before this call, so the pager already has its pages when the
        // tabs are linked to it.
        tabs?.setViewPager(viewPager)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHomeArrow(true)
        setTitle(getString(R.string.my_messages))
        extendToolbarTitle()

        // Observing with viewLifecycleOwner ties the observer to the view, so requireView inside
        // the callback only runs while a view exists; a null event value does nothing.
        getViewModel(MyMessagesSharedViewModel::class.java).events.observe(viewLifecycleOwner, Observer { event ->
            event.value?.let {
                when (it) {
                    MyMessagesSharedViewModel.Event.DRAFT_DELETING_STARTED -> {
                        // Swiping and tab clicks are locked together; locking only one would still
                        // let the user change page during the delete. DRAFT_SENT falls through to
                        // the empty branch here.
                        requireView().viewPager.swipeable = false
                        setTabsEnabled(false)
                    }
                    MyMessagesSharedViewModel.Event.DRAFT_DELETING_FINISHED -> {
                        requireView().viewPager.swipeable = true
                        setTabsEnabled(true)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Toggles clickability on each tab view from 0 to childCount - 1; with no activity or tabs it
     * does nothing.
     */
    private fun setTabsEnabled(enabled: Boolean) {
        baseKitActivity?.tabs?.let { tabs ->
            for (index in 0 until tabs.childCount) {
                tabs.getTabView(index).isClickable = enabled
            }
        }
    }

    override fun onDestroyView() {
        restoreToolbarTitle()
        baseKitActivity?.showTabs(false)
        super.onDestroyView()
    }

    override fun getLayoutId() =
            R.layout.fragment_my_messages
}
