/*
 * Shows a map on which the user picks an object, an address, a metro entrance or a district, and
 * reports the choice to an ObjectSelectListener. Lazily read arguments set up the screen:
 * onActivityCreated builds the search master, and onMapReady builds a map master through
 * NewMapMasterFactory and places the camera. Picks from search, suggestions, the map master or the
 * user's location go through onObjectSelected, which fills the bottom panel, and a tap on the
 * panel hands currObject to the listener once the map master accepts it. District borders are
 * drawn or centered only after DistrictBorderMaster calls its loaded listener, and that listener
 * is reset when the view is destroyed.
 */
package ru.alsatia.reception.map.fragments

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng

import org.json.JSONObject

import ru.alsatia.reception.R
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.basekit.fragment.BaseKitFragment
import ru.alsatia.reception.basekit.tools.search.AbSearchMaster
import ru.alsatia.reception.basekit.tools.search.IAbSearch
import ru.alsatia.reception.basekit.tools.search.SearchMaster
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.createmessage.wizard.base.PENDING_CATEGORIES
import ru.alsatia.reception.extensions.center
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.kit.activities.BaseActivity
import ru.alsatia.reception.map.google.MapFragment
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.NewMapMaster
import ru.alsatia.reception.map.google.masters.NewMapMasterFactory
import ru.alsatia.reception.map.google.masters.NewMetroMapMaster
import ru.alsatia.reception.map.google.masters.NewObjectsMaster
import ru.alsatia.reception.map.google.masters.SupportsManualInput
import ru.alsatia.reception.map.google.models.Area
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.map.master.DistrictBorderMaster
import ru.alsatia.reception.map.master.MapObjectSelectListener
import ru.alsatia.reception.map.metro.MetroFragment
import ru.alsatia.reception.map.model.LocationPage
import ru.alsatia.reception.map.model.MapOptions
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.map.search.MpSearchFactory
import ru.alsatia.reception.map.search.pagination.masters.CityPaginationAddressMaster
import ru.alsatia.reception.map.search.pagination.masters.ServerPaginationSearchMaster
import ru.alsatia.reception.mayor.dialogs.InputAddressAlertDialog
import com.android.volley.Response
import com.android.volley.VolleyError
import ru.alsatia.reception.tools.PermissionHelper
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.showToast
import ru.alsatia.reception.wizard.fragments.WizardFragmentObjectList

/**
 * Keeps the current pick in currObject and also writes it to the shared
 * WizardFragmentObjectList.pickedObject, which onMapReady reads back to center the camera.
 */
class ObjectMapFragment : MapFragment<BaseActivity>(), MapObjectSelectListener {

    /**
     * Each lazy property reads the arguments bundle on first access, so it sees the bundle passed
     * to newInstance; a missing bundle gives false or null.
     */
    private val isMayorIdeas by lazy { arguments?.getBoolean("MAYOR_IDEAS") ?: false }
    private val mapOptions by lazy { MapOptions.getFromArg(arguments) }
    private val locationPage by lazy { arguments?.getSerializable("LOCATION_PAGE") as? LocationPage }
    /**
     * Stays null until onMapReady, so every ?. call on it before then does nothing.
     */
    private var mapMaster: NewMapMaster? = null
    private val pickedDistrict by lazy { arguments?.getString("PICKED_DISTRICT") }
    private val categoryObject by lazy { arguments?.getParcelable<Category>("OBJECT_CATEGORY") }
    private val categoryCode by lazy { arguments?.getString("CATEGORY_CODE") }
    private val subcategoryGroupId by lazy { arguments?.getString(WizardFragmentSend.SUBCATEGORY) }
    private val isSubscriptions by lazy { arguments?.getBoolean(IS_SUBSCRIPTIONS_KEY) ?: false }
    private var mOptionsMenu: Menu? = null
    private var mListener: ObjectSelectListener? = null
    /**
     * Copied from MapOptions in onCreate and read by checkSelected.
     */
    private var notSelectedPolygon: Boolean = false
    private var mDistrictPickedListener: OnDistrictPickedListener? = null
    private var focusPoint: LatLng? = null

    /**
     * Starts as an empty MpObject, not null, so confirmObject and addObjectPin have an object to
     * work with before the first pick.
     */
    var currObject: MpObject? = MpObject()

    fun setListener(listener: ObjectSelectListener) {
        this.mListener = listener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A listener set through setListener takes priority; the host activity is used only when
        // none was set and it implements the interface.
        if (mListener == null)
            mListener = activity as? ObjectSelectListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mapOptions?.let {
            // For metro entrances a non-empty search hint is written into the TITLE argument,
            // which the base fragment shows as the screen title.
            if (it.isMetroEntrance) {
                val hint = it.searchHint
                if (!hint.isNullOrEmpty()) {
                    arguments?.putString(BaseKitFragment.TITLE, it.searchHint)
                }
            }

            notSelectedPolygon = it.isUnselectablePolygons
        }

        // An optional LatLng that onMapReady zooms to when map-coordinates mode is off.
        focusPoint = arguments?.getParcelable("ru.mos.map.PIN_POINT")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The search master is built here, not in onCreate, because createSearchMaster needs the
        // activity to prepare its query; options-menu callbacks then find search already set.
        setHasOptionsMenu(true)
        search = createSearchMaster()
    }

    override fun onDetach() {
        super.onDetach()
        // The listener is dropped so that no pick reaches a detached host.
        mListener = null
        (search as? ServerPaginationSearchMaster<*, *>)?.hideResults()
    }

    override fun onDestroyView() {
        // The map master is destroyed before the base view teardown, and the border listener is
        // cleared so no loaded callback reaches this fragment after its view is gone.
        mapMaster?.onDestroy()
        super.onDestroyView()
        DistrictBorderMaster.instance.resetLoadedListener()
    }

    override fun onMapReady(map: ReceptionMap) {
        super.onMapReady(map)
        // The factory picks a master from the arguments (an empty Bundle when there are none) and
        // reports the objects it selects through onObjectSelected.
        mapMaster = NewMapMasterFactory.getMapMaster(map, arguments ?: Bundle(), ::onObjectSelected)
        mapMaster?.onUiErrorOccurred = ::onMapMasterErrorOccurred

        visibleSubtitle()

        mapOptions?.let {
            if (it.isShowDistrictBorder) {
                // The page's own district borders are drawn only after the border polygons have
                // finished loading.
                DistrictBorderMaster.instance.setLoadedListener(object : DistrictBorderMaster.BordersLoadedListener {
                    override fun onLoaded() {
                        initDistrictsBorders()
                    }
                })
            }
        }

        if (isMayorIdeas) {
            // In mayor-ideas mode every district polygon is drawn, also once loading finishes.
            DistrictBorderMaster.instance.setLoadedListener(object : DistrictBorderMaster.BordersLoadedListener {
                override fun onLoaded() {
                    initAllBorders()
                }
            })
        }

        when {
            // Camera priority: map-coordinates mode zooms to a fixed point at level 13. Without a
            // focus point, a picked district wins over the wizard's picked object; for example,
            // with both set, only the district is centered. If neither is set, the camera is left
            // as it is.
            mapOptions!!.isMapCoordinates -> {
                map.zoomTo(LatLng(55.751694, 37.617218), 13f)
            }
            focusPoint == null -> {
                when {
                    pickedDistrict != null -> {
                        centerAtOkato(pickedDistrict!!)
                    }
                    WizardFragmentObjectList.pickedObject != null -> {
                        centerAt(WizardFragmentObjectList.pickedObject!!)
                    }
                }
            }
            focusPoint != null -> {
                map.zoomTo(focusPoint!!)
            }
        }
    }

    /**
     * Only a NewMetroMapMaster reacts: it takes the picked object's id as the metro id and reloads
     * its data.
     */
    private fun updateMetroMaster(mpObject: MpObject, map: ReceptionMap) {
        (mapMaster as? NewMetroMapMaster)?.let {
            it.metroId = mpObject.id
            it.loadData()
        }
    }

    /**
     * Three outcomes: an empty error from a master that supports manual input opens an address
     * dialog; any non-empty error is shown as a long toast; an empty error from any other master
     * shows a generic cannot-find message. The panel is hidden first in every case.
     */
    private fun onMapMasterErrorOccurred(error: String) {
        hidePanel()

        context?.let {
            if (mapMaster is SupportsManualInput && error.isEmpty()) {
                InputAddressAlertDialog(it, object : InputAddressAlertDialog.OnAddressEnteredListener {
                    override fun onEntered(address: String) {
                        (mapMaster as? SupportsManualInput)?.onInputManually(address)
                        (search as? SearchMaster)?.clearFocus()
                    }
                }).show()
            } else if (error.isNotEmpty()) {
                showToast(it, error, Toast.LENGTH_LONG)
            } else {
                showToast(it, getString(R.string.cant_find_virtual_address))
            }
        }
    }

    override fun onPanelClicked() {
        super.onPanelClicked()
        confirmObject()
    }

    private fun shouldSelectAutomatically(): Boolean {
        // True only for a CityPaginationAddressMaster search when the category is not "trade_4" or
        // "trade_5"; a null categoryCode is not in the array, so then only the search type
        // decides.
        return !NOT_SELECTABLE.contains(categoryCode) && search is CityPaginationAddressMaster
    }

    private fun visibleSubtitle() {
        mapOptions?.let {
            // Does nothing for a null or empty hint; a metro entrance puts the hint into the
            // search field and the action-bar subtitle.
            if (it.searchHint == null || it.searchHint!!.isEmpty())
                return

            if (it.isMetroEntrance) {
                search?.setHint(it.searchHint)

                (activity as BaseActivity).supportActionBar?.setSubtitle(it.searchHint)
            }
        }
    }

    override fun onResume() {
        // The default title goes first, so a TITLE argument (the metro-entrance hint) set by
        // super.onResume wins over it.
        activity?.setTitle(R.string.address)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The district button appears only when the options ask for it, a LocationPage was passed,
        // and the category is not "yard_4" or "yard_23".
        val isShowSelectDistrict = mapOptions?.let {
            it.isSelectDistrict && locationPage != null && !NO_SELECT_DISTRICT.contains(categoryCode)
        } ?: false
        view.findViewById<ImageView>(R.id.ivSelectDistrict).setVisible(isShowSelectDistrict)
        if (isShowSelectDistrict) {
            view.findViewById<ImageView>(R.id.ivSelectDistrict).setOnClickListener { showDistrictsDialog() }
        }
    }

    private fun checkSelected(mpObject: MpObject): Boolean {
        // Returns false only for an object that has polygon JSON while polygons are marked
        // unselectable; point objects always pass.
        return !(mpObject.polygonJson != null && notSelectedPolygon)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only an AbSearchMaster search reaches this call: it reuses menu item 0, and only an
        // empty menu makes it fall back to onCreate. For other search types, the safe call skips
        // both paths.
        try {
            (search as? AbSearchMaster)?.initExistingItem(menu.getItem(0))
        } catch (e: IndexOutOfBoundsException) {
            // the menu has no search item yet, let the search create its own
            search?.onCreate(menu, inflater)
        }

        // The metro menu is inflated after the search item, so the search item stays at index 0.
        mOptionsMenu = menu
        mapOptions?.let {
            if (it.isMetroScheme) {
                inflater.inflate(R.menu.menu_metro, menu)
            }
        }
    }

    private fun createSearchMaster(): IAbSearch {
        // The search master reports its picks through onSearchObjectSelected.
        return MpSearchFactory.getSearchMaster(this,
                activity.prepareQuery(javaClass, false),
                categoryCode,
                categoryObject,
                subcategoryGroupId,
                ::onSearchObjectSelected)
    }

    private fun onSearchObjectSelected(mpObject: MpObject) {
        // The branches are checked in order. Metro entrances only reload the metro master.
        // Subscriptions select and pin even objects that checkSelected would reject. Otherwise the
        // object is stored as the current and shared pick only when it is selectable, not ODH, and
        // not auto-selected. Every path ends by centering on the object.
        val isMetroEntrance = mapOptions?.isMetroEntrance ?: false
        val isOdh = mapOptions?.isOdh ?: false

        when {
            isMetroEntrance -> {
                map?.let { map ->
                    updateMetroMaster(mpObject, map)
                }
            }
            isSubscriptions -> {
                onObjectSelected(mpObject)
                addObjectPin()
            }
            checkSelected(mpObject)
                    && !isOdh
                    && !shouldSelectAutomatically() -> {
                currObject = mpObject
                WizardFragmentObjectList.pickedObject = currObject
            }
        }

        // перемещение к отмеченному объекту
        centerAt(mpObject)
    }

    fun onSuggestionObjectSelected(mpObject: MpObject) {
        // Selection and pin wait 400 ms, while centering runs at once, so the camera moves before
        // the panel loads. ODH or unselectable objects are only centered.
        view?.apply {
            if (checkSelected(mpObject)) {
                if (mapOptions?.isOdh != true) {
                    postDelayed({
                        onObjectSelected(mpObject)
                        addObjectPin()
                    }, 400)
                }
            }
        }

        // перемещение к отмеченному объекту
        centerAt(mpObject)
    }

    override fun onObjectSelected(mpObject: MpObject?) {
        // Pending categories show only the local name with no request. All others ask the server
        // for details by object id, adding object_unom only when it is non-empty.
        showPanelLoading()
        currObject = mpObject

        if (PENDING_CATEGORIES.contains(categoryCode)) {
            currObject?.name?.also { showPanel(it) }
        } else {
            currObject?.let { currObject ->
                query.init("v0.5/gorod", "details").addParam("object_id", currObject.id)
                if (!currObject.unom.isNullOrEmpty()) {
                    query.addParam("object_unom", currObject.unom)
                }
                query
                        .setErrorListener(object : Response.ErrorListener {
                            override fun onErrorResponse(e: VolleyError?) {
                                // On a failed request the panel falls back to the name the object
                                // already had.
                                currObject.name?.also { showPanel(it) }
                            }
                        })
                        .getObjectResult(object : Response.Listener<JSONObject> {
                            override fun onResponse(response: JSONObject) {
                                val obj = MpObject(response.optJSONObject("object"))
                                // For example, name "Park" with address "Main st 1" gives a
                                // two-part panel; a bus stop, or a name that equals the address,
                                // shows the name alone.
                                if (!isBusStop(obj.category) && obj.name != obj.address) {
                                    showPanel(obj.name!!, obj.address!!)
                                } else {
                                    showPanel(obj.name!!)
                                }
                            }
                        })
            }
        }
    }

    private fun isBusStop(category: MpObject.Category?): Boolean {
        // Compares the category id with STOPS_CODE; a null category is never a stop.
        return category != null && category.id == STOPS_CODE
    }

    fun centerAt(mpObject: MpObject) {
        map?.zoomTo(LatLng(mpObject.latitude, mpObject.longitude))
    }

    fun addPinAsSelected(latLng: LatLng, objectId: String?, name: String?, address: String?, unom: String?) {
        // Replaces whatever single pin is shown with one built from the given fields and zooms to
        // it.
        map?.apply {
            zoomTo(latLng)
            clearSinglePin()
            showSinglePin(Pin(latLng.latitude, latLng.longitude, objectId, address, name, unom))
        }
    }

    override fun addObjectPin() {
        // Pins currObject at its own coordinates; nothing happens without a map.
        map?.apply {
            currObject?.let {
                zoomTo(LatLng(it.latitude, it.longitude))
                clearSinglePin()
                showSinglePin(Pin.fromMpObject(it))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The map options and the line flag are copied into the page controller's params
            // before MetroFragment starts, with METRO_SCHEME as the request code.
            R.id.menu_map -> {
                mapOptions?.let {
                    (activity as BaseActivity).pageController.let { pageController ->
                        it.addToBundle(pageController.params)
                        pageController.params.putBoolean(MetroFragment.ARG_IS_LINE, it.isMetroShemeLine)
                    }
                }

                (activity as BaseActivity).pageController.startActivityForResult(MetroFragment::class.java, METRO_SCHEME)

                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    private fun confirmObject() {
        // The listener hears only about objects the map master accepts; with no master yet,
        // nothing is reported.
        if (mapMaster?.isObjectValid(currObject) == true) {
            mListener?.onObjectSelected(currObject)
        }
    }

    private fun initDistrictsBorders() {
        // Each border of the page is drawn from the polygons for its OKATO list, with the border's
        // own stroke and fill colors.
        locationPage?.borders?.forEach { border ->
            map?.addArea(Area(DistrictBorderMaster.instance.getPolygon(border.okatoList)), border.borderColor.toInt(), border.fillColor, true)
        }
    }

    private fun showDistrictsDialog() {
        locationPage?.districtList?.let { districts ->
            HandyAlert()
                    .setTitle(R.string.select_district)
                    .addCancel()
                    .show(context, {
                        // The dialog lists district titles; choosing one registers a loaded
                        // listener, so centering on the district and notifying
                        // mDistrictPickedListener happen only once borders are available.
                        setItems(districts.map {
                            it.title
                        }.toTypedArray(), { _, which ->
                            DistrictBorderMaster.instance.setLoadedListener(object : DistrictBorderMaster.BordersLoadedListener {
                                override fun onLoaded() {
                                    val okato = districts[which].okato
                                    centerAtOkato(okato)
                                    onDistrictPicked(okato)
                                }
                            })
                        })
                    })
        }
    }

    private fun initAllBorders() {
        // Draws the combined polygons of all districts as a single strong area.
        map?.addArea(Area(DistrictBorderMaster.instance.allDistrictsPolygons), strong = true)
    }

    internal fun centerAtOkato(okato: String) {
        // Zooms to the center of the first polygon found for the code at level 13; an unknown code
        // leaves the camera as it is.
        DistrictBorderMaster.instance.getPolygon(arrayListOf(okato)).getOrNull(0)?.center?.let {
            map?.zoomTo(it, 13f)
        }
    }

    fun setDistrictPickedListener(districtPickedListener: OnDistrictPickedListener) {
        this.mDistrictPickedListener = districtPickedListener
    }

    override fun goToMyPosition() {
        // Runs only once fine location permission is granted, otherwise PermissionHelper shows the
        // given messages.
        permissionHelper.doOrRequest(Manifest.permission.ACCESS_FINE_LOCATION, R.string.no_position_access, R.string.no_position_permission, object : PermissionHelper.OnPermissionGranted {
            override fun onGranted() {
                map?.zoomToMyLocation()

                // For an objects master, the area under the user's location (or 0,0 when no
                // location is known) becomes the pick: it is pinned, turned into an MpObject that
                // carries the user's coordinates, and loaded like any other selection.
                if (mapMaster is NewObjectsMaster) {
                    val usersLocation = map?.getUsersLocation() ?: LatLng(0.0, 0.0)
                    map?.findAreaByLatLng(usersLocation)?.let {
                        map?.clearSinglePin()
                        map?.showSinglePin(Pin.fromLatLng(usersLocation))
                        val selectedObj = it.toMpObject().apply {
                            latitude = usersLocation.latitude
                            longitude = usersLocation.longitude
                        }
                        onObjectSelected(selectedObj)
                    }
                }
            }
        })
    }

    private fun onDistrictPicked(okato: String) {
        mDistrictPickedListener?.onDistrictPicked(okato)
    }

    /**
     * Argument keys and codes that are shared with callers; NOT_SELECTABLE and NO_SELECT_DISTRICT
     * hold category codes.
     */
    companion object {

        const val LONGITUDE = "long"
        const val LATITUDE = "lat"
        const val ADDRESS = "address"
        const val IS_SUBSCRIPTIONS_KEY = "isSubscriptions"
        const val METRO_SCHEME = 123
        const val STOPS_CODE = 20309
        val NOT_SELECTABLE = arrayOf("trade_4", "trade_5")
        val NO_SELECT_DISTRICT = arrayListOf("yard_4", "yard_23")

        fun newInstance(): ObjectMapFragment {
            // Passes an empty bundle, so a fragment made here always has non-null arguments.
            return newInstance(Bundle())
        }

        fun newInstance(bundle: Bundle): ObjectMapFragment {
            return ObjectMapFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Receives the OKATO code of the district chosen in the districts dialog.
     */
    interface OnDistrictPickedListener {
        fun onDistrictPicked(okato: String)
    }
}
