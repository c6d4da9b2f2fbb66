/*
 * Screen for sending a support message with optional photos. When the activity is created, it
 * binds a PhotosViewController to photosView, observes the support view model's success and
 * check-failure results, and fills the name and email fields from the loaded user profile. The
 * send menu item hides the keyboard and passes the three text fields plus the controller's photo
 * paths to sendFeedback. A non-blank success message shows an alert that closes the screen when
 * dismissed; a blank one closes it at once. Activity results, permission results and back presses
 * all go through the controller.
 */
package ru.alsatia.reception.support

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import kotlinx.android.synthetic.main.fragment_support.*
import kotlinx.android.synthetic.main.fragment_support.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.kit.tools.Utils
import ru.alsatia.reception.photos.view.PhotosViewController
import ru.alsatia.reception.support.viewmodel.SupportViewModel
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel

class SupportFragment : BaseFragment() {

    /**
     * Both view models are built lazily, on first use in onActivityCreated, with the layout's
     * progressBar passed as their loader.
     */
    private val viewModel by lazy { getViewModel(SupportViewModel::class.java, loader = progressBar) }

    private val userProfileViewModel by lazy { getViewModel(UserProfileViewModel::class.java, loader = progressBar) }

    /**
     * Assigned in onActivityCreated; the result and back-press callbacks below read it, so one
     * arriving earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var controller: PhotosViewController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the send item never appears.
        setHasOptionsMenu(true)
    }

    override fun getLayoutId() = R.layout.fragment_support

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)
        setTitle(getString(R.string.mr_support_header))

        // The controller is bound to photosView and later supplies the photo paths sent with the
        // feedback.
        controller = PhotosViewController(this, requireView().photosView)

        viewModel.apply {
            // Observers use viewLifecycleOwner, so they stop receiving updates once the fragment's
            // view is destroyed.
            getSuccessMessage().observe(viewLifecycleOwner) { onFeedbackSent(it) }
            // Only a non-null value inside the failure event shows an alert-styled Crouton; a null
            // value is ignored.
            getCheckFailed().observe(viewLifecycleOwner) { it.value?.let { text -> Crouton.showText(activity, text, Style.ALERT) } }
        }

        userProfileViewModel.apply {
            userProfile.observe(viewLifecycleOwner) { updateProfileFields(it) }
            // Loading starts after the observer is attached, and its result fills the name and
            // email fields.
            loadUserProfile()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_send, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_send -> {
                Utils.hideKeyboard(activity)
                // Arguments go in the order message, email, name, photo paths.
                viewModel.sendFeedback(
                        etMessageText.text.toString(),
                        etUserEmail.text.toString(),
                        etUserName.text.toString(),
                        controller.getPhotosPaths()
                )
                // Returning true marks the send item as handled.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for requests that the controller started come back to the fragment, so they are
        // passed on to it.
        controller.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun updateProfileFields(userProfile: UserProfile) {
        userProfile.personal.let {
            // Profile values overwrite anything the user has already typed into the name and email
            // fields.
            this@SupportFragment.etUserName.setText(it.fullName)
            this@SupportFragment.etUserEmail.setText(it.email)

            l("profile loaded", it.toString())
        }
    }

    private fun onFeedbackSent(successMessage: String) {
        Stats.log("feedback sent successfully: $successMessage")
        // A message such as "  " is blank, so no alert is shown and the screen closes immediately.
        if (successMessage.isNotBlank()) {
            HandyAlert()
                .setMessage(successMessage)
                .setCancelable(false)
                .showAlert(context) {
                    activity?.onBackPressed()
                }
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        // The boolean from closeIfOpen is returned unchanged as this fragment's answer to the back
        // press.
        return controller.closeIfOpen()
    }

    companion object {

        private const val TAG = "support"

        fun newInstance(): SupportFragment = SupportFragment()

    }

    /**
     * Writes an info entry to UiLog under the support tag, with optional extra info.
     */
    private fun l(s: String, info: String? = null) { UiLog.i(TAG, s, info) }

}
