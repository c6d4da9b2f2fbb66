/*
 * Runs the sign-in screen. It wires the login and password fields and the help, registration,
 * restore and support controls, and passes the credentials to AuthViewModel. A login notification
 * makes UserProfileViewModel load the profile quietly, and when that profile arrives MainActivity
 * opens and the current activity finishes. Registration and restoring run in AuthToolsActivity.
 * When either returns OK, its phone number and password fill the fields and login fires by itself,
 * and fromRegister records which path led there.
 */
package ru.alsatia.reception.auth.fragments

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_auth.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.auth.InputSessionAlertDialog
import ru.alsatia.reception.auth.activities.AuthToolsActivity
import ru.alsatia.reception.auth.viewmodel.AuthViewModel
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.extensions.asText
import ru.alsatia.reception.mainpage.MainActivity
import ru.alsatia.reception.support.SupportFragment
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.isBackdoor
import ru.alsatia.reception.utils.showAlert

class AuthFragment : BaseFragment() {

  private lateinit var viewModel: AuthViewModel
  private lateinit var profileViewModel: UserProfileViewModel
  /**
   * Set in onActivityResult and sent to MainActivity under FROM_REGISTER_KEY; it is true only when
   * the last OK result came from registration.
   */
  private var fromRegister = false

  override fun getLayoutId(): Int = R.layout.fragment_auth

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().ivQuestion.setOnClickListener {
      showAlert(context, R.string.login_info)
    }

    // One watcher serves both fields, so editing either one re-checks canLogIn and enables or
    // disables the login button.
    AuthInputWatcher().apply {
      requireView().etLogin.addTextChangedListener(this)
      requireView().etPassword.addTextChangedListener(this)
    }

    requireView().btnRegister.setOnClickListener { launchRegistration() }
    requireView().btnRestorePassword.setOnClickListener { launchRestoring() }
    requireView().tvSupport.setOnClickListener { launchSupport() }
    // The lambda reads viewModel when clicked, not when set, so it uses the instance assigned
    // later in onActivityCreated.
    requireView().btnLogin.setOnClickListener { viewModel.logIn(requireView().cetLogin.text, requireView().etPassword.asText()) }

    if (isBackdoor) {
      requireView().llLogo.setOnClickListener { showSessionDialog() }
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      (activity as? AppCompatActivity)?.window?.apply {
        statusBarColor = ContextCompat.getColor(context, R.color.rec_authorization_background_begin)
      }
    }
    // Both view models get the same rlLoader view as their loader.
    viewModel = getViewModel(AuthViewModel::class.java, loader = requireView().rlLoader)
    profileViewModel = getViewModel(UserProfileViewModel::class.java, loader = requireView().rlLoader)
    // Any login notification triggers a quiet profile load, and each profile emitted after that
    // leads to launchMain.
    viewModel.notify.observe(viewLifecycleOwner, Observer<OneTimeEvent<Boolean>> { profileViewModel.loadUserProfileQuietly() })
    profileViewModel.userProfile.observe(viewLifecycleOwner, Observer<UserProfile> { launchMain() })
  }

  private fun launchRestoring() {
    openToolFragment(AuthRestoringFragment::class.java, REQUEST_RESTORE)
  }

  private fun launchRegistration() {
    openToolFragment(AuthRegistrationFragment::class.java, REQUEST_REGISTER)
  }

  private fun launchSupport() {
    AuthToolsActivity.launch(activity, SupportFragment::class.java)
  }

  private fun launchMain() {
    context?.also {
      val intent = Intent(it, MainActivity::class.java)
      intent.putExtra(FROM_REGISTER_KEY, fromRegister)
      it.startActivity(intent)
    }
    activity?.finish()
  }

  private fun showSessionDialog() {
    context?.also { InputSessionAlertDialog(it, viewModel::onSessionReceived).show() }
  }

  /**
   * Prefills the tool screen with the current login text under "msisdn"; the tool's result comes
   * back to onActivityResult with requestCode.
   */
  private fun openToolFragment(fragmentClass: Class<out Fragment>, requestCode: Int) {
    val extras = Bundle()
    extras.putString("msisdn", requireView().cetLogin.text)
    AuthToolsActivity.launch(activity, fragmentClass, requestCode, extras)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      // Assigned before the login click below, so launchMain, reached later through the observers,
      // sends the right flag. An OK result for any other request code resets it to false.
      fromRegister = requestCode == REQUEST_REGISTER
      if (requestCode == REQUEST_RESTORE || fromRegister) {
        // Missing extras become empty strings; callOnClick then runs the login listener straight
        // away.
        requireView().cetLogin.setText(data?.getStringExtra("msisdn") ?: "")
        requireView().etPassword.setText(data?.getStringExtra("password") ?: "")
        requireView().btnLogin.callOnClick()
      }
    }
  }

  private inner class AuthInputWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
      requireView().btnLogin.isEnabled = canLogIn()
    }
  }

  /**
   * Example: an 11-character login with password "a" enables the button, while a 10-character
   * login or an empty password disables it.
   */
  private fun canLogIn(): Boolean = requireView().cetLogin.text?.length == LOGIN_LENGTH
      && requireView().etPassword.asText().isNotEmpty()

  companion object {

    const val FROM_REGISTER_KEY = "fromRegister"
    const val LOGIN_LENGTH = 11

    const val PASSWORD_LENGTH_MIN = 0
    const val REQUEST_RESTORE = 6732
    const val REQUEST_REGISTER = 6733

    fun newInstance(): AuthFragment = AuthFragment()
  }

}
