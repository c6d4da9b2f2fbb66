/*
 * Shared base for issue-list screens. It wires a swipe-to-refresh layout, a RecyclerView with an
 * IssuesAdapter, and an empty-state view to the IssuesViewModel.issues LiveData. Subclasses decide
 * how a page is requested through loadIssues and what clicks do. Results arrive only through the
 * observed LiveData, which fills the adapter, hides the progress bar, stops the refresh spinner
 * and toggles the empty view.
 */
package ru.alsatia.reception.mymessages.issues.fragments

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_issues_list.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.mymessages.issues.adapters.IssuesAdapter
import ru.alsatia.reception.mymessages.issues.viewmodels.IssuesViewModel
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.utils.getViewModel

abstract class BaseIssuesListFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_issues_list

    protected val viewModel by lazy {
        getViewModel(IssuesViewModel::class.java)
    }

    /**
     * The adapter is built once, on first access, and then cached. If context is null at that
     * moment, the adapter stays null for the fragment's lifetime, which is why every use goes
     * through ?.
     */
    protected val adapter by lazy {
        context?.let { context ->
            IssuesAdapter(
                context,
                ::loadIssues,
                ::onIssueClicked,
                ::onIssueLongClicked,
                shouldHideDates()
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        progressBar.show()
        swipeRefresh.setOnRefreshListener {
            reloadData()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        tvEmptyText.text = getString(getEmptyViewHint())

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not get a second one.
        viewModel.issues.observe(viewLifecycleOwner, Observer { onIssuesLoaded(it) })

        reloadData()
    }

    /**
     * Clears the adapter and marks it as loading, then asks the subclass for the first page at
     * offset 0.
     */
    protected fun reloadData() {
        adapter?.reset()
        adapter?.startLoading()
        loadIssues(0)
    }

    private fun onIssuesLoaded(issues: List<Issue>) {
        adapter?.update(issues)
        progressBar.hide()
        swipeRefresh.isRefreshing = false
        // A null adapter makes the comparison false, so false is passed and the empty view is not
        // requested.
        llEmpty.setVisible(adapter?.itemCount == 0)
    }

    protected open fun shouldHideDates() = false

    abstract fun loadIssues(offset: Int)

    abstract fun onIssueClicked(issue: Issue)

    abstract fun onIssueLongClicked(issue: Issue): Boolean

    @StringRes
    abstract fun getEmptyViewHint(): Int
}
