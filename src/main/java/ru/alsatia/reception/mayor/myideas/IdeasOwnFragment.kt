/*
 * Shows the user's own ideas in two tabs, sent and drafts, each a RecyclerView with its own
 * adapter and swipe-to-refresh. Every resume reloads both lists through the view model, and its
 * LiveData observers push results into the adapters, toggle the empty placeholders and stop the
 * refresh spinners once loading turns false. Clicks open the details or creation screen for a
 * result, and long clicks ask to confirm removal. onActivityResult reloads or prunes the lists
 * from the returned extras, while the filter dialog passes its choices to the view model and
 * reloads the sent list.
 */
package ru.alsatia.reception.mayor.myideas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_own_ideas.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.mayor.details.IdeaDetailsActivity
import ru.alsatia.reception.mayor.filter.IdeasFilterAlertDialog
import ru.alsatia.reception.mayor.newidea.IdeasCreatingActivity
import ru.alsatia.reception.mayor.tabpairs.CustomTabPair
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.regions.RegionsViewModel
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel

class IdeasOwnFragment : BaseFragment() {

    companion object {
        /**
         * These request codes tell onActivityResult whether the result came from the details
         * screen or from the draft editor.
         */
        const val REQUEST_DETAILS = 6553
        const val REQUEST_DRAFT_EDITING = 6555

        fun newInstance(): IdeasOwnFragment {
            return IdeasOwnFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_own_ideas

    internal val viewModel: IdeasOwnViewModel by lazy { getViewModel(IdeasOwnViewModel::class.java) }
    internal val regionsViewModel: RegionsViewModel by lazy { getViewModel(RegionsViewModel::class.java) }

    /**
     * This is null if the fragment has no context on first access, and callers use safe calls, so
     * nothing is bound then. Pagination calls loadMoreIdeas with the offset to fetch next.
     */
    private val ideasAdapter by lazy {
        context?.let { IdeasOwnAdapter(
            it,
            ::loadMoreIdeas,
            ::onIdeaClick,
            ::onIdeaLongClick
        ) }
    }

    /**
     * Its load-more callback is an empty lambda, so paging requests from the drafts list do
     * nothing, and drafts are fetched only by reloadDrafts.
     */
    private val draftsAdapter by lazy {
        context?.let { IdeasOwnAdapter(
            it,
            {},
            ::onDraftClick,
            ::onDraftLongClick,
            true
        ) }
    }

    /**
     * After filters are applied, the sent list is reset and fetched again from the start.
     */
    private val filterDialog by lazy {
        context?.let { IdeasFilterAlertDialog(it, regionsViewModel) { body, sort ->
            viewModel.applyFilters(body, sort)
            reloadIdeas()
        } }
    }
    /**
     * This is kept so the tab listener can hide the filter action on the drafts tab; it stays null
     * until the menu is inflated.
     */
    private var filterMenuItem: MenuItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        rvSent.layoutManager = LinearLayoutManager(context)
        rvDraft.layoutManager = LinearLayoutManager(context)
        rvSent.adapter = ideasAdapter
        rvDraft.adapter = draftsAdapter
        bubbleTabs.setListener(ListVisibilityListener())
        swipeRefreshSent.setOnRefreshListener { reloadIdeas() }
        swipeRefreshDraft.setOnRefreshListener { reloadDrafts() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        regionsViewModel.forIdeas = true
        viewModel.ideas.observe(viewLifecycleOwner, Observer {
            ideasAdapter?.update(it)
            llSentEmpty.setVisible(it.isEmpty())
        })
        viewModel.drafts.observe(viewLifecycleOwner, Observer {
            draftsAdapter?.update(it)
            // The adapter's loading state is stopped after every drafts update, because no further
            // draft pages are requested.
            draftsAdapter?.stopLoading(true)
            llDraftEmpty.setVisible(it.isEmpty())
        })
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            // Only a false value clears the spinner; reloadIdeas turns it on itself before
            // loading.
            if (!it) {
                swipeRefreshSent.isRefreshing = false
            }
        })
        viewModel.draftsLoading.observe(viewLifecycleOwner, Observer {
            if (!it) {
                swipeRefreshDraft.isRefreshing = false
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared first, so inflating again replaces items instead of duplicating
        // them.
        menu.clear()
        inflater.inflate(R.menu.menu_direction, menu)
        filterMenuItem = menu.findItem(R.id.menu_filter_advanced)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_filter_advanced -> {
                filterDialog?.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Both lists reload on every resume, including the return from screens launched here, so
     * changes show even when no result extras arrive.
     */
    override fun onResume() {
        super.onResume()
        reloadIdeas()
        reloadDrafts()
    }

    /**
     * The adapter is reset before the call without an offset, so the first page replaces the old
     * items rather than being appended to them.
     */
    internal fun reloadIdeas() {
        swipeRefreshSent.isRefreshing = true
        ideasAdapter?.reset()
        ideasAdapter?.startLoading()
        viewModel.loadSentIdeas()
    }

    private fun reloadDrafts() {
        swipeRefreshDraft.isRefreshing = true
        draftsAdapter?.reset()
        draftsAdapter?.startLoading()
        viewModel.loadDrafts()
    }

    internal fun loadMoreIdeas(offset: Int) {
        viewModel.loadSentIdeas(offset)
    }

    internal fun onIdeaClick(idea: Issue) {
        IdeaDetailsActivity.launch(
            activity,
            idea.id,
            true,
            REQUEST_DETAILS
        )
    }

    internal fun onDraftClick(draft: Issue) {
        IdeasCreatingActivity.launch(
            activity,
            draft.category?.code ?: "",
            REQUEST_DRAFT_EDITING,
            draft.id
        )
    }

    internal fun onIdeaLongClick(idea: Issue) {
        // canDelete decides whether to show a removal confirmation or only a notice that removal
        // is not allowed.
        if (idea.canDelete) {
            HandyAlert()
                .setMessage(R.string.mayor_idea_remove)
                .showConfirm(activity) {
                    if (it) {
                        viewModel.removeIdea(idea)
                    }
                }
        }
        else {
            HandyAlert()
                .setMessage(R.string.mayor_cannot_remove_idea)
                .showAlert(activity)
        }
    }

    internal fun onDraftLongClick(draft: Issue) {
        HandyAlert()
            .setMessage(R.string.mayor_draft_remove)
            .showConfirm(activity) {
                if (it) {
                    viewModel.removeDraft(draft)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_DETAILS -> if (resultCode == Activity.RESULT_OK) {
                // Missing extras count as not removed, and the id must be non-empty. For example,
                // removed=true with ideaId="" leaves the list unchanged.
                val removed = data?.extras?.getBoolean("removed") == true
                val ideaId = data?.extras?.getString("ideaId")
                if (removed && !(ideaId.isNullOrEmpty())) {
                    viewModel.onIdeaRemoved(ideaId)
                }
            }
            REQUEST_DRAFT_EDITING -> if (resultCode == Activity.RESULT_OK) {
                val isSent = data?.extras?.getBoolean("ideaSent") == true
                val isDraftSaved = data?.extras?.getBoolean("draftSaved") == true
                // A sent draft leaves the drafts list and joins the sent list, so both reload; a
                // draft that was only saved changes just the drafts list.
                if (isSent) {
                    reloadIdeas()
                }
                if (isSent || isDraftSaved) {
                    reloadDrafts()
                }
            }
        }
    }

    // Shows the list of the selected tab; the filter is offered for sent ideas only
    private inner class ListVisibilityListener : CustomTabPair.OnBubbleTabChangedListener {

        override fun onChanged(position: Int) {
            // Position 0 is the sent tab and 1 is the drafts tab; any other value hides both
            // holders.
            rlSentHolder.setVisible(position == 0)
            rlDraftHolder.setVisible(position == 1)
            filterMenuItem?.isVisible = position == 0
        }
    }

    override fun onBackPressed(): Boolean {
        // Filter selections in the dialog are cleared before the base back handling decides the
        // return value.
        filterDialog?.deselectAll()
        return super.onBackPressed()
    }
}
