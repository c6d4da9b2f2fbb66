/*
 * Shows an about screen with a fixed version label, links to four info pages, and four
 * notification switches bound to the user profile. Once the activity exists, a
 * UserProfileViewModel is built with the screen's progress bar, profile data sets the switches,
 * and a profile load starts. Pressing back or the wizard menu item sends the switches' current
 * states as a subscriptions update. When the view model then reports SUBSCRIPTIONS_UPDATED, the
 * toTutorial flag set by that action decides whether the tutorial page opens or the back stack
 * pops. The store menu item opens the rating URL instead.
 */
package ru.alsatia.reception.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.infopages.activities.InfoPageActivity
import ru.alsatia.reception.tutorial.fragments.TutorialFragment
import ru.alsatia.reception.userprofile.model.Subscriptions
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.model.api.SpecialBody
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel

class AboutFragment : BaseFragment() {

    private lateinit var viewModel: UserProfileViewModel
    /**
     * Set by whichever action last called updateProfile: true for the wizard item, false for back;
     * it is read only when the update event arrives.
     */
    private var toTutorial: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_about

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setHomeArrow(true)
        requireView().findViewById<TextView>(R.id.tvAppVersion).apply {
            text = getString(
                R.string.about_version,
                "4.21.3"
            )
        }
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            InfoPageActivity.launchInfoPage(activity as Context, "Agreement")
        }
        requireView().findViewById<TextView>(R.id.tvReglament).setOnClickListener {
            InfoPageActivity.launchInfoPage(activity as Context, "Reglament")
        }
        requireView().findViewById<TextView>(R.id.tvRules).setOnClickListener {
            InfoPageActivity.launchInfoPage(activity as Context, "Eula")
        }
        requireView().findViewById<TextView>(R.id.tvFaq).setOnClickListener {
            InfoPageActivity.launchInfoPage(activity as Context, "Faq")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The progress bar is looked up from the view and handed over as the loader, so the view
        // must already exist here.
        viewModel = getViewModel(
            UserProfileViewModel::class.java,
            loader = requireView().findViewById<ProgressBar>(R.id.progressBar)
        )
        viewModel.userProfile.observe(viewLifecycleOwner, Observer(::updateSwitches))

        // Only SUBSCRIPTIONS_UPDATED is acted on; any other event value is ignored.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            if (event.value == UserProfileViewModel.Event.SUBSCRIPTIONS_UPDATED) {
                if (toTutorial) baseKitActivity?.loadPage(TutorialFragment.newInstance(true))
                else fragmentManager?.popBackStack()
            }
        }
        viewModel.loadUserProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_about_app, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_about_app_wizard -> {
                // The flag is set before the update is sent, so the event handler opens the
                // tutorial instead of popping the back stack.
                toTutorial = true
                updateProfile()
                true
            }
            R.id.menu_about_app_store -> {
                startActivity(Intent(Intent.ACTION_VIEW, RATE_APP_URL)); true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The sms, push and email switches mirror the subscriptions fields, while the email-portal
     * switch mirrors special.getGorodNews.
     */
    private fun updateSwitches(userProfile: UserProfile) {
        requireView().findViewById<SwitchCompat>(R.id.cbSms)
            .isChecked = userProfile.subscriptions.sms
        requireView().findViewById<SwitchCompat>(R.id.cbPush)
            .isChecked = userProfile.subscriptions.push
        requireView().findViewById<SwitchCompat>(R.id.cbEmail)
            .isChecked = userProfile.subscriptions.email
        requireView().findViewById<SwitchCompat>(R.id.cbEmailPortal)
            .isChecked = userProfile.special.getGorodNews
    }

    /**
     * Reads the four switches back into a Subscriptions and a SpecialBody, mirroring
     * updateSwitches, and returns the view model's Boolean unchanged.
     */
    private fun updateProfile(): Boolean {
        return viewModel.updateUserProfileSubscriptions(
            Subscriptions(
                sms = requireView().findViewById<SwitchCompat>(R.id.cbSms).isChecked,
                email = requireView().findViewById<SwitchCompat>(R.id.cbEmail).isChecked,
                push = requireView().findViewById<SwitchCompat>(R.id.cbPush).isChecked
            ),
            SpecialBody(requireView().findViewById<SwitchCompat>(R.id.cbEmailPortal).isChecked)
        )
    }

    /**
     * Clears toTutorial so a completed update pops the back stack, and returns the negation of
     * updateProfile's result to the caller.
     */
    override fun onBackPressed(): Boolean {
        toTutorial = false
        return !updateProfile()
    }

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }

        private val RATE_APP_URL = Uri.parse("https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER")
    }
}
