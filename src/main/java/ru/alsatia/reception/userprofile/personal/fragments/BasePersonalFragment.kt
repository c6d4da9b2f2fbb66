/*
 * Binds a personal-profile form (names, email, gender, birth date, region and subregion) to
 * UserProfileViewModel and RegionsViewModel, leaving invalidateInput to subclasses. onViewCreated
 * attaches listeners, then onActivityCreated obtains the view models, observes them and starts the
 * profile load. When the profile arrives, onProfileLoaded fills the widgets. getPersonalBody and
 * getAddressBody read the widgets back into request bodies, which isInputValid checks and
 * updateUserProfile sends. Text watchers, spinner selection and the birth-date picker all route
 * back into invalidateInput, so subclasses can revalidate on every change.
 */
package ru.alsatia.reception.userprofile.personal.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import com.google.android.material.textfield.TextInputLayout
import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style
import java.util.Calendar
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.regions.RegionsView
import ru.alsatia.reception.regions.RegionsViewModel
import ru.alsatia.reception.tools.NameValidator
import ru.alsatia.reception.tools.datetime.DatePickerFragment
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.tools.ui.CustomTextViewUnderLine
import ru.alsatia.reception.tools.ui.genderspinner.Gender
import ru.alsatia.reception.tools.ui.genderspinner.GenderSpinner
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.model.api.AddressBody
import ru.alsatia.reception.userprofile.model.api.PersonalBody
import ru.alsatia.reception.userprofile.viewmodel.UserProfileChecker
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel

/**
 * Subclasses must implement invalidateInput, and may override the load, read-back and validation
 * hooks; updateUserProfile needs viewModel, so it must not run before onActivityCreated.
 */
abstract class BasePersonalFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: UserProfileViewModel
    /**
     * getPersonalError returns 0 when the form is acceptable, otherwise a string resource id for
     * the first problem.
     */
    protected val userProfileChecker = UserProfileChecker()

    private lateinit var regionsViewModel: RegionsViewModel
    /**
     * Holds the last shown picker so a repeated click can dismiss it before opening another.
     */
    private var datePicker: DatePickerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTextWatchers()
        // The same watcher instance is shared by all text fields, so any edit ends in one
        // invalidateInput call.
        requireView().findViewById<CustomTextViewUnderLine>(R.id.tvBirthDate).setOnClickListener(BirthDateClickListener())
        requireView().findViewById<GenderSpinner>(R.id.spGender).setOnItemSelectedListener(SpinnerListener())
        val emailEditText = requireView().findViewById<EditText>(R.id.etEmail)
        // Combines the text class with the email variation, so the keyboard offers address
        // characters.
        emailEditText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)

        // Region lists arrive asynchronously; these observers push each loaded list into
        // RegionsView, completing requests made through RegionsCallback.
        regionsViewModel = getViewModel(RegionsViewModel::class.java)
        regionsViewModel.regions.observe(viewLifecycleOwner) {
            requireView().findViewById<RegionsView>(R.id.regionsView).setRegions(it)
        }
        regionsViewModel.subregions.observe(viewLifecycleOwner) {
            requireView().findViewById<RegionsView>(R.id.regionsView).setSubregions(it)
        }

        viewModel = getViewModel(UserProfileViewModel::class.java, false, false,
                requireView().findViewById<RelativeLayout>(R.id.rlLoader))
        // A null profile value throws here because of the non-null assertion.
        viewModel.userProfile.observe(viewLifecycleOwner) {
            onProfileLoaded(it!!)
        }
        viewModel.loadUserProfile()
    }

    protected open fun onProfileLoaded(userProfile: UserProfile) {
        requireView().findViewById<EditText>(R.id.etLastName).setText(userProfile.personal.lastName)
        requireView().findViewById<EditText>(R.id.etFirstName).setText(userProfile.personal.firstName)
        requireView().findViewById<EditText>(R.id.etEmail).setText(userProfile.personal.email)
        requireView().findViewById<GenderSpinner>(R.id.spGender).selectedGender = Gender.parse(userProfile.personal.sex)
        // A null or empty birth date is shown as the placeholder constant, which getPersonalBody
        // later maps back to null.
        val birthDate: String? = userProfile.personal.birthDate
        requireView().findViewById<CustomTextViewUnderLine>(R.id.tvBirthDate).setText(if (birthDate.isNullOrEmpty()) {
            DEFAULT_BIRTH_DATE
        } else {
            birthDate
        })
        // RegionsCallback lets the view request region or subregion lists, which come back through
        // the observers set up above.
        requireView().findViewById<RegionsView>(R.id.regionsView).start(getString(R.string.not_selected), userProfile.address.region,
                userProfile.address.subregion, RegionsCallback())
        // The setText calls above already fire the watchers, but this explicit call also covers
        // state that has no watcher, such as the regions view.
        invalidateInput()
    }

    /**
     * Reads the current widget state on every call, so the body always matches what is on screen.
     */
    protected open fun getPersonalBody(): PersonalBody {
        val firstName = requireView().findViewById<EditText>(R.id.etFirstName).text.toString()
        val lastName = requireView().findViewById<EditText>(R.id.etLastName).text.toString()
        val email = requireView().findViewById<EditText>(R.id.etEmail).text.toString()
        val sex = requireView().findViewById<GenderSpinner>(R.id.spGender).selectedGender.title
        // Example: a profile loaded with an empty birth date shows the placeholder, and this block
        // turns that placeholder back into null, so no date is sent.
        val birthDate = requireView().findViewById<CustomTextViewUnderLine>(R.id.tvBirthDate).textView.text.toString().let {
            val defaultDateString = DEFAULT_BIRTH_DATE
            if (it == defaultDateString) {
                null
            } else {
                it
            }
        }
        return PersonalBody(firstName, lastName, email, sex, birthDate)
    }

    protected open fun getAddressBody(): AddressBody {
        return AddressBody.fromRegions(requireView().findViewById<RegionsView>(R.id.regionsView).getSelectedRegion(),
                requireView().findViewById<RegionsView>(R.id.regionsView).getSelectedSubregion())
    }

    /**
     * Returns true only when the checker reports 0; with needNotify set, a failure also shows the
     * matching message as an alert.
     */
    protected open fun isInputValid(needNotify: Boolean = false): Boolean {
        val personalBody = getPersonalBody()
        val addressBody = getAddressBody()

        var resId = userProfileChecker.getPersonalError(personalBody, addressBody)
        if (resId == 0) {
            return true
        }

        if (needNotify) {
            notify(resId)
        }

        return false
    }

    /**
     * Cancelling first leaves at most one alert visible when validation fires repeatedly.
     */
    protected fun notify(message: String) {
        Crouton.cancelAllCroutons()
        Crouton.makeText(activity, message, Style.ALERT).show()
    }

    protected fun notify(res: Int) {
        notify(getString(res))
    }

    protected fun updateUserProfile() {
        viewModel.updatePersonalAndAddress(personalBody = getPersonalBody(), addressBody = getAddressBody())
    }

    private fun initTextWatchers() {
        val validatorWatcher = ValidatorWatcher()
        val lastNameEditText = requireView().findViewById<EditText>(R.id.etLastName)
        lastNameEditText.addTextChangedListener(validatorWatcher)

        val firstNameEditText = requireView().findViewById<EditText>(R.id.etFirstName)
        firstNameEditText.addTextChangedListener(validatorWatcher)

        requireView().findViewById<EditText>(R.id.etEmail).addTextChangedListener(validatorWatcher)

        requireView().findViewById<CustomTextViewUnderLine>(R.id.tvBirthDate).textView.addTextChangedListener(validatorWatcher)
    }

    /**
     * Error mode is enabled before the message is set and the message is cleared before disabling,
     * so the layout shows or removes the error text together with its state.
     */
    private fun invalidateError(til: TextInputLayout, isError: Boolean, resId: Int) {
        if (isError) {
            til.isErrorEnabled = true
            til.error = getString(resId)
        } else {
            til.error = null
            til.isErrorEnabled = false
        }
    }

    abstract fun invalidateInput()

    /**
     * Only afterTextChanged acts; it fires after the field content is final, so invalidateInput
     * sees the new text.
     */
    private inner class ValidatorWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            invalidateInput()
        }

    }

    // Rejects input that would make the name invalid, keeping the longest valid tail of the typed text.
    private inner class NameFilter : InputFilter {

        /**
         * Returning null accepts the edit unchanged; returning a sequence replaces the inserted
         * text.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val destInBounds = dest.subSequence(dstart, dend).toString()
            val sourceInBounds = source.subSequence(start, end).toString()
            // An empty replaced range means a pure insertion, so the source is appended to the
            // whole destination to form the candidate; otherwise each occurrence of the replaced
            // text is substituted.
            val result = if (destInBounds.isEmpty()) {
                dest.toString() + sourceInBounds
            } else {
                dest.toString().replace(destInBounds, sourceInBounds)
            }
            // An empty candidate is always accepted, so clearing the field is allowed.
            return if (result.isNotEmpty() && !NameValidator.isNameValid(result)) {
                val trimmed = getTrimmed(sourceInBounds)
                if (trimmed.isNotEmpty()) {
                    return trimmed
                }
                // When no tail of the source is valid, the replaced text is returned, so a
                // rejected replacement leaves the old characters in place.
                destInBounds
            } else {
                null
            }
        }

        /**
         * Drops leading characters one at a time; for a three-character source, at most three
         * passes run before the string is valid or empty.
         */
        private fun getTrimmed(s: String): String {
            var result = s
            while (result.isNotEmpty() && !NameValidator.isNameValid(result)) {
                result = result.substring(1)
            }
            return result
        }

    }

    private inner class SpinnerListener : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(parent: AdapterView<*>) {

        }

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            invalidateInput()
        }

    }

    private inner class BirthDateClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            if (datePicker != null) {
                datePicker!!.dismiss()
            }
            // The picker starts from the date currently shown, parsed with the birth-date pattern.
            val currentDate = requireView().findViewById<CustomTextViewUnderLine>(R.id.tvBirthDate).textView.text.toString()
            val oldestDate = currentDate.toDate(DateTimeParser.BIRTH_DATE)
            // Both bounds are measured from today: one instant 100 years back and one 3 years back
            // are passed to the picker.
            val minAge = 100
            val oldestCalendar = Calendar.getInstance()
            oldestCalendar.add(Calendar.YEAR, -minAge)
            val cutoffCalendar = Calendar.getInstance()
            cutoffCalendar.add(Calendar.YEAR, -3)
            // The callback writes the chosen date in the same birth-date pattern, and because the
            // watcher is attached to this text view, the write also triggers invalidateInput.
            datePicker = DatePickerFragment.create(oldestDate, oldestCalendar.time, cutoffCalendar.time) {
                requireView().findViewById<CustomTextViewUnderLine>(R.id.tvBirthDate).textView.text = it.toString(DateTimeParser.BIRTH_DATE)
            }
            datePicker?.show(childFragmentManager, BIRTHDATE_DIALOG_TAG)
        }

    }

    /**
     * Regions are loaded without an id; subregions are loaded by passing the parent region id to
     * the same loader.
     */
    private inner class RegionsCallback : RegionsView.Callback {

        override fun onRegionsNeeded() {
            regionsViewModel.loadRegions()
        }

        override fun onSubregionsNeeded(regionId: Int) {
            regionsViewModel.loadRegions(regionId)
        }

    }

    companion object {

        /**
         * Serves both as the shown text for a missing birth date and as the marker that
         * getPersonalBody turns into null.
         */
        const val DEFAULT_BIRTH_DATE = "дд.мм.гггг"
        const val BIRTHDATE_DIALOG_TAG = "bdateTag"

    }

}
