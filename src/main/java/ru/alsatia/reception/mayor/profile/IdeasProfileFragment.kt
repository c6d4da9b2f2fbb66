/*
 * Shows the first name from the idea profile in an editable field and saves changes through
 * IdeasProfileViewModel. The view model's loading flag, profile and update event are observed
 * first, and then the profile is requested. Swipe-to-refresh reloads the profile. The save menu
 * item sends an update only when the typed name differs from the loaded one, and goes straight
 * back otherwise. A true update event also navigates back.
 */
package ru.alsatia.reception.mayor.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.observe

import kotlinx.android.synthetic.main.fragment_idea_profile.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.kit.tools.Utils
import ru.alsatia.reception.mayor.profile.model.IdeaProfile
import ru.alsatia.reception.utils.getViewModel

class IdeasProfileFragment : BaseFragment() {

    private val viewModel: IdeasProfileViewModel by lazy {
        getViewModel(
            IdeasProfileViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // Pull-to-refresh repeats the initial load; its spinner is cleared by the loading observer
        // below once loading ends.
        this.view!!.swipeRefresh.setOnRefreshListener { viewModel.loadProfile() }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHomeArrow(true)
        setTitle(getString(R.string.mayor_idea_title))

        viewModel.loading.observe(viewLifecycleOwner) {
            // The full-screen loader shows only when the swipe spinner isn't already visible, so a
            // single indicator appears; when loading ends both are cleared.
            if (it) {
                // loader is not shown while swipe-to-refresh is active
                view!!.rlLoader.setVisible(
                    !view!!.swipeRefresh.isRefreshing
                )
            } else {
                view!!.rlLoader.hide()
                view!!.swipeRefresh.isRefreshing = false
            }
        }

        // Rebinds the field each time the view model publishes a profile, including the one
        // returned by an update.
        viewModel.ideaProfile.observe(viewLifecycleOwner, Observer(::onProfileLoaded))

        viewModel.updatingEvent.observe(viewLifecycleOwner) { event ->
            if (event.value == true) {
                // Closing the screen here means it is left only after updateProfile's response
                // arrives.
                baseKitActivity?.onBackPressed()
            }
        }


        viewModel.loadProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.item_menu_save -> {

                val name = view!!.etName.text.toString()
                // This is null when no profile has loaded or it lacks a first-name attribute, so
                // any typed text, even empty, counts as changed and is sent.
                val firstNameValue = viewModel.ideaProfile.value?.firstNameAttribute?.value

                if (firstNameValue != name) {
                    Utils.hideKeyboard(baseKitActivity)
                    viewModel.updateProfile(name)
                } else {
                    // The name is unchanged, so the screen closes without a request.
                    baseKitActivity?.onBackPressed()
                }

            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun onProfileLoaded(ideaProfile: IdeaProfile) {
        // Without a first-name attribute, the views keep whatever they showed before.
        ideaProfile.firstNameAttribute?.let {
            view!!.tvInfo.text = it.info
            view!!.etName.setText(it.value)
            // The field is editable only when the flag is exactly true; a null flag locks it.
            view!!.etName.isEnabled = it.editable == true
        }
    }

    override fun getLayoutId() =
        R.layout.fragment_idea_profile

    companion object {

        fun newInstance() = IdeasProfileFragment()

    }

}
