/*
 * Supplies one AchievementDetailsFragment per achievement to a ViewPager, creating each fresh
 * through newInstance. FragmentStatePagerAdapter keeps only nearby fragments and saves the state
 * of those it removes.
 */
package ru.alsatia.reception.userprofile.achievements.adapters

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.userprofile.achievements.fragments.AchievementDetailsFragment
import ru.alsatia.reception.userprofile.achievements.model.Achievement

class AchievementsPagerAdapter(fm: FragmentManager, private val achievements: List<Achievement>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): AchievementDetailsFragment {
        return AchievementDetailsFragment.newInstance(achievements[position])
    }

    override fun getCount(): Int {
        return achievements.size
    }

    /**
     * An IndexOutOfBoundsException from the base removal is logged with the position and list size
     * instead of being thrown.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        try {
            super.destroyItem(container, position, obj)
        } catch (e: IndexOutOfBoundsException) {
            UiLog.e("achievements pager", "destroy position = $position, list size = ${achievements.size}", e)
        }
    }
}
