/*
 * Shows the welcome form that follows sign-in. The Save button is enabled only when the base form
 * is valid and both agreement boxes are checked. Save updates the profile when the view model's
 * current profile has userExist set, and otherwise creates one. A PERSONAL_AND_ADDRESS_UPDATED or
 * USER_CREATED event then loads MainFragment. Back press logs out through AuthViewModel, and its
 * notify event relaunches AuthActivity and finishes the host activity.
 */
package ru.alsatia.reception.userprofile.personal.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import ru.alsatia.reception.R
import ru.alsatia.reception.auth.activities.AuthActivity
import ru.alsatia.reception.auth.viewmodel.AuthViewModel
import ru.alsatia.reception.mainpage.MainFragment
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel

class PersonalWelcomeFragment : BasePersonalFragment() {

    private lateinit var authViewModel: AuthViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_personal_welcome
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both checkboxes share this one listener, which ignores its arguments and only re-runs
        // invalidateInput, so toggling either box recomputes the Save button state.
        val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { compoundButton, b -> invalidateInput() }
        // This is null when no arguments bundle is set, and the == true check below treats null
        // the same as false.
        val fromRegister = arguments?.getBoolean(FROM_REGISTER)
        requireView().findViewById<CheckBox>(R.id.cbAgreeRules).setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<CheckBox>(R.id.cbAgreeUserAgreement).setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            // A missing profile, or a null userProfile value, counts as no existing user, so the
            // click falls through to createProfile.
            val userExist = viewModel.userProfile.value?.userExist ?: false
            if (userExist) {
                updateUserProfile()
            }
            else {
                viewModel.createProfile(getPersonalBody(), getAddressBody())
            }
        }
        if (fromRegister == true) {
            // The long congratulation text is built from two string resources joined together, and
            // it replaces the default text only for the registration flow.
            var congratsText = (context?.getString(R.string.mr_congrats_long) ?: "")
                    .plus(context?.getString(R.string.mr_congrats_long_second_part))
            requireView().findViewById<TextView>(R.id.tvCongrats).text = congratsText
            requireView().findViewById<TextView>(R.id.tvCongratsTitle).visibility = View.VISIBLE
        }

        // This is set whether or not fromRegister is true, so links in tvCongrats stay clickable
        // in both flows.
        requireView().findViewById<TextView>(R.id.tvCongrats).movementMethod = LinkMovementMethod.getInstance()
        hs.setTextViewHTML(activity, requireView().findViewById(R.id.tvRules), getString(R.string.agree_eula))
        hs.setTextViewHTML(activity, requireView().findViewById(R.id.tvAgreement), getString(R.string.user_agreement))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // authViewModel is lateinit and is assigned only here, so onBackPressed reaching it before
        // this point would throw UninitializedPropertyAccessException.
        authViewModel = getViewModel(AuthViewModel::class.java, loader = requireView().findViewById(R.id.rlLoader))
        authViewModel.notify.observe(viewLifecycleOwner, Observer {
            // Any non-null event value, whatever it holds, relaunches authentication, which is how
            // the logout started in onBackPressed finishes the screen.
            it.value?.let {
                AuthActivity.launch(context)
                baseKitActivity?.finish()
            }
        })
        viewModel.events.observe(viewLifecycleOwner, Observer {
            // Any other event is ignored by this screen.
            when (it.value) {
                UserProfileViewModel.Event.PERSONAL_AND_ADDRESS_UPDATED,
                UserProfileViewModel.Event.USER_CREATED -> baseKitActivity?.loadPage(MainFragment.newInstance(), false)
                else -> {}
            }
        })
    }

    override fun invalidateInput() {
        requireView().findViewById<AppCompatButton>(R.id.btnSave).isEnabled = isInputValid()
    }

    /**
     * The checkboxes are read only when the base checks pass, because && short-circuits.
     */
    override fun isInputValid(notify: Boolean): Boolean {
        return super.isInputValid(notify) && requireView().findViewById<CheckBox>(R.id.cbAgreeRules).isChecked &&
                requireView().findViewById<CheckBox>(R.id.cbAgreeUserAgreement).isChecked
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press; leaving the screen happens later, through the
        // notify observer.
        authViewModel.logOut()
        return true
    }

    companion object {
        private const val FROM_REGISTER = "fromRegister"
        /**
         * The flag defaults to false, so callers outside registration get the plain text.
         */
        fun newInstance(fromRegister: Boolean = false): Fragment {
            val bundle = Bundle()
            bundle.putBoolean(FROM_REGISTER, fromRegister)
            return PersonalWelcomeFragment().apply {
                arguments = bundle
            }
        }
    }
}
