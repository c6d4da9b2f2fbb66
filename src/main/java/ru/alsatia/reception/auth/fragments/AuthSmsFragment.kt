/*
 * Drives a two-step SMS verification screen: the user first enters a phone number to request a
 * code, then types the received code and a password. All three inputs share one text watcher that
 * enables the buttons only when their lengths meet fixed limits. Button taps pass the raw field
 * text and the subclass's codeAction to AuthSmsViewModel, whose viewState LiveData then decides
 * what the screen shows. viewModel is assigned only in onActivityCreated, so the click handlers
 * set up in onViewCreated depend on that having run. On DONE the activity returns the number and
 * password as result extras and finishes.
 */
package ru.alsatia.reception.auth.fragments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_sms.*

import ru.alsatia.reception.R
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel.CodeAction
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel.ViewState
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.kit.tools.Utils
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showAlert

abstract class AuthSmsFragment : BaseFragment() {

    companion object {
        const val PHONE_NUMBER_LENGTH   = 11
        const val SMS_CODE_LENGTH       = 5
        const val PASSWORD_MIN_LENGTH   = 5
        const val ANIMATION_DURATION    = 300L
    }

    /**
     * Subclasses supply the action sent with every request and the string resource ids for the
     * header, hint and final success alert.
     */
    abstract val codeAction: CodeAction;

    abstract val successAlert: Int

    abstract val title: Int
    abstract val hint: Int

    private lateinit var viewModel: AuthSmsViewModel

    /**
     * Read once from the "msisdn" argument; it is null when no arguments or no such key exist.
     */
    private val msisdn: String? by lazy { arguments?.getString("msisdn") }

    override fun getLayoutId(): Int = R.layout.fragment_sms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cetPhoneNumber.setText(msisdn)
        tvHeader.setText(title)
        tvHint.setText(hint)

        // A single watcher serves all three fields, so any edit re-checks both buttons together.
        val textWatcher = SmsInputTextWatcher()
        cetPhoneNumber.addTextChangedListener(textWatcher)
        cetRegSmsCode.addTextChangedListener(textWatcher)
        cetRegPassword.addTextChangedListener(textWatcher)

        // Next and resend send the same request; only the view model's resulting state tells the
        // two apart.
        btnNext.setOnClickListener { requestCode() }
        tvRegResend.setOnClickListener { requestCode() }
        btnLogin.setOnClickListener { sendCodeAndPassword() }

        // Runs once up front so a prefilled 11-character number enables Next before any typing.
        invalidateButtons()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Hide ActionBar
        getBaseKitActivity()?.supportActionBar?.hide()

        // Set statusbar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getBaseKitActivity()?.window?.apply {
                statusBarColor = ContextCompat.getColor(context, R.color.rec_authorization_background_begin)
            }
        }

        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        viewModel = getViewModel(AuthSmsViewModel::class.java, loader = rlLoader).apply {
            viewState.observe(viewLifecycleOwner, Observer(this@AuthSmsFragment::onViewStateChanged))
        }
    }

    private fun onViewStateChanged(viewState: AuthSmsViewModel.ViewState) {
        when (viewState) {
            ViewState.REQUEST_CODE -> {
                llNumber.show()
                llPassword.hide()
            }
            ViewState.SEND_CODE_AND_PASSWORD -> {
                Utils.hideKeyboard(activity)
                switchStatesWithAnimation()
            }
            ViewState.REREQUEST_CODE -> {
                showAlert(context, R.string.alert_code_sended)
            }
            // The alert is not cancelable, so its callback is the only way on, and it reads the
            // fields' text at that moment.
            ViewState.DONE -> {
                HandyAlert()
                    .setMessage(successAlert)
                    .setCancelable(false)
                    .showAlert(context) {
                        with(activity) {
                            this?.setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra("msisdn", cetPhoneNumber.text.toString())
                                putExtra("password", cetRegPassword.text.toString())
                            })
                        }
                        activity?.finish()
                    }
            }
        }
    }

    private fun requestCode() {
        // Hands over the Editable itself rather than a String copy.
        val number = cetPhoneNumber.text
        viewModel.requestCode(number, codeAction)
    }

    private fun sendCodeAndPassword() {
        val number = cetPhoneNumber.text
        val code = cetRegSmsCode.text
        val password = cetRegPassword.text

        viewModel.sendCodeAndPassword(number, code, password, codeAction)
    }

    /**
     * Slides the number panel off to the left while the password panel enters from the right. With
     * width 1080 px and padding 16 px, llNumber moves x 16 → -1064 and llPassword 1080 → 16, both
     * over 300 ms.
     */
    private fun switchStatesWithAnimation() {
        val metrics = DisplayMetrics()
        activity?.windowManager?.apply {
            defaultDisplay?.getMetrics(metrics)
        }

        val paddingPx = resources.getDimensionPixelSize(R.dimen.defaultPadding).toFloat()
        val widthPx = metrics.widthPixels.toFloat()

        // Made visible before animating, otherwise its slide-in would not be seen.
        llPassword.show()

        ObjectAnimator.ofPropertyValuesHolder(
            llNumber,
            PropertyValuesHolder.ofFloat(View.X, paddingPx, -widthPx + paddingPx)
        ).apply {
            duration = ANIMATION_DURATION
            start()
        }

        ObjectAnimator.ofPropertyValuesHolder(
            llPassword,
            PropertyValuesHolder.ofFloat(View.X, widthPx, paddingPx)
        ).apply {
            duration = ANIMATION_DURATION
            start()
        }
    }

    /**
     * Next needs exactly 11 characters; Login needs exactly 5 code characters and a password of at
     * least 5, so a 4-digit code keeps it off whatever the password.
     */
    private fun invalidateButtons() {
        btnNext.isEnabled = cetPhoneNumber.text.length == PHONE_NUMBER_LENGTH
        btnLogin.isEnabled = cetRegSmsCode.text.length == SMS_CODE_LENGTH &&
                cetRegPassword.text.length >= PASSWORD_MIN_LENGTH
    }

    /**
     * Only afterTextChanged matters here; the other callbacks are required by TextWatcher and do
     * nothing.
     */
    private inner class SmsInputTextWatcher : TextWatcher {
        override fun afterTextChanged(edit: Editable?) {
            invalidateButtons()
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
