/*
 * Shows the debug screen as a three-page ViewPager holding the info page and two UiLogFragment
 * pages. It binds the pager to the host activity's tab strip so each page gets a titled tab. The
 * tab strip is configured here and hidden again when the view is torn down.
 */
package ru.alsatia.reception.debug.fragments

import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.base.BaseFragmentStateAdapter
import ru.alsatia.reception.debug.uilog.ui.UiLogFragment

class DebugFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_debug

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHomeArrow(true)
        setTitle(getString(R.string.debug_title))

        // The view must already be inflated, since requireView throws otherwise.
        val viewPager = requireView()
            .findViewById<ViewPager>(R.id.viewPager).apply {

                val fragments = arrayListOf<Fragment>(
                    DebugInfoFragment.newInstance(),
                    UiLogFragment.newInstance(1),
                    UiLogFragment.newInstance(2)
                )

                adapter = object : BaseFragmentStateAdapter(
                    childFragmentManager,
                    fragments
                ) {

                    // Titles are indexed by page position, so their order must match the fragments
                    // list: info, logs, network.
                    private val titles = ArrayList<String>().apply {

                                add(context.getString(R.string.debug_info))

                                add(context.getString(R.string.debug_logs))

                                add(context.getString(R.string.debug_network))
                    }

                    override fun getPageTitle(position: Int): CharSequence? = titles[position]
                }

                // ViewPager takes this margin in pixels, so it is not scaled by screen density.
                pageMargin = PAGE_MARGIN
            }

        baseKitActivity?.tabs?.apply {
            setTextColors(Color.WHITE, ContextCompat.getColor(context, R.color.black_owerlay_40))
            setSelectedIndicatorColors(Color.WHITE)
            setCentreTabs(false)
            // Tabs start on the first page, the info page.
            setCurrentItem(0, false)
            setViewPager(viewPager)
        }
    }

    override fun onDestroyView() {
        // The tab strip belongs to the activity, so it is hidden here rather than dropped with
        // this view.
        baseKitActivity?.showTabs(false)

        super.onDestroyView()
    }

    companion object {

        private const val PAGE_MARGIN = 30

        fun newInstance() = DebugFragment()
    }
}
