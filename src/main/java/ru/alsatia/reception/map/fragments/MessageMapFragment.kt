/*
 * Shows issues on a map and opens details for the issue shown in the panel. When the map is ready,
 * it creates a NewMessageMapMaster and feeds it the issue list from the parent fragment's
 * IssuesViewModel, so this map shares that list with its parent. Back closes an open panel first,
 * and the master is released before the view is torn down.
 */
package ru.alsatia.reception.map.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ru.alsatia.reception.R
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.kit.activities.BaseActivity
import ru.alsatia.reception.map.google.MapFragment
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.NewMessageMapMaster
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity
import ru.alsatia.reception.mymessages.issues.viewmodels.IssuesViewModel

class MessageMapFragment : MapFragment<BaseActivity>() {

    companion object {

        fun newInstance() = MessageMapFragment()
    }

    private var msMaster: NewMessageMapMaster? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<ImageView>(R.id.ivSelectDistrict).hide()
    }

    override fun onMapReady(map: ReceptionMap) {
        super.onMapReady(map)

        msMaster = NewMessageMapMaster(map, this::showPanel)

        // Without a parent fragment the chain yields null, and no issues are observed.
        parentFragment?.let { ViewModelProviders.of(it).get(IssuesViewModel::class.java) }
            ?.issues
            ?.observe(this, Observer { msMaster?.setIssues(it) })
    }

    override fun onPanelClicked() {
        // If the master shows no issue, a click does nothing, and the base handling is skipped
        // too.
        msMaster?.shownIssue?.let {
            super.onPanelClicked()
            IssueDetailsActivity.launch(context, it.id, it.number)
        }
    }

    override fun onBackPressed(): Boolean =
        if (isPanelShown()) {
            hidePanel()
            true
        } else {
            super.onBackPressed()
        }

    override fun onDestroyView() {
        // The master is released before super.onDestroyView.
        msMaster?.onDestroy()
        super.onDestroyView()
    }

    override val defaultZoom = 11f
}
