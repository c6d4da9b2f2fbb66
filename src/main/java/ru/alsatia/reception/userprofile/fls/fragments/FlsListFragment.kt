/*
 * Shows the user's Fls entries in a list and lets them refresh, add or delete entries, using the
 * FlsViewModel scoped to the parent fragment. reload() or a swipe asks the view model to refresh.
 * The flsList LiveData then delivers the result to onFlsLoaded, which stops the spinner and fills
 * the adapter. Any non-null addedEvent triggers another reload. viewModel is only assigned in
 * onActivityCreated when a parent fragment exists.
 */
package ru.alsatia.reception.userprofile.fls.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_fls_list.*

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.userprofile.fls.FlsViewModel
import ru.alsatia.reception.userprofile.fls.adapters.FlsAdapter
import ru.alsatia.reception.userprofile.fls.model.Fls
import ru.alsatia.reception.utils.showAlert
import ru.alsatia.reception.utils.showConfirm

class FlsListFragment : BaseFragment() {

    private lateinit var viewModel: FlsViewModel

    /**
     * Created on first access in onViewCreated; if context were null then, null is cached and
     * every adapter call is skipped. Long presses on items route to onLongClick.
     */
    private val adapter: FlsAdapter? by lazy { context?.let { ctx ->
        FlsAdapter(ctx, ::onLongClick) }
    }

    companion object {

        /**
         * Compared against the adapter's item count in onAddClicked to refuse adding more entries.
         */
        const val FLS_MAX_COUNT = 5

        fun newInstance(): FlsListFragment {
            return FlsListFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RecApplication.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvFls.layoutManager = LinearLayoutManager(context)
        rvFls.adapter = adapter
        adapter?.setEmptyView(tvPlaceholder)

        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        ivAddAddress.setOnClickListener {
            onAddClicked()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)
        val title = getString(R.string.my_fls_numbers_short)
        setTitle(title)

        // The view model is shared with the parent fragment
        parentFragment?.apply {
            // Inside apply, this is the parent fragment, so the instance comes from the parent's
            // scope rather than this page's.
            viewModel = ViewModelProviders.of(this).get(FlsViewModel::class.java)
            // Bound to the view lifecycle so observers are removed when the view is destroyed and
            // not stacked on recreation.
            viewModel.flsList.observe(this@FlsListFragment.viewLifecycleOwner, Observer(::onFlsLoaded))
            viewModel.addedEvent.observe(this@FlsListFragment.viewLifecycleOwner, Observer {
                it.value?.let {
                    reload()
                }
            })
            // Initial load, shown with the spinner.
            reload()
        }
    }

    private fun onFlsLoaded(flsList: ArrayList<Fls>) {
        // Clears the spinner whether it was started by a user swipe or by reload().
        swipeRefresh.isRefreshing = false
        adapter?.update(flsList)
    }

    fun onLongClick(fls: Fls) {
        // Deletion runs only on a positive answer; the list then changes only through a later
        // flsList emission.
        showConfirm(context, R.string.delete_fls) { result ->
            if (result) {
                viewModel.deleteFls(fls)
            }
        }
    }

    private fun onAddClicked() {
        // Exact equality: with 5 items the alert shows, with 4 the add proceeds; a null adapter
        // gives null, which never equals 5.
        if (adapter?.itemCount == FLS_MAX_COUNT) {
            showAlert(context, R.string.too_many_fls)
        } else {
            viewModel.selectAddressForNewFls()
        }
    }

    private fun reload() {
        viewModel.refresh()
        // Set by hand because setting isRefreshing does not invoke the refresh listener, and a
        // programmatic refresh shows no spinner by itself.
        swipeRefresh.isRefreshing = true
    }

    override fun getLayoutId() = R.layout.fragment_fls_list

}
