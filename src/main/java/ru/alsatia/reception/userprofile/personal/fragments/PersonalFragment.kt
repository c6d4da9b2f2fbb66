/*
 * Shows and edits the user's personal data on top of BasePersonalFragment, adding a phone field
 * that opens a phone-change page, an address field with search suggestions, email confirmation,
 * pull-to-refresh and a save menu item. Profile data arrives in onProfileLoaded, which fills the
 * fields and, when an address is stored, starts an address search whose results reach
 * onObjektsLoaded through addressesViewModel.objekts. The addressClicked flag links the
 * setColdawnInterval callback, the dropdown click listener and onObjektsLoaded. When it is set,
 * the next callback skips its search and incoming results only resolve addressId instead of
 * showing suggestions.
 */
package ru.alsatia.reception.userprofile.personal.fragments

import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.addresses.viewmodels.AddressesViewModel
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.kit.activities.BaseActivity
import ru.alsatia.reception.objects.Candidate
import ru.alsatia.reception.profile.fragments.MrChangePhoneFragment1
import ru.alsatia.reception.tools.ui.CustomAutoCompliteEditText
import ru.alsatia.reception.tools.ui.CustomEditText
import ru.alsatia.reception.tools.ui.ReceptionSwipeRefreshLayout
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.model.api.AddressBody
import ru.alsatia.reception.userprofile.personal.adapters.AutoCompleteAdapter
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showAlert
import ru.alsatia.reception.utils.showToast

class PersonalFragment : BasePersonalFragment() {

    override fun getLayoutId() = R.layout.fragment_personal

    private val addressesViewModel: AddressesViewModel by lazy {
        getViewModel(AddressesViewModel::class.java)
    }

    /**
     * Set when the address text comes from the stored profile or a dropdown pick. Only the
     * setColdawnInterval callback clears it; onObjektsLoaded reads it but never resets it.
     */
    private var addressClicked = false
    /**
     * Stays 0 until a dropdown pick or an exact name match in onObjektsLoaded sets it.
     */
    private var addressId = 0
    /**
     * Null until a result list arrives while addressClicked is false; the dropdown click listener
     * reads items from it by position.
     */
    private var autoCompleteAdapter: AutoCompleteAdapter? = null

    companion object {
        const val ADDRESS_LINES_MAX = 2

        fun newInstance() = PersonalFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPhone()
        initAddressController()
        // The approval request carries the current field values, saved or not. The view model may
        // answer with EMAIL_NOT_APPROVED_UPDATE_FIRST, which is shown as an alert.
        requireView().findViewById<AppCompatButton>(R.id.btnSendConfirm).setOnClickListener {
            viewModel.approveEmail(getPersonalBody(), getAddressBody())
        }
        // The spinner started here is stopped in onProfileLoaded once the reloaded profile
        // arrives.
        requireView().findViewById<ReceptionSwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel.loadUserProfile(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTitle(getString(R.string.private_title))

        viewModel.events.observe(viewLifecycleOwner, Observer {
            // Events with a null value are ignored. A sent approval hides the confirmation banner,
            // a completed update leaves the screen through back navigation, and every other event
            // does nothing.
            it.value?.let {
                when (it) {
                    UserProfileViewModel.Event.EMAIL_APPROVE_SENT -> {
                        showToast(context, R.string.succeeded_sent_instruction)
                        requireView().findViewById<LinearLayout>(R.id.llEmailConfirmation).hide()
                    }
                    UserProfileViewModel.Event.EMAIL_NOT_APPROVED_UPDATE_FIRST -> showAlert(context, R.string.update_before_approving)
                    UserProfileViewModel.Event.PERSONAL_AND_ADDRESS_UPDATED -> getBaseKitActivity()?.onBackPressed()
                    else -> {}
                }
            }
        })


        addressesViewModel.objekts.observe(viewLifecycleOwner, Observer {
            // Stops the field loader that onProfileLoaded starts before its lookup.
            requireView().findViewById<CustomAutoCompliteEditText>(R.id.acetAddress).showLoader(false)
            onObjektsLoaded(it)
        })

        // The loading value itself is not read. On any change, if the swipe spinner is already
        // showing, the full-screen rlLoader is hidden so only one indicator stays visible.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            with(requireView().findViewById<ReceptionSwipeRefreshLayout>(R.id.swipeRefresh)) {
                if (isRefreshing)
                    requireView().findViewById<RelativeLayout>(R.id.rlLoader).hide()
            }
        })
    }

    override fun getAddressBody(): AddressBody {
        val addressBody = super.getAddressBody()

        with(requireView().findViewById<CustomAutoCompliteEditText>(R.id.acetAddress)) {
            // The text typed in the address field replaces the volunteer value set by the base
            // body.
            addressBody.volunteer = text.toString()
        }

        return addressBody
    }

    override fun invalidateInput() {
        // Calls isInputValid with its default argument, unlike the save path, which passes true.
        // The result is discarded.
        isInputValid()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_menu_save -> {
                // Saving happens only if validation passes, but the item is reported as handled
                // either way.
                if (isInputValid(true))
                    updateUserProfile()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun initPhone() {
        with(requireView().findViewById<CustomEditText>(R.id.etPhone).editText) {
            // The field cannot take focus, so typing is impossible. Staying enabled keeps the
            // click listener working, and a tap passes the current number under "extra_phone" to
            // MrChangePhoneFragment1.
            isFocusable = false
            isEnabled = true
            setCompoundDrawablesWithIntrinsicBounds(0,0, android.R.drawable.ic_menu_edit, 0)
            setOnClickListener {
                val fr = MrChangePhoneFragment1()
                val b = Bundle().apply {
                    putString("extra_phone", requireView().findViewById<CustomEditText>(R.id.etPhone).text)
                }
                fr.arguments = b
                (activity as BaseActivity).loadPage(fr)
            }
        }
    }

    override fun onProfileLoaded(userProfile: UserProfile) {
        super.onProfileLoaded(userProfile)

        requireView().findViewById<ReceptionSwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        val personal = userProfile.personal
        requireView().findViewById<CustomEditText>(R.id.etPhone).setText(personal.msisdn)
        // The banner is shown only when an email exists and is not yet confirmed.
        requireView().findViewById<LinearLayout>(R.id.llEmailConfirmation).setVisible(
                !personal.emailConfirmed && personal.email.isNotEmpty())

        with(userProfile.address) {
            if (volunteer.isNotEmpty()) {
                // Setting the flag before setText makes the next setColdawnInterval callback
                // return without searching. The explicit findAddresses call below then runs one
                // lookup, whose results only resolve addressId.
                addressClicked = true
                with(requireView().findViewById<CustomAutoCompliteEditText>(R.id.acetAddress)) {
                    setText(volunteer)
                    editText.setSelection(0)
                    showLoader(true)
                }
                addressesViewModel.findAddresses(volunteer)
            }
        }

        invalidateInput()
    }

    private fun initAddressController() {
        with(requireView().findViewById<CustomAutoCompliteEditText>(R.id.acetAddress)) {
            setColdawnInterval {
                // Text set from a chosen address must not trigger a new search
                if (addressClicked) {
                    addressClicked = false
                    return@setColdawnInterval
                }
                // Each text that reaches this callback while the flag is clear starts a search;
                // the results arrive in onObjektsLoaded.
                addressesViewModel.findAddresses(it)
            }

            with(editText) {
                setOnItemClickListener { _, _, position, _ ->
                    autoCompleteAdapter?.getItem(position)?.let {
                        addressClicked = true
                        try {
                            // Candidate ids are strings built from Objekt.id in onObjektsLoaded,
                            // so they are parsed back here. A parse failure is printed and leaves
                            // the previous addressId.
                            addressId = it.id.toInt()
                        }
                        catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                setMaxLines(ADDRESS_LINES_MAX)
                // With at most two lines, the multi-line flag lets a long address wrap instead of
                // scrolling sideways.
                inputType = inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
        }
    }

    private fun onObjektsLoaded(objekts: List<Objekt>) {
        if (addressClicked) {
            // For example, if the profile stored "Main St 1" and a result is named exactly "Main
            // St 1", addressId takes that result's id. With no exact match, addressId stays as it
            // was and no dropdown opens.
            objekts.firstOrNull {
                it.name == requireView().findViewById<CustomAutoCompliteEditText>(R.id.acetAddress).text
            }?.let {
                addressId = it.id
            }
        }
        else {
            // Each fresh result list builds a new adapter and opens the dropdown at once.
            autoCompleteAdapter = AutoCompleteAdapter(activity,
                    objekts.map {
                        Candidate(it.id.toString(), it.name)
                    }
            )
            with(requireView().findViewById<CustomAutoCompliteEditText>(R.id.acetAddress)) {
                setAdapter(autoCompleteAdapter)
                editText.showDropDown()
            }
        }
    }
}
