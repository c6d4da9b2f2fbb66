/*
 * Shows a set of achievements as swipeable pages with a tab strip of icons above them, and a menu
 * item that opens a help page. newInstance packs the list and the starting page into the arguments
 * bundle, and the lazy fields read them back on first use. onActivityCreated wires the pager
 * first, then the tab strip, then the icon views, and that order matters.
 */
package ru.alsatia.reception.userprofile.achievements.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import kotlinx.android.synthetic.main.fragment_achievments_pager.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.userprofile.achievements.AchievementsPageTransformer
import ru.alsatia.reception.userprofile.achievements.adapters.AchievementsPagerAdapter
import ru.alsatia.reception.userprofile.achievements.model.Achievement
import ru.alsatia.reception.utils.imageview.load

class AchievementsPagerFragment : BaseFragment() {

    /**
     * Falls back to an empty list when no arguments were set, so the pager and the tab loop then
     * show nothing.
     */
    private val achievements: ArrayList<Achievement> by lazy {
        arguments?.getParcelableArrayList(ARG_ACHIEVEMENTS) ?: arrayListOf<Achievement>()
    }
    /**
     * With no arguments this is 0, and getInt also returns 0 when the key is missing, so the first
     * page opens.
     */
    private val position: Int by lazy {
        arguments?.getInt(ARG_POSITION) ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.achievements_label))
        viewPager.apply {
            adapter = AchievementsPagerAdapter(childFragmentManager, achievements)
            currentItem = position
            pageMargin = this.context.resources.getDimensionPixelSize(R.dimen.achievements_pager_margin)
            setPageMarginDrawable(R.drawable.achievements_pager_margin)
            setPageTransformer(false, AchievementsPageTransformer())
        }
        // Tabs exist only after this call, so it must come before createTabViews, where getTabAt
        // would otherwise return null.
        tabs.setupWithViewPager(viewPager)
        createTabViews()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_achievments_pager

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_achievements, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_achievements_help -> {
                // Returning true marks the item as handled, so the base class does not see it.
                getBaseKitActivity()?.loadPage(AchievementsAboutFragment())
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Gives tab i the icon loaded from achievements[i].url, so with three achievements tabs 0 to 2
     * each get their own image.
     */
    private fun createTabViews() {
        for (i in 0 until achievements.size) {
            val view = View.inflate(context, R.layout.item_tab_image, null)
            val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
            ivIcon.load(achievements[i].url)
            // The safe call skips any index that has no tab.
            tabs.getTabAt(i)?.customView = view
        }
    }

    companion object {

        const val ARG_ACHIEVEMENTS = "achievements"
        const val ARG_POSITION = "position"

        fun newInstance(achievements: List<Achievement>, position: Int): AchievementsPagerFragment {
            val fragment = AchievementsPagerFragment()
            val bundle = Bundle()
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            bundle.putParcelableArrayList(ARG_ACHIEVEMENTS, ArrayList(achievements))
            bundle.putInt(ARG_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
