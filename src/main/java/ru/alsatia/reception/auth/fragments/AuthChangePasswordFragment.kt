/*
 * Screen for changing the password, with old, new and confirmation fields. On creation the three
 * fields slide in one after another. A shared watcher compares the confirmation with the new
 * password and shows a match indicator. The save menu item hides the keyboard and validates the
 * three values with PasswordChangeChecker. A validation error appears as a crouton; otherwise
 * AuthViewModel.changePassword is called. A later notify event from the view model shows a success
 * alert whose callback goes back.
 */
package ru.alsatia.reception.auth.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_change_password.*
import ru.alsatia.reception.R
import ru.alsatia.reception.auth.PasswordChangeChecker
import ru.alsatia.reception.auth.viewmodel.AuthViewModel
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.basekit.tools.h
import ru.alsatia.reception.extensions.asText
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.animations.animateSlideFromDirection
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showCrouton

class AuthChangePasswordFragment: BaseFragment() {

    /**
     * The view model is resolved lazily on first use, which happens after the fragment is
     * attached.
     */
    private val viewModel by lazy { getViewModel(AuthViewModel::class.java) }
    private val passwordChangeChecker = PasswordChangeChecker()

    override fun getLayoutId(): Int = R.layout.fragment_change_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the save item never appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One watcher is attached to both the new and the confirmation field, so editing either
        // one re-runs the comparison. The old-password field is not watched.
        val textWatcher = PasswordWatcher()
        etNewPassword.addTextChangedListener(textWatcher)
        etPassword.addTextChangedListener(textWatcher)
        val views = arrayListOf(cetOldPassword, cetNewPassword, cetPassword)
        views.forEachIndexed { index, customEditText ->
            customEditText.setIcon(0)
            // Durations are staggered by index: 200, 300 and 400 ms for the old, new and
            // confirmation fields.
            customEditText.animateSlideFromDirection(0, 1, ANIM_DISTANCE,
                    ANIM_MIN_DURATION + (index * 100))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)
        setTitle(getString(R.string.change_password))
        initDefaultLoading(viewModel, rlLoader)
        // The event's value is not read, so any emission shows the alert. Dismissing it presses
        // back, which leaves this screen. The observer is tied to the view lifecycle, so it stops
        // when the view is destroyed.
        viewModel.notify.observe(viewLifecycleOwner, Observer<OneTimeEvent<Boolean>> {
            HandyAlert().setMessage(R.string.succeeded_change)
                    .showAlert(context) { baseKitActivity?.onBackPressed() }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem)
            = when (item.itemId) {
        R.id.item_menu_save -> {
            h.hideKeyboard(baseKitActivity)
            // Returning true marks the save item as handled.
            checkAndUpdatePasswords(); true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun checkAndUpdatePasswords() {
        val oldPassword = etOldPassword.asText()
        val newPassword = etNewPassword.asText()
        // With no context, nothing is validated or sent. A null error means all checks passed.
        context?.let { context ->
            val error = passwordChangeChecker.getError(context, oldPassword, newPassword, etPassword.asText())
            if (error != null) {
                baseKitActivity?.showCrouton(error)
            } else {
                viewModel.changePassword(oldPassword, newPassword)
            }
        }
    }

    private inner class PasswordWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // An empty confirmation hides the indicator. Otherwise equality decides its state: for
            // example, new "abc" with confirmation "abc" shows the true icon and clears the text,
            // while confirmation "abd" shows the not-true icon and the not_equals text.
            if (etPassword.length() == 0) tvCheck.hide()
            else {
                if (etPassword.asText() == etNewPassword.asText()) {
                    tvCheck.show()
                    tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pass_true,
                            0, 0, 0)
                    tvCheck.text = ""
                } else {
                    tvCheck.show()
                    tvCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pass_not_true,
                            0, 0, 0)
                    tvCheck.setText(R.string.not_equals)
                }
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    companion object {
        /**
         * Distance passed to animateSlideFromDirection for each field.
         */
        const val ANIM_DISTANCE = 500f
        const val ANIM_MIN_DURATION = 200L
    }
}
