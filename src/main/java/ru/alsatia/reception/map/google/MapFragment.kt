/*
 * Hosts a Google map in a fragment, with a bottom panel that shows a loading state, a title and
 * address, or an issue card. When the child SupportMapFragment delivers its GoogleMap, the
 * fragment wraps it in a ReceptionMap, zooms to the user's location and passes it to the open
 * onMapReady hook. The panel methods share the isPanelLoading flag, and each first checks that a
 * context, a live activity and a view still exist. Location access goes through PermissionHelper,
 * which also gets the permission results.
 */
package ru.alsatia.reception.map.google

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

import kotlinx.android.synthetic.main.fragment_map.*

import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.tools.search.IAbSearch
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.kit.fragments.BaseFragment
import ru.alsatia.reception.map.search.pagination.RootFocusRequestable
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.tools.PermissionHelper
import ru.alsatia.reception.tools.UserLockBottomSheetBehavior
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.imageview.load

/**
 * Generic over the hosting activity type given to BaseFragment; subclasses may override
 * defaultZoom, onMapReady, onPanelClicked and goToMyPosition.
 */
open class MapFragment<T : AppCompatActivity> : BaseFragment<T>(),
    OnMapReadyCallback,
    RootFocusRequestable {

    companion object {
        const val PIN_POINT = "ru.mos.map.PIN_POINT"
        const val TITLE = "ru.mos.map.TITLE"

        /**
         * The arguments Bundle is empty; PIN_POINT and TITLE are not put into it here.
         */
        fun <T : AppCompatActivity> newInstance(): MapFragment<T> {
            val fragment = MapFragment<T>()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * True from showPanelLoading until the next showPanel or hidePanel; while set, taps on rlPanel
     * are ignored.
     */
    private var isPanelLoading: Boolean = false
    /**
     * Null until onMapReady receives the GoogleMap, so callers reach it through safe calls.
     */
    var map: ReceptionMap? = null
    open val defaultZoom: Float = 16f
    var search: IAbSearch? = null
    /**
     * Lazy, so the helper is built on first use with this fragment.
     */
    protected val permissionHelper by lazy { PermissionHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps map and search across configuration changes, while the
        // views are inflated again.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_map, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync(this)
        ivMyLocation.setOnClickListener {
            goToMyPosition()
        }
        rlPanel.setOnClickListener {
            if (!isPanelLoading)
                onPanelClicked()
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap?.let {
            // If the fragment has no context when the callback arrives, it returns without storing
            // a map.
            val map = ReceptionMap(context ?: return, it)
            this.map = map
            // The zoom runs and this.map is set before the subclass hook is called.
            map.zoomToMyLocation(defaultZoom)
            onMapReady(map)
        }
    }

    open fun onMapReady(map: ReceptionMap) {
    }

    fun showPanelLoading() {
        if (cantShowPanel()) return
        isPanelLoading = true
        // Loading uses the usual height; only showPanel(issue) asks for the taller issue height.
        invalidatePanelHeight()
        bottomSheet?.open()
        flIssueContainer.hide()
        tvTitle.text = getString(R.string.loading_address)
        tvAddress.text = ""
    }

    fun showPanel(issue: Issue) {
        if (cantShowPanel()) return
        isPanelLoading = false
        invalidatePanelHeight(true)
        bottomSheet?.open()
        flIssueContainer.show()
        tvIssueTitle.text = issue.category?.groupName
        ivPhoto.load(issue.attachment?.thumbnail)

        // A null status or empty text hides the status row; for example, text "" gives showStatus
        // false.
        val showStatus = !issue.status?.text.isNullOrEmpty()
        llWrapStatus.setVisible(showStatus)
        if (showStatus) {
            tvStatus.text = issue.status?.text
            ivStatusIcon.load(issue.status?.iconUrl)
        }

        // The created string is parsed with ISSUE_DATE and shown as a full date next to the
        // number; a null created hides tvNumber.
        issue.created?.let {
            tvNumber.show()
            tvNumber.text = getString(
                R.string.issue_created,
                issue.number,
                it.toDate(DateTimeParser.ISSUE_DATE).toString(DateTimeParser.ONLY_FULL_DATE)
            )
        } ?: tvNumber.hide()

        tvIssueAddress.text = issue.mpObject?.name

        // Parsed once, then formatted twice, as a date and as a time.
        issue.updated?.let {
            val date = it.toDate(DateTimeParser.ISSUE_DATE)
            tvStatusTime.show()
            tvStatusTime.text = getString(
                R.string.issue_updated,
                date.toString(DateTimeParser.ONLY_FULL_DATE),
                date.toString(DateTimeParser.ONLY_TIME)
            )
        } ?: tvStatusTime.hide()
    }

    fun showPanel(title: String, address: String) {
        if (cantShowPanel()) return
        isPanelLoading = false
        invalidatePanelHeight()
        bottomSheet?.open()
        flIssueContainer.hide()
        tvTitle.text = title
        tvAddress.text = address
    }

    fun showPanel(title: String) {
        if (cantShowPanel()) return
        isPanelLoading = false
        invalidatePanelHeight()
        bottomSheet?.open()
        flIssueContainer.hide()
        tvTitle.text = title
        tvAddress.text = ""
    }

    fun hidePanel() {
        // Same guard as the show methods, since closing needs rlBottom from the view.
        if (cantShowPanel()) return
        isPanelLoading = false
        bottomSheet?.close()
    }

    fun isPanelShown(): Boolean {
        // False when the view is gone, because bottomSheet is then null.
        return bottomSheet?.isOpen() ?: false
    }

    /**
     * Looked up from the current view on each access. It is null if rlBottom isn't inflated at
     * that moment.
     */
    private val bottomSheet: UserLockBottomSheetBehavior<RelativeLayout>?
        get() = rlBottom?.let { UserLockBottomSheetBehavior.from(it) }

    protected open fun onPanelClicked() {
        hidePanel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // No search items are added while search is null.
        search?.onCreate(menu, inflater)
    }

    override fun requestFocusToRoot() {
        rvRoot.requestFocus()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the block passed to doOrRequest can run after the user answers.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ReceptionMap reference is not cleared here; the next onMapReady replaces it.
        map?.onDestroy()
    }

    private fun invalidatePanelHeight(issue: Boolean = false) {
        // Without a context the panel keeps its current height.
        val resources = context?.resources ?: return
        rlBottom.layoutParams.height = resources.getDimensionPixelSize(
            if (issue) R.dimen.map_bottom_height_issue else R.dimen.map_bottom_height_usual
        )
    }

    protected open fun goToMyPosition() {
        permissionHelper.doOrRequest(
            Manifest.permission.ACCESS_FINE_LOCATION,
            R.string.no_position_access,
            R.string.no_position_permission
        ) {
            // Runs only when the fine location permission is available; no zoom is passed here,
            // whereas onMapReady passes defaultZoom.
            map?.zoomToMyLocation()
        }
    }

    private fun cantShowPanel(): Boolean {
        val context = context
        // Any one condition blocks panel changes: no context, a finishing activity, or no view in
        // which the synthetic ids can be found.
        return context == null || ((context as? Activity)?.isFinishing == true) || view == null
    }
}
