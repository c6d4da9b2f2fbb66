/*
 * Static help screen for achievements whose only behaviour is setting the toolbar title once the
 * activity is created.
 */
package ru.alsatia.reception.userprofile.achievements.fragments

import android.os.Bundle

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment

class AchievementsAboutFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_achievements_about

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        setTitle(getString(R.string.upscore_help_header))
    }
}
