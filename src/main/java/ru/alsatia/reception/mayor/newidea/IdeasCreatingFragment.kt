/*
 * Lets the user compose an idea with a title, a description, photos and a place chosen by tab
 * (TAB_MOSCOW, a region and subregion, or a map address), then either send it or keep it as a
 * draft. onViewCreated builds the tabs, text watchers and photo pager. onActivityCreated then
 * attaches LiveData observers and, if a draft id was passed, loads that draft into the form
 * through bindData. The flags hasChanges and shouldTriggerMap and the picked mpObject are shared
 * by the tab listener, the map result handler, draft binding and back-press handling. Sending
 * copies the form into the view model; the response comes back through LiveData and ends in
 * dialogs that set the activity result and finish it.
 */
package ru.alsatia.reception.mayor.newidea

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout

import de.keyboardsurfer.android.widget.crouton.Crouton

import kotlinx.android.synthetic.main.fragment_idea_creating.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.createmessage.activities.GetObjectActivity
import ru.alsatia.reception.extensions.asText
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.mayor.dialogs.SendIdeaAlertDialog
import ru.alsatia.reception.mayor.newidea.model.api.IdeaSentResponse
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.photos.view.PhotosViewController
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.model.Photo
import ru.alsatia.reception.regions.RegionsView
import ru.alsatia.reception.regions.RegionsViewModel
import ru.alsatia.reception.regions.models.Region
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showCrouton

class IdeasCreatingFragment : BaseFragment() {

    companion object {
        /**
         * The draft id is written only when non-null, so a missing id reads back as null, which
         * skips loadDraft and makes checkAllowedToSave treat the form as new.
         */
        fun newInstance(categoryCode: String, draftId: String? = null): IdeasCreatingFragment {
            val fragment = IdeasCreatingFragment()
            val args = Bundle().apply {
                putString(ARG_CATEGORY_CODE, categoryCode)
                draftId?.let { putString(ARG_DRAFT_ID, it) }
            }
            fragment.arguments = args
            return fragment
        }

        const val ARG_CATEGORY_CODE = "categoryCode"
        const val ARG_DRAFT_ID = "draftId"

        const val RESULT_DRAFT_SAVED = "draftSaved"
        const val RESULT_IDEA_SENT = "ideaSent"

        /**
         * Request code for GetObjectActivity; onActivityResult sends every other code to the photo
         * branch.
         */
        private const val REQUEST_MAP = 9715

        /**
         * Indices follow the order initTabs adds the tabs; sendIdea, checkAllowedToSend and
         * PlaceTabListener compare selectedTabPosition against them.
         */
        private const val TAB_MOSCOW = 0
        private const val TAB_DISTRICT = 1
        private const val TAB_ADDRESS = 2

        /**
         * Length minimums are enforced in checkAllowedToSend; once MAX_PHOTOS_COUNT is reached,
         * changePagerVisibility hides the add button, so 4 photos keep it visible and 5 hide it.
         */
        const val TITLE_LEN_MIN = 3
        const val DESCR_LEN_MIN = 10
        const val MAX_PHOTOS_COUNT = 5
    }

    private val viewModel by lazy { getViewModel(IdeasCreatingViewModel::class.java) }
    private val regionsViewModel by lazy { getViewModel(RegionsViewModel::class.java) }
    private val categoryCode by lazy { arguments?.getString(ARG_CATEGORY_CODE) }
    private val draftId by lazy { arguments?.getString(ARG_DRAFT_ID) }
    private var photosViewController: PhotosViewController? = null

    /**
     * Set by text edits, tab selections, region loads and photo changes, and reset at the end of
     * bindData; only checkAllowedToSave reads it to decide whether back press offers a draft.
     */
    private var hasChanges = false
    /**
     * Picked map object; sendIdea takes its coordinates when the address tab is selected.
     */
    private var mpObject: MpObject? = null
    /**
     * When false, the next selection of the address tab only shows the address row without opening
     * the map, and the tab listener sets it back to true.
     */
    private var shouldTriggerMap = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TabLayout already selects the first added tab, so the select() in initTabs arrives as
        // onTabReselected, which runs the same handler and hides the place container.
        initTabs()
        initViews()
        initPhotoPager()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)
        setTitle(getString(R.string.mayor_idea_title))

        initDefaultLoading(viewModel, rlLoader)

        viewModel.ideaSent.observe(viewLifecycleOwner) { onIdeaSent(it) }
        viewModel.draftSaved.observe(viewLifecycleOwner) { onDraftSaved(it) }
        viewModel.draft.observe(viewLifecycleOwner) { bindData(it) }

        // Runs after the observers are attached, so the loaded draft reaches bindData.
        draftId?.let { viewModel.loadDraft(it) }

        // Set before initRegions, so the loads its callbacks trigger already see it.
        regionsViewModel.forIdeas = true
        regionsViewModel.regions.observe(viewLifecycleOwner) { regionsView.setRegions(it) }
        regionsViewModel.subregions.observe(viewLifecycleOwner) { regionsView.setSubregions(it) }
        initRegions()
    }

    private fun initViews() {
        // The button is enabled only while both fields are non-blank, and a click still runs the
        // full validation.
        btnSend.setOnClickListener {
            if (checkAllowedToSend()) {
                sendIdea()
            }
        }

        ivClearTitle.setOnClickListener { etTitle.setText("") }
        ivClearDescription.setOnClickListener { etDescription.setText("") }

        // A single watcher serves both fields; every edit marks a change and re-evaluates the send
        // button.
        val watcher = ChangesTextWatcher()
        etTitle.addTextChangedListener(watcher)
        etDescription.addTextChangedListener(watcher)

        invalidateSendButton()
    }

    private fun initTabs() {
        tabsPlace.addTab(tabsPlace.newTab().setText(R.string.mayor_tab_moscow))
        tabsPlace.addTab(tabsPlace.newTab().setText(R.string.mayor_tab_district))
        tabsPlace.addTab(tabsPlace.newTab().setText(R.string.mayor_tab_address))
        tabsPlace.addOnTabSelectedListener(PlaceTabListener())

        tabsPlace.getTabAt(TAB_MOSCOW)?.select()
    }

    private fun initPhotoPager() {
        val photosViewController = PhotosViewController(this, photosView, PhotosViewController.Mode.EDIT)
        this.photosViewController = photosViewController
        photosViewController.showAddView = false
        // Whenever the controller reports it became empty, pager and add-button visibility are
        // recomputed and a change is recorded.
        photosViewController.onBecameEmpty = { changePagerVisibility() }
        btnAddPhoto.setOnClickListener { this.photosViewController?.addImage() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the photo controller receives the permission results.
        photosViewController?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun bindData(idea: Issue) {
        etTitle.setText(idea.getAttributeById("NAME")?.value)
        etDescription.setText(idea.getAttributeById("DESCRIPTION")?.value)

        idea.photos?.let { photos ->
            photosViewController?.addPhotos(photos.map {
                // Draft photos are re-added as URL-origin photos whose location is the attribute
                // value.
                Photo(it.value, false, AbsPhoto.Origin.URL)
            })
        }

        // place codes: 101 - Moscow, 102 - district, 103 - address
        val placeId = try {
            // A non-numeric valueId throws and falls back to 101; a missing attribute or valueId
            // gives null, which matches no branch, so the current tab stays.
            idea.getAttributeById("PLACE")?.valueId?.toInt()
        } catch (e: Exception) {
            101
        }

        when (placeId) {
            101 -> tabsPlace.getTabAt(TAB_MOSCOW)?.select()
            102 -> {
                tabsPlace.getTabAt(TAB_DISTRICT)?.select()
                val regionAttr = idea.getAttributeById("REGION")
                val subRegionAttr = idea.getAttributeById("DISTRICT")
                var region: Region? = null
                var subregion: Region? = null
                try {
                    // A missing attribute gives id 0 and an empty name; a non-numeric id throws
                    // and leaves that region null.
                    region = Region(regionAttr?.valueId?.toInt() ?: 0, regionAttr?.value ?: "")
                } catch (e: Exception) {}
                try {
                    subregion = Region(subRegionAttr?.valueId?.toInt() ?: 0, subRegionAttr?.value ?: "")
                } catch (e: Exception) {}
                initRegions(region, subregion)
            }
            103 -> {
                // Keeps the map from opening while the draft's address tab is selected; the
                // listener restores the flag.
                shouldTriggerMap = false
                tabsPlace.getTabAt(TAB_ADDRESS)?.select()
                tvAddress.text = idea.getAttributeById("ADDRESS")?.value
            }
        }

        // Showing the stored draft is not a change by the user.
        hasChanges = false
    }

    private fun initRegions(selectedRegion: Region? = null, selectedSubregion: Region? = null) {
        // The selected pair preselects the draft's region; each callback loads regions and counts
        // as a change.
        regionsView.start(getString(R.string.select_all), selectedRegion, selectedSubregion, object : RegionsView.Callback {
            override fun onRegionsNeeded() {
                regionsViewModel.loadRegions()
                hasChanges = true
            }

            override fun onSubregionsNeeded(forRegionId: Int) {
                regionsViewModel.loadRegions(forRegionId)
                hasChanges = true
            }
        })
    }

    /**
     * With asDraft the same fields go to saveAsDraft instead of sendIdea.
     */
    private fun sendIdea(asDraft: Boolean = false) {
        viewModel.name = etTitle.asText()
        viewModel.description = etDescription.asText()
        viewModel.photosPaths = photosViewController?.getPhotosPaths() ?: emptyList()
        viewModel.draftId = draftId
        // Only the selected tab's place goes out, not one left by another tab or an earlier idea.
        viewModel.region = null
        viewModel.subregion = null
        viewModel.address = null
        viewModel.latLng = null
        
        when (tabsPlace.selectedTabPosition) {
            TAB_DISTRICT -> {
                // The region and subregion are read only for the district tab, and the address
                // only for the address tab.
                viewModel.region = regionsView.getSelectedRegion()
                viewModel.subregion = regionsView.getSelectedSubregion()
            }
            TAB_ADDRESS -> {
                viewModel.address = tvAddress.text.toString()
                // Coordinates are set only when a map object was picked; missing values become
                // 0.0.
                if (mpObject != null) {
                    viewModel.latLng = LatLng(mpObject?.latitude ?: 0.0, mpObject?.longitude ?: 0.0)
                }
            }
        }

        if (asDraft) {
            // Without a category code neither path sends anything.
            viewModel.saveAsDraft(categoryCode ?: return)
        } else {
            categoryCode?.let { viewModel.sendIdea(it) }
        }
    }

    private fun changePagerVisibility() {
        hasChanges = true
        
        // The count comes from photo paths: 0 hides the pager, and the add button stays visible
        // below MAX_PHOTOS_COUNT.
        val photosCount = photosViewController?.getPhotosPaths()?.size ?: 0
        photosView.setVisible(photosCount != 0)
        btnAddPhoto.setVisible(photosCount < MAX_PHOTOS_COUNT)
    }

    private fun openMapForAddress() {
        // Extras for the map picker, whose result comes back under REQUEST_MAP as an OBJECT
        // parcelable or as lat, long and address extras.
        val intent = Intent(context, GetObjectActivity::class.java)
            .apply {
                putExtra("CATEGORY_CODE", categoryCode)
                putExtra("MODE", "no_object_list")
                putExtra("CONSTRUCTORS", arrayOf("IDEAS"))
                putExtra("MAYOR_IDEAS", true)
            }
        startActivityForResult(intent, REQUEST_MAP)
    }

    private fun invalidateSendButton() {
        // Whitespace-only text keeps the button disabled, but "ab" enables it and then fails
        // TITLE_LEN_MIN in checkAllowedToSend.
        btnSend.isEnabled = !etTitle.text.isBlank() && !etDescription.text.isBlank()
    }

    private fun checkAllowedToSend(): Boolean {
        // Without an activity nothing is sent; earlier croutons are cancelled so only the newest
        // message shows.
        val activity = activity ?: return false
        Crouton.cancelAllCroutons()

        val title = etTitle.text.toString()
        // Checks run in order (title, description, place), and the first failure shows its message
        // and stops.
        when {
            title.length < TITLE_LEN_MIN -> {
                activity.showCrouton(R.string.mayor_enter_title)
                return false
            }
            isInputInvalid(title) -> {
                activity.showCrouton(R.string.mayor_title_too_many_chars)
                return false
            }
        }

        val description = etDescription.text.toString()
        when {
            description.length < DESCR_LEN_MIN -> {
                activity.showCrouton(R.string.mayor_enter_description)
                return false
            }
            isInputInvalid(description) -> {
                activity.showCrouton(R.string.mayor_descr_too_many_chars)
                return false
            }
        }

        when(tabsPlace.selectedTabPosition) {
            TAB_DISTRICT -> {
                if (regionsView.getSelectedRegion() == null) {
                    activity.showCrouton(R.string.mayor_region_not_selected)
                    return false
                }
            }
            TAB_ADDRESS -> {
                // An address must be shown in the row; a region is required only on the district
                // tab.
                if (tvAddress.text.isEmpty()) {
                    activity.showCrouton(R.string.mayor_address_not_specified)
                    return false
                }
            }
        }

        return true
    }

    private fun checkAllowedToSave(): Boolean {
        // если был выбран черновик и в нем новых данных не ввели, сохранять не предлагаем
        if (draftId != null && !hasChanges) {
            return false
        }

        // если нечего сохранять, пользователь и так вернется
        val title = etTitle.text.toString()
        val description = etDescription.text.toString()
        val hasPhotos = (photosViewController?.getPhotosPaths()?.size ?: 0) > 0
        // With both texts empty, no photos and no address, a draft is offered only on the district
        // tab after changes; on TAB_MOSCOW this returns false even when hasChanges is true.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description) && !hasPhotos &&
                TextUtils.isEmpty(tvAddress.text) &&
                (tabsPlace.selectedTabPosition != TAB_DISTRICT || !hasChanges)) {
            return false
        }

        // если есть что сохранить - предлагаем
        return true
    }

    private fun onDraftSaved(draftSaved: Boolean) {
        // After the alert is dismissed, the host activity gets RESULT_OK with the draftSaved flag
        // and finishes.
        HandyAlert()
                .setMessage(R.string.mayor_draft_saved)
                .showAlert(context) {
                    baseKitActivity?.let {
                        val intent = Intent().apply {
                            putExtra(RESULT_DRAFT_SAVED, true)
                        }

                        it.setResult(Activity.RESULT_OK, intent)
                    }
                    baseKitActivity?.finish()
                }
    }

    private fun onIdeaSent(ideaSentResponse: IdeaSentResponse) {
        // A null or empty server message falls back to the default thanks text.
        val msg = ideaSentResponse.message.let {
            if (it.isNullOrEmpty()) {
                getString(R.string.mayor_thanks_for_proposition)
            } else {
                it
            }
        }

        // If the server allows another report, a dialog asks with its confirmPrompt; otherwise a
        // plain alert leads to exit.
        if (ideaSentResponse.canReportOther) {
            showNewIdeaDialog(ideaSentResponse.confirmPrompt)
        } else {
            HandyAlert().setMessage(msg)
                    .showAlert(context) { exitAfterSending(false) }
        }
    }

    private fun showNewIdeaDialog(prompt: String?) {
        context?.let {
            SendIdeaAlertDialog(it, prompt,
                    object : SendIdeaAlertDialog.OnSendAgainClickListener {
                        override fun onSendClick(newIdea: Boolean, noIdea: Boolean) {
                            // Only when both flags are true is the form cleared for another idea;
                            // any other answer finishes with the sent result.
                            if (newIdea && noIdea) {
                                clearAllInput()
                            } else {
                                exitAfterSending(!noIdea)
                            }
                        }
                    })
                    .show()
        }
    }

    private fun clearAllInput() {
        tvAddress.text = ""
        etTitle.setText("")
        etDescription.setText("")
        tabsPlace.getTabAt(TAB_MOSCOW)?.select()
        photosViewController?.clear()
        // Also marks a change, so a back press after clearing may still offer a draft.
        changePagerVisibility()
    }

    private fun exitAfterSending(newIdeaNeeded: Boolean) {
        baseKitActivity?.let {
            val intent = Intent().apply { putExtra(RESULT_IDEA_SENT, true) }
            it.setResult(Activity.RESULT_OK, intent)
        }
        baseKitActivity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo controller sees every result first, before the request code is matched here.
        photosViewController?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_MAP -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // An object carrying an address wins, and the early return skips the
                        // coordinate extras.
                        mpObject = data?.extras?.getParcelable("OBJECT")
                        mpObject?.let { mpObject ->
                            if (!mpObject.address.isNullOrEmpty()) {
                                tvAddress.text = this.mpObject?.address
                                selectAddressForShow()
                                return
                            }
                        }

                        // The coordinate extras are used only when the address is non-empty and
                        // both coordinates are non-zero, since 0.0 doubles as "absent"; otherwise
                        // the form reverts to TAB_MOSCOW with no address.
                        val lat = data?.getDoubleExtra("lat", 0.0) ?: 0.0
                        val lng = data?.getDoubleExtra("long", 0.0) ?: 0.0
                        val address = data?.getStringExtra("address")
                        if (!TextUtils.isEmpty(address) && lat != 0.0 && lng != 0.0) {
                            this.mpObject = MpObject().apply {
                                this.address = address
                                this.latitude = lat
                                this.longitude = lng
                            }
                            tvAddress.text = address
                            selectAddressForShow()
                        } else {
                            tabsPlace.getTabAt(TAB_MOSCOW)?.select()
                            tvAddress.text = ""
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        tabsPlace.getTabAt(TAB_MOSCOW)?.select()
                        tvAddress.text = ""
                    }
                }
            }

            else -> {
                // Non-map results are treated as photo results: visibility is recomputed, and an
                // OK result counts as a change.
                changePagerVisibility()
                if (resultCode == Activity.RESULT_OK) {
                    hasChanges = true
                }
            }
        }
    }

    private fun selectAddressForShow() {
        // Clearing the flag stops the listener from reopening the map; setting it afterwards
        // leaves it true whether or not the listener ran.
        shouldTriggerMap = false
        tabsPlace.getTabAt(TAB_ADDRESS)?.select()
        shouldTriggerMap = true
    }

    private fun isInputInvalid(input: String): Boolean {
        if (input.isEmpty()) {
            return false
        }
        var upper = 0
        var letters = 0
        for (ch in input.toCharArray()) {
            // Counts characters that are uppercase or in Basic Latin and not digits, which
            // includes spaces and punctuation. "Новый парк" gives 2 of 10 (the capital and the
            // space), and 0.2 passes. "12345" has no letters, so it is invalid.
            if (Character.isUpperCase(ch) || isLatinLetter(ch)) upper++
            if (Character.isLetter(ch)) letters++
        }
        return upper / input.length.toDouble() >= 0.3 || letters == 0
    }

    private fun isLatinLetter(ch: Char): Boolean {
        // The digit test excludes 0-9, so digits never count toward the ratio.
        return Character.UnicodeBlock.BASIC_LATIN == Character.UnicodeBlock.of(ch) && !Character.isDigit(ch)
    }

    override fun onBackPressed(): Boolean {
        // A back press first closes an open photo view, then offers a draft, and otherwise uses
        // the default handling. Answering yes saves, and onDraftSaved later finishes the activity;
        // answering no finishes without saving.
        return when {
            photosViewController?.closeIfOpen() == true -> true
            checkAllowedToSave() -> {
                val alertDialog = HandyAlert().setMessage(R.string.mayor_save_draft)
                alertDialog.showConfirm(context) { yes ->
                    if (yes) {
                        sendIdea(asDraft = true)
                    } else {
                        baseKitActivity?.finish()
                    }
                }
                true
            }
            else -> super.onBackPressed()
        }
    }

    private inner class PlaceTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Every selection counts as a change, including programmatic ones from bindData, which
            // is why bindData clears hasChanges afterwards.
            hasChanges = true

            when (tab.position) {
                TAB_MOSCOW -> {
                    flPlaceContainer.hide()
                }
                TAB_DISTRICT -> {
                    flPlaceContainer.show()
                    rlAddress.hide()
                    regionsView.show()
                }
                TAB_ADDRESS -> {
                    flPlaceContainer.show()
                    rlAddress.show()
                    regionsView.hide()
                    if (shouldTriggerMap) {
                        openMapForAddress()
                    } else {
                        shouldTriggerMap = true
                    }
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // Because reselecting repeats the handler, tapping the address tab again reopens the
            // map.
            onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}
    }

    private inner class ChangesTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable) {
            hasChanges = true
            invalidateSendButton()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_idea_creating
    }
}
