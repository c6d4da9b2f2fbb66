/*
 * Loads the user profile, then shows an account-linking web page in a child WebViewFragment, using
 * the profile's ssoid. A listener watches for the page to finish loading the redirect address. It
 * marks the user linked through the view model when that address carries the linked flag, and
 * shows a toast either way. A USER_LINKED event from the view model closes the screen by pressing
 * back.
 */
package ru.alsatia.reception.userprofile.fragments

import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.Observer
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.base.WebViewFragment
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showToast

class JoinAccFragment : BaseFragment() {

    private val viewModel by lazy {
        getViewModel(
                UserProfileViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_container

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHomeArrow(true)
        setTitle(getString(R.string.join_accs))

        // Every profile emission reaches openWebPage, which adds the web view at most once.
        viewModel.userProfile.observe(viewLifecycleOwner, Observer { userProfile ->
            openWebPage(userProfile.personal.ssoid)
        })
        viewModel.loadUserProfile()

        viewModel.events.observe(viewLifecycleOwner,
                Observer<OneTimeEvent<UserProfileViewModel.Event>> { viewModelEvent ->
                    when (viewModelEvent.value) {
                        UserProfileViewModel.Event.USER_LINKED -> activity?.onBackPressed()
                        else -> {}
                    }
                })
    }

    private fun openWebPage(ssoid: String) {
        // A WebViewFragment already in content_frame gets a new listener instead of a second copy
        // being added.
        val shown = childFragmentManager.findFragmentById(R.id.content_frame) as? WebViewFragment
        if (shown != null) {
            shown.pageListener = OnJointListener()
            return
        }
        var url = BASE_URL
        url += REDIRECT_URL
        url += "&ssoid=$ssoid"

        val fragment = WebViewFragment.newInstance(url)
        fragment.pageListener = OnJointListener()
        childFragmentManager
                .beginTransaction()
                .add(R.id.content_frame, fragment)
                .commit()
    }

    // Intercepts the redirect back to the app and reports whether the accounts were linked
    private inner class OnJointListener : WebViewFragment.OnUrlPageListener {

        override fun onPageFinished(view: WebView, url: String): Boolean {
            // Returns true only for the redirect address; other pages return false.
            if (url.startsWith(REDIRECT_URL)) {
                if (url.contains(LINKED)) {
                    viewModel.updateUserLinked()
                    showToast(context, R.string.acc_joined)
                } else {
                    showToast(context, R.string.acc_not_joined)
                }
                return true
            } else {
                return false
            }
        }
    }

    companion object {

        private const val BASE_URL = "https://gorod.mos.ru/mobile.php?show=instruction" +
                "&redirect_url="
        private const val REDIRECT_URL = "http://mpjoinaccs"
        private const val LINKED = "linked=1"

        fun newInstance() = JoinAccFragment()
    }
}
