/*
 * Hosts a Google map in a child SupportMapFragment, plus a bottom-sheet panel that shows either an
 * issue's details or a plain title and address. The map arrives asynchronously. It is then wrapped
 * in ReceptionMap, stored in map, zoomed to the user's location at defaultZoom and passed to the
 * onMapReady hook. Both showPanel overloads hide the loader, size the sheet with
 * invalidatePanelHeight, open it and fill its views, while hidePanel closes it. The my-location
 * button goes through PermissionHelper, which relies on onRequestPermissionsResult forwarding the
 * results to it.
 */
package ru.alsatia.reception.map.google

import android.Manifest
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import kotlinx.android.synthetic.main.fragment_map.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.map.search.pagination.RootFocusRequestable
import ru.alsatia.reception.map.viewmodel.MapViewModel
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.tools.PermissionHelper
import ru.alsatia.reception.tools.UserLockBottomSheetBehavior
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.imageview.load

open class Map2Fragment : BaseFragment(), RootFocusRequestable {

    /**
     * Null until the async map callback has run, so every map?. call before then does nothing.
     */
    protected var map: ReceptionMap? = null

    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * Looked up from the current view on each access, including a null result when rlBottom is
     * absent; a null sheet turns open and close into no-ops.
     */
    private val bottomSheet
        get() = rlBottom?.let { UserLockBottomSheetBehavior.from(it) }

    override fun getLayoutId() = R.layout.fragment_map

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, its lazy fields and map across configuration changes, while the
        // view itself is still recreated.
        retainInstance = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync(MapReadyCallback())
        initDefaultLoading(mapViewModel, rlLoader)

        ivMyLocation.setOnClickListener {
            goToMyPosition()
        }

        // Panel clicks are ignored while the loader is visible
        rlPanel.setOnClickListener {
            if (!rlLoader.isShown) {
                onPanelClicked()
            }
        }
    }

    private inner class MapReadyCallback : OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap?) {
            googleMap?.also {
                // A fragment without a context when the callback fires leaves the map unwrapped,
                // so the hook never runs.
                context?.also {
                    val reception = ReceptionMap(it, googleMap)
                    map = reception
                    // The first zoom uses this fragment's level, and happens before subclasses see
                    // the map.
                    reception.zoomToMyLocation(defaultZoom)
                    this@Map2Fragment.onMapReady(reception)
                }
            }
        }
    }

    protected fun onMapReady(map: ReceptionMap) {
    }

    protected fun showPanel(issue: Issue) {
        rlLoader.hide()
        // true selects the taller issue height, and it is applied before the sheet opens.
        invalidatePanelHeight(true)
        bottomSheet?.open()
        flIssueContainer.show()

        tvIssueTitle.text = issue.category?.groupName

        ivPhoto.load(issue.attachment?.thumbnail)

        // Null or empty status text hides the whole status row, and no icon load is started.
        val hasStatus = !issue.status?.text.isNullOrEmpty()
        llWrapStatus.setVisible(hasStatus)
        if (hasStatus) {
            tvStatus.text = issue.status?.text
            ivStatusIcon.load(issue.status?.iconUrl)
        }

        // The created string is parsed with the ISSUE_DATE pattern and shown as a date only, next
        // to the issue number.
        if (issue.created != null) {
            tvNumber.show()
            tvNumber.text = getString(
                R.string.issue_created, issue.number,
                issue.created.toDate(DateTimeParser.ISSUE_DATE).toString(DateTimeParser.ONLY_FULL_DATE)
            )
        } else {
            tvNumber.hide()
        }

        tvIssueAddress.text = issue.mpObject?.name
        // The updated string is parsed once, then formatted twice: as a full date and as a time.
        if (issue.updated != null) {
            val date = issue.updated.toDate(DateTimeParser.ISSUE_DATE)
            tvStatusTime.show()
            tvStatusTime.text = getString(
                R.string.issue_updated,
                date.toString(DateTimeParser.ONLY_FULL_DATE),
                date.toString(DateTimeParser.ONLY_TIME)
            )
        } else {
            tvStatusTime.hide()
        }
    }

    protected fun showPanel(title: String, address: String? = null) {
        rlLoader.hide()
        invalidatePanelHeight(false)
        bottomSheet?.open()
        // The issue block is hidden so that only the title and address show; a null address leaves
        // the address view empty.
        flIssueContainer.hide()
        tvTitle.text = title
        tvAddress.text = address
    }

    protected fun hidePanel() {
        bottomSheet?.close()
    }

    override fun requestFocusToRoot() {
        rvRoot.requestFocus()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Does nothing without a context. Otherwise it sets rlBottom's height in pixels from one of
     * two dimension resources.
     */
    private fun invalidatePanelHeight(issue: Boolean = false) {
        context?.also { context ->
            context.resources?.also { resources ->
                val heightRes = if (issue) {
                    R.dimen.map_bottom_height_issue
                } else {
                    R.dimen.map_bottom_height_usual
                }
                // Unlike bottomSheet, this reads rlBottom directly, so the view must exist here.
                rlBottom.layoutParams.height = resources.getDimensionPixelSize(heightRes)
            }
        }
    }

    protected fun onPanelClicked() {
    }

    private fun goToMyPosition() {
        permissionHelper.doOrRequest(
            Manifest.permission.ACCESS_FINE_LOCATION,
            R.string.no_position_access, R.string.no_position_permission,
            object : PermissionHelper.OnPermissionGranted {
                override fun onGranted() {
                    // Runs only after ACCESS_FINE_LOCATION is granted, and still does nothing if
                    // the map is not ready yet.
                    map?.zoomToMyLocation()
                }
            }
        )
    }

    protected val mapViewModel: MapViewModel by lazy {
        getViewModel(MapViewModel::class.java)
    }

    /**
     * Used only for the first zoom in MapReadyCallback. The button zoom passes no level.
     */
    protected val defaultZoom
        get() = 16.0f

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the wrapped map along with the view.
        map?.onDestroy()
    }
}
