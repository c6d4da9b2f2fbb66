package ru.alsatia.reception.mayor.directiondetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_idea_direction.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.mayor.details.IdeaDetailsActivity
import ru.alsatia.reception.mayor.details.IdeaDetailsFragment
import ru.alsatia.reception.mayor.filter.IdeasFilterAlertDialog
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.mayor.newidea.IdeasCreatingActivity
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.regions.RegionsViewModel
import ru.alsatia.reception.utils.getViewModel

/**
 * A direction with its ideas: the header offers a new idea, rows open an idea or vote for it.
 */
class IdeaDirectionDetailsFragment : BaseFragment() {

    companion object {
        const val REQUEST_NEW_IDEA = 6571
        const val REQUEST_DETAILS = 6572
        private const val ARG_DIRECTION = "direction"

        fun newInstance(direction: Direction): IdeaDirectionDetailsFragment = IdeaDirectionDetailsFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_DIRECTION, direction) }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_idea_direction

    private val direction by lazy { arguments?.getParcelable<Direction>(ARG_DIRECTION) ?: Direction() }
    private val viewModel by lazy { getViewModel(IdeaDirectionViewModel::class.java) }
    private val regionsViewModel by lazy { getViewModel(RegionsViewModel::class.java) }

    /**
     * The adapter's first row is the header, so the offset it asks for is one past the ideas.
     */
    private val adapter by lazy {
        SimilarIdeasAdapter(requireContext(), direction, { viewModel.loadIdeas(direction.code ?: "", it - 1) },
            ::onNewIdeaClicked, ::onIdeaClicked, ::onVoteAdded)
    }

    private val filterDialog by lazy {
        IdeasFilterAlertDialog(requireContext(), regionsViewModel, true) { body, sort ->
            viewModel.applyFilters(body, sort)
            reloadIdeas()
        }
    }

    private var votedIdea: Issue? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setTitle(direction.name ?: "")
        rvIdeas.layoutManager = LinearLayoutManager(context)
        rvIdeas.adapter = adapter
        swipeRefresh.setOnRefreshListener { reloadIdeas() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        regionsViewModel.forIdeas = true
        viewModel.ideas.observe(viewLifecycleOwner, Observer { adapter.update(it) })
        // A vote changes its idea in place, so its row is redrawn when the request ends.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            if (!it) {
                swipeRefresh.isRefreshing = false
                votedIdea?.let { idea -> adapter.notifyItemChanged(adapter.getPosOf(idea)) }
                votedIdea = null
            }
        })
        reloadIdeas()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_direction, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.menu_filter_advanced) {
            filterDialog.show()
            true
        } else super.onOptionsItemSelected(item)

    private fun reloadIdeas() {
        swipeRefresh.isRefreshing = true
        adapter.reset()
        adapter.startLoading()
        viewModel.loadIdeas(direction.code ?: "")
    }

    private fun onNewIdeaClicked() {
        IdeasCreatingActivity.launch(activity, direction.code ?: "", REQUEST_NEW_IDEA)
    }

    private fun onIdeaClicked(idea: Issue) {
        IdeaDetailsActivity.launch(activity, idea.id, false, REQUEST_DETAILS)
    }

    private fun onVoteAdded(idea: Issue, vote: Int) {
        votedIdea = idea
        viewModel.vote(idea.id, vote)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val changed = when (requestCode) {
            REQUEST_NEW_IDEA -> data?.getBooleanExtra("ideaSent", false) == true
            REQUEST_DETAILS -> data?.getBooleanExtra(IdeaDetailsFragment.RESULT_REMOVED, false) == true ||
                    (data?.getIntExtra(IdeaDetailsFragment.RESULT_VOTED, 0) ?: 0) != 0
            else -> false
        }
        if (changed) reloadIdeas()
    }
}
