/*
 * Shows a login form whose login button is enabled only while both the login and password fields
 * hold text, with a clear icon per field that is visible only while that field is non-empty.
 * Pressing the button passes both texts to MayorMosRuAuthViewModel.auth, and the fragment then
 * reacts to that view model's error and auth events. A successful auth reads the user profile,
 * requested when the activity is created, and either opens the agreements page or finishes the
 * activity with RESULT_OK. Error messages are parsed as HTML and shown in an alert whose links are
 * made clickable.
 */
package ru.alsatia.reception.mayor.mosru.auth.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.extensions.asText
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.mayor.mosru.agreements.ui.fragment.MayorAgreementsFragment
import ru.alsatia.reception.mayor.mosru.auth.MayorMosRuAuthViewModel
import ru.alsatia.reception.mayor.mosru.link.ui.fragment.MayorMosRuLinkFragment
import ru.alsatia.reception.mayor.mosru.ui.activity.MayorMosRuActivity
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel

class MayorMosRuAuthFragment : BaseFragment() {

    private val userProfileViewModel: UserProfileViewModel
            by lazy { getViewModel(UserProfileViewModel::class.java) }

    private val viewModel: MayorMosRuAuthViewModel
            by lazy { getViewModel(MayorMosRuAuthViewModel::class.java) }

    /**
     * One instance is attached to both fields, so an edit in either one re-checks both.
     */
    private val loginButtonAccessibilityValidator = LoginButtonAccessibilityValidator()

    override fun getLayoutId() = R.layout.fragment_mayor_profile_mos_ru_auth

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.etLogin).addTextChangedListener(loginButtonAccessibilityValidator)
        val etLogin = requireView().findViewById<EditText>(R.id.etLogin)
        val clearLoginButton = requireView().findViewById<ImageView>(R.id.clearLogin)
        etLogin.addTextChangedListener(ClearButtonTextWatcher(clearLoginButton))
        requireView().findViewById<EditText>(R.id.etPassword).addTextChangedListener(loginButtonAccessibilityValidator)
        val etPassword = requireView().findViewById<EditText>(R.id.etPassword)
        val clearPasswordButton = requireView().findViewById<ImageView>(R.id.clearPassword)
        etPassword.addTextChangedListener(ClearButtonTextWatcher(clearPasswordButton))
        // Setting empty text fires both watchers, so clearing a field also hides its icon and
        // disables the login button.
        requireView().findViewById<ImageView>(R.id.clearLogin).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etLogin).setText("")
        }
        requireView().findViewById<ImageView>(R.id.clearPassword).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPassword).setText("")
        }
        requireView().findViewById<Button>(R.id.btnLogin).setOnClickListener { onLoginButtonClicked(it) }
        // No text change has fired yet at this point, so the button state is set once by hand;
        // with both fields empty the button starts disabled.
        loginButtonAccessibilityValidator.handleCurrentState()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHomeArrow(true)
        setTitle(getString(R.string.mayor_idea_title))
        initDefaultLoading(viewModel, requireView().findViewById<RelativeLayout>(R.id.rlLoader))

        viewModel.error.observe(viewLifecycleOwner,
                Observer {
                    onShowError(it)
                }
        )
        viewModel.authEvent.observe(viewLifecycleOwner,
                Observer {
                    onAuthSuccess(it)
                }
        )

        // If the profile is still null when the auth event arrives, onAuthSuccess does nothing, so
        // a successful login leads nowhere until the profile is there.
        userProfileViewModel.loadUserProfileQuietly()
    }

    /**
     * Only a null event value is ignored; any non-null value, true or false, goes on to the
     * profile check.
     */
    private fun onAuthSuccess(event: OneTimeEvent<Boolean>) {
        if (event.value != null) {
            val userProfile = userProfileViewModel.userProfile.value
            if (userProfile != null) {
                // Agreements open only if the profile has not accepted them and the activity asks
                // for them; for example, with ideaAgreementAccepted false but a host that is not
                // MayorMosRuActivity, the activity finishes with RESULT_OK.
                if (!userProfile.special.ideaAgreementAccepted && needToShowAgreements()) {
                    getBaseKitActivity()?.loadPage(MayorAgreementsFragment.newInstance())
                } else {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }
    }

    private fun onShowError(message: OneTimeEvent<String>) {
        val value = message.value
        if (value != null) {
            val alertDialog = HandyAlert()
                    .setMessage(Html.fromHtml(value))
                    .showAlert(context)

            // showAlert may return null; the message TextView is found by the platform message id
            // so its links can respond to taps.
            alertDialog?.findViewById<View>(android.R.id.message)?.let {
                enableLinkClickHandling(it)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow loads the link page through the base activity and consumes the
                // event; every other item goes to the superclass.
                getBaseKitActivity()?.loadPage(MayorMosRuLinkFragment.newInstance())
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun onLoginButtonClicked(view: View) {
        viewModel.auth(requireView().findViewById<EditText>(R.id.etLogin).asText(), requireView().findViewById<EditText>(R.id.etPassword).asText())
    }

    private fun needToShowAgreements(): Boolean {
        // Gives false when the fragment is detached or the host is a different activity type.
        return (activity as? MayorMosRuActivity)?.needToShowAgreements() == true
    }

    private inner class LoginButtonAccessibilityValidator : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            handleCurrentState()
        }

        fun handleCurrentState() {
            requireView().findViewById<Button>(R.id.btnLogin)?.isEnabled = isAuthFieldsFilled()
        }

        /**
         * Both views are checked for null before their text is read; any character, including a
         * single space, counts as filled.
         */
        private fun isAuthFieldsFilled() =
                requireView().findViewById<EditText>(R.id.etLogin) != null &&
                        requireView().findViewById<EditText>(R.id.etPassword) != null &&
                        requireView().findViewById<EditText>(R.id.etLogin).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.etPassword).text.isNotEmpty()
    }

    /**
     * Visibility follows only whether the text is empty; the click that clears the field is set in
     * onViewCreated.
     */
    private inner class ClearButtonTextWatcher(private val clearButton: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            clearButton.setVisible(s.isNotEmpty())
        }
    }

    companion object {
        /**
         * Anything other than a TextView is left untouched.
         */
        private fun enableLinkClickHandling(view: View) = (view as? TextView)?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        fun newInstance() = MayorMosRuAuthFragment()
    }
}
