/*
 * Shows the user's subscription addresses in a list and lets them refresh, open, add or
 * bulk-delete entries through SubscriptionsViewModel. onViewCreated wires the swipe refresh, the
 * list adapter and the add button, and onActivityCreated creates the view model, observes its
 * loading flag and address list, and starts the first load. When the adapter switches into
 * multi-select, a contextual action mode starts; its callback selects all or deletes the chosen
 * addresses, and ending it turns multi-select off. The refresh, delete and result callbacks use
 * the lateinit viewModel, so they must not run before onActivityCreated assigns it.
 */
package ru.alsatia.reception.subscriptions.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import java.util.ArrayList
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.subscriptions.SubscriptionsViewModel
import ru.alsatia.reception.subscriptions.activities.GetSubscriptionAddressActivity
import ru.alsatia.reception.subscriptions.adapters.SubscriptionsAdapter
import ru.alsatia.reception.subscriptions.model.SubscriptionAddress
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.tools.ui.ReceptionSwipeRefreshLayout
import ru.alsatia.reception.utils.getViewModel

class SubscriptionsFragment : BaseFragment() {

    companion object {
        /**
         * Request code for the address picker, checked again in onActivityResult to recognise its
         * result.
         */
        const val REQUEST_ADD_OBJECTS = 6344

        fun newInstance(): SubscriptionsFragment = SubscriptionsFragment()
    }

    /**
     * Built lazily because context is null until the fragment is attached; if first read while
     * detached, the null result stays cached for this fragment instance.
     */
    private val adapter: SubscriptionsAdapter? by lazy {
        context?.let { SubscriptionsAdapter(context = it, onClick = ::onClick) }
    }

    private lateinit var viewModel: SubscriptionsViewModel

    override fun getLayoutId(): Int = R.layout.fragment_subscriptions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ReceptionSwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel.loadSubscriptions()
        }
        requireView().findViewById<RecyclerView>(R.id.rvSubscriptions).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvSubscriptions).adapter = adapter
        // Keeps the action mode title in step with the selected count; it does nothing while no
        // action mode is running.
        adapter?.onSelectedCountChanged = { count ->
            actionMode?.title = getString(R.string.basekit_checked, count)
        }
        // Entering multi-select opens the delete bar, and leaving it finishes that bar, which
        // leads to onDestroyActionMode.
        adapter?.onMultiSelectSwitched = { multySelect ->
            if (multySelect) {
                actionMode = baseKitActivity?.startActionMode(DeleteSubscriptionsActionMode())
            } else {
                actionMode?.finish()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivAddAddress).setOnClickListener {
            GetSubscriptionAddressActivity.launch(this, REQUEST_ADD_OBJECTS)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTitle(getString(R.string.favourites_header))
        setHomeArrow(true)

        viewModel = getViewModel(SubscriptionsViewModel::class.java)
        // The swipe indicator is only shown when the initial progress bar is not visible
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ReceptionSwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                it && !requireView().findViewById<ProgressBar>(R.id.progressBar).isShown
        })
        viewModel.subscriptionAddresses.observe(viewLifecycleOwner, Observer(::onSubscriptionsLoaded))

        viewModel.loadSubscriptions()
    }

    /**
     * The first delivery reveals the add button and hides the initial progress bar, so later loads
     * show the swipe indicator instead, as the loading observer requires.
     */
    private fun onSubscriptionsLoaded(subscriptions: List<SubscriptionAddress>) {
        requireView().findViewById<ImageView>(R.id.ivAddAddress).show()
        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
        adapter?.update(subscriptions)
        // For example, an empty list from the view model leaves the adapter at zero items and
        // shows the empty message.
        requireView().findViewById<TextView>(R.id.tvEmpty).setVisible(adapter?.itemCount == 0)
    }

    private var actionMode: ActionMode? = null

    /**
     * Logs the address id and text to Stats, then opens a page for this address's objects, copied
     * into a new ArrayList.
     */
    fun onClick(subscriptionAddress: SubscriptionAddress) {
        val details = JsonObject()
        details.addProperty("address_id", subscriptionAddress.addressId)
        details.addProperty("address", subscriptionAddress.address)
        Stats.log("opening subscription address", details)
        baseKitActivity?.loadPage(
            SubscriptionsObjectsFragment.newInstance(objects = ArrayList(subscriptionAddress.objects))
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying an "OBJECT" parcelable reloads the list; cancelled or
        // empty results leave it unchanged.
        if (requestCode == REQUEST_ADD_OBJECTS && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.getParcelable<MpObject>("OBJECT")?.let {
                viewModel.loadSubscriptions()
            }
        }
    }

    private inner class DeleteSubscriptionsActionMode : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.menu_select_delete, menu)
            return true
        }

        /**
         * False because the menu is not changed after it is created.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.menu_select_all -> adapter?.toggleAll()
                // The selected ids are read before multi-select is turned off, so the selection is
                // captured while it is still active, then handed to the view model for deletion.
                R.id.menu_delete -> adapter?.let { sa ->
                    val addressIds = sa.getSelectedAsList().map(SubscriptionAddress::addressId)
                    sa.setMultiSelect(false)
                    viewModel.deleteSubscriptions(addressIds)
                }
            }
            // Every click counts as handled, including ids matched by neither branch.
            return true
        }

        /**
         * Called however the mode ends, including the bar's own close control, so the field is
         * cleared and the adapter leaves multi-select to match.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode?.finish()
            actionMode = null
            adapter?.setMultiSelect(false)
        }
    }
}
