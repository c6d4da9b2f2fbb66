/*
 * Lists the user's achievements together with their total score and a completed-of-total counter.
 * onActivityCreated gets UserProfileViewModel, observes its achievements and userProfile data,
 * starts both loads and shows the loader. onAchievementsLoaded hides the loader, fills the adapter
 * and updates the counter, while onUserProfileLoaded sets the score. Tapping a row opens a pager
 * at that item, and the help menu item opens the about screen.
 */
package ru.alsatia.reception.userprofile.achievements.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_achievements.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.userprofile.achievements.adapters.AchievementsAdapter
import ru.alsatia.reception.userprofile.achievements.model.Achievement
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel

class AchievementsFragment : BaseFragment() {

    private lateinit var viewModel: UserProfileViewModel

    override fun getLayoutId(): Int = R.layout.fragment_achievements

    /**
     * Built on first access with onClick as the row handler. It stays null if there is no context
     * at that moment, and later updates are then skipped.
     */
    private val adapter by lazy {
        context?.let { AchievementsAdapter(it, ::onClick) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not called and the help item never appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().rvAchievements.apply {
            layoutManager = LinearLayoutManager(this@AchievementsFragment.context)
            adapter = this@AchievementsFragment.adapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(getString(R.string.achievements_label))
        setHomeArrow(true)

        viewModel = getViewModel(UserProfileViewModel::class.java)
        viewModel.run {
            // Both observers are tied to viewLifecycleOwner, so they stop receiving updates once
            // the fragment's view is destroyed.
            achievements.observe(viewLifecycleOwner, Observer(::onAchievementsLoaded))
            userProfile.observe(viewLifecycleOwner, Observer(::onUserProfileLoaded))
            loadUserProfile()
            loadAchievements()
        }
        // Only the achievements callback hides the loader; the profile result does not.
        requireView().rlLoader.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_achievements, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_achievements_help -> {
                baseKitActivity?.loadPage(AchievementsAboutFragment())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onAchievementsLoaded(achievements: List<Achievement>) {
        requireView().rlLoader.hide()
        adapter?.update(achievements)

        // Only achievements at exactly 100 count as completed. For example, 3 of 5 items at 100
        // passes 3 and 5 to the format string.
        val achievementCount = achievements.filter { it.progress == 100 }.size
        requireView().tvAchievementValues.text =
                getString(R.string.achievements_label_of_total, achievementCount, achievements.size)
    }

    private fun onUserProfileLoaded(userProfile: UserProfile) {
        requireView().tvPointValues.text = userProfile.special.score.toString()
    }

    /**
     * Finds the tapped item's position in the view model's current list by equality and opens the
     * pager on that list at that position. Does nothing if no list has been loaded yet.
     */
    internal fun onClick(achievement: Achievement) {
        viewModel.achievements.value?.let {
            val index = it.indexOf(achievement)
            baseKitActivity?.loadPage(AchievementsPagerFragment.newInstance(it, index))
        }
    }

    companion object {
        fun newInstance() = AchievementsFragment()
    }
}
