/*
 * Feeds a fixed list of tutorial step fragments to a ViewPager, which asks for pages by index and
 * for their count.
 */
package ru.alsatia.reception.tutorial.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import ru.alsatia.reception.tutorial.fragments.TutorialStepFragment

class TutorialPagerAdapter(fm: FragmentManager, fragments: List<TutorialStepFragment>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Copied into a new list, so later changes to the caller's list do not change the pages.
     */
    private val fragments: ArrayList<TutorialStepFragment> = ArrayList(fragments)

    override fun getItem(position: Int): TutorialStepFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
