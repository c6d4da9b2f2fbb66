/*
 * Lists the user's sent issues, loading pages by offset through the shared base class, and adds an
 * options menu for filters and appearance. A long press either asks to confirm deletion or shows a
 * denial alert, depending on the issue's canDelete flag. The view model's appearance LiveData
 * drives onAppearanceChanged, which switches between a linear feed, a five-column grid and a map
 * child fragment. Filters are loaded once the activity is created, and choosing new ones in the
 * dialog stores them and reloads the list. A DRAFT_SENT event from the parent's shared view model
 * also reloads the list.
 */
package ru.alsatia.reception.mymessages.issues.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.map.fragments.MessageMapFragment
import ru.alsatia.reception.mymessages.MyMessagesSharedViewModel
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity
import ru.alsatia.reception.mymessages.issues.IssueFiltersDialog
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.mymessages.model.IssueType
import ru.alsatia.reception.tools.ui.ReceptionSwipeRefreshLayout
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.showAlert
import ru.alsatia.reception.utils.showConfirm

class SentIssuesFragment : BaseIssuesListFragment() {

    override fun loadIssues(offset: Int) {
        viewModel.loadIssues(offset)
    }

    override fun onIssueClicked(issue: Issue) {
        IssueDetailsActivity.launch(context, issue.id, issue.number)
    }

    /**
     * Returns true so the long press is consumed whether or not deletion is allowed.
     */
    override fun onIssueLongClicked(issue: Issue): Boolean {
        showDeleteDialog(issue)

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked.
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Loads filters up front because the filter dialog reads viewModel.filters when it opens.
        viewModel.loadFilters()
        // LiveData sends its current value when observation starts, so a saved appearance is
        // applied as soon as the view is ready.
        viewModel.appearance.observe(viewLifecycleOwner, Observer { onAppearanceChanged(it) })
        // A draft sent from the Drafts page joins this list; the host fragment also reads the event.
        parentFragment?.let { ViewModelProviders.of(it).get(MyMessagesSharedViewModel::class.java) }?.events?.observe(viewLifecycleOwner, Observer {
            if (it.valueWithoutHandling == MyMessagesSharedViewModel.Event.DRAFT_SENT) reloadData()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_sent_messages, menu)
    }

    /**
     * Any item other than filter or appearance goes to the superclass, which decides whether it is
     * consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.menu_filter -> {
                    showFiltersDialog()
                    true
                }
                R.id.menu_appearance -> {
                    showAppearanceDialog()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }


    @StringRes
    override fun getEmptyViewHint() = R.string.no_messages

    private fun showDeleteDialog(issue: Issue) {
        val isSignal = issue.type == IssueType.SIGNAL

        if (issue.canDelete) {
            val title = getString(if (isSignal) R.string.delete_signal else R.string.delete_message)
            // A message is built only when following is non-null and non-empty; for an empty list
            // the message stays null and only the title is passed.
            val message = issue.following?.takeUnless { it.isEmpty() }?.let {
                if (isSignal) getString(R.string.delete_all_following_signals)
                else getString(R.string.delete_all_following_messages)
            }

            showConfirm(context, message, title) {
                // The issue is removed only on a positive answer; cancelling changes nothing.
                if (it) {
                    viewModel.removeIssue(issue)
                }
            }
        } else {
            val message = if (isSignal) R.string.deny_delete_signal else R.string.deny_delete_message

            showAlert(context, message)
        }
    }

    private fun showAppearanceDialog() {
        // Returns without showing anything if the fragment is not attached.
        val context = context ?: return

        val appearances = Appearance.values()
        val appearanceStrings = appearances
                .map { getString(it.uiTitleRes) }
                .toTypedArray()

        // indexOf gives -1 when the LiveData holds no value yet.
        val selectedAppearanceIndex = appearances.indexOf(viewModel.appearance.value)

        HandyAlert()
                .setTitle(R.string.appearance)
                .show(context) {
                    setSingleChoiceItems(appearanceStrings, selectedAppearanceIndex) { dialog, appIndex ->
                        dialog.dismiss()
                        // The index maps back through the same values() order used for the titles,
                        // and the update returns here through the appearance observer.
                        viewModel.updateAppearance(Appearance.values()[appIndex])
                    }
                }
    }

    private fun showFiltersDialog() {
        val context = context ?: return

        IssueFiltersDialog(
                context,
                viewModel.filters,
                viewModel.appliedFilters,
                {
                    // The filters are stored before reloadData so that the reload uses them, and
                    // the refresh spinner is turned on by hand because no swipe started it.
                    viewModel.appliedFilters = it

                    view!!.findViewById<ReceptionSwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true

                    reloadData()
                }).show()
    }

    private fun onAppearanceChanged(appearance: Appearance) {
        // FEED and GRID share one adapter: they switch its isGrid flag and call
        // notifyDataSetChanged so existing items rebind in the new layout.
        when (appearance) {
            Appearance.FEED -> {
                view!!.findViewById<FrameLayout>(R.id.flMap).hide()
                view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
                adapter?.isGrid = false
                adapter?.notifyDataSetChanged()
            }
            Appearance.MAP -> {
                // MAP only shows the map container and leaves the recycler's layout manager
                // unchanged.
                view!!.findViewById<FrameLayout>(R.id.flMap).show()

                // The map fragment is added only the first time; later switches to MAP reuse the
                // attached instance.
                if (childFragmentManager.findFragmentById(ru.altarix.mos.reception.R.id.flMap) == null)
                    childFragmentManager
                            .beginTransaction()
                            .replace(ru.altarix.mos.reception.R.id.flMap, MessageMapFragment.newInstance())
                            .commit()
            }
            Appearance.GRID -> {
                view!!.findViewById<FrameLayout>(R.id.flMap).hide()
                view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, SPAN_COUNT)
                adapter?.isGrid = true
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Declaration order sets the order of choices in the appearance dialog and the index-to-value
     * mapping.
     */
    enum class Appearance(@StringRes val uiTitleRes: Int) {
        FEED(R.string.appearance_feed),
        MAP(R.string.appearance_map),
        GRID(R.string.appearance_grid)
    }

    companion object {

        /**
         * Number of columns used by the GRID appearance.
         */
        private const val SPAN_COUNT = 5

        fun newInstance(): SentIssuesFragment = SentIssuesFragment()
    }
}
