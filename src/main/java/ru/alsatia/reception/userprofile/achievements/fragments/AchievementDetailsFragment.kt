/*
 * Shows one Achievement passed in through the fragment arguments. newInstance stores it in a
 * Bundle under ARG_ACHIEVEMENT, the lazy property reads it back, and onViewCreated fills the
 * title, description, score, progress bar and the first demand's checklist from it. If the
 * argument is missing, none of the views are filled.
 */
package ru.alsatia.reception.userprofile.achievements.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_achievement_details.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.userprofile.achievements.adapters.AchievementDetailAdapter
import ru.alsatia.reception.userprofile.achievements.model.Achievement

class AchievementDetailsFragment : BaseFragment() {

    /**
     * Read once, on first access; null when there are no arguments or nothing is stored under the
     * key.
     */
    private val achievement by lazy { arguments?.getParcelable<Achievement>(ARG_ACHIEVEMENT) }

    override fun getLayoutId(): Int = R.layout.fragment_achievement_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        achievement?.apply {
            requireView().tvTitle.text = name
            requireView().tvDescription.text = description

            // score and progress
            requireView().tvScore.text =
                    if (score > 0) context?.resources?.getQuantityString(R.plurals.plurals_score, score, score)
                    else getString(R.string.no_points)
            // The bar is set one above the stored progress, so a progress of 0 shows as 1.
            requireView().progressBar.progress = progress + 1

            // remain
            requireView().tvRemain.text = demands?.getOrNull(0)?.text

            // demands
            context?.let {
                val adapter = AchievementDetailAdapter(it)
                // Only the first demand's details are listed. sortedBy on the Boolean isDone puts
                // unfinished items (false) before finished ones (true). If demands is null or
                // empty, the list gets no adapter.
                demands?.getOrNull(0)?.details?.let { demands ->
                    adapter.update(demands.sortedBy { demand -> demand.isDone })
                    requireView().rvDetails.apply {
                        layoutManager = LinearLayoutManager(it)
                        this.adapter = adapter
                    }
                }
            }
        }
    }

    companion object {
        const val ARG_ACHIEVEMENT = "achievement"

        fun newInstance(achievement: Achievement) = AchievementDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_ACHIEVEMENT, achievement)
            }
        }
    }
}
