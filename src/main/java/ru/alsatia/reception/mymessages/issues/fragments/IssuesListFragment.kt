/*
 * Shows the issues that belong to one object, whose id is stored in the fragment arguments by
 * newInstance. The base class asks for each page through loadIssues with an offset, and this class
 * passes that offset and the object id to the view model. Tapping an issue opens its details with
 * an extra true flag, while a long press does nothing. After the activity is created it sets the
 * title and back arrow, then subscribes to the parent's shared view model so that a sent draft
 * reloads the list.
 */
package ru.alsatia.reception.mymessages.issues.fragments

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ru.alsatia.reception.R
import ru.alsatia.reception.mymessages.MyMessagesSharedViewModel
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity
import ru.alsatia.reception.mymessages.model.Issue

class IssuesListFragment : BaseIssuesListFragment() {

    /**
     * Lazily reads the argument; when the fragment has no arguments this is null, and loadIssues
     * then sends object id 0.
     */
    private val objectId: Int? by lazy {
        arguments?.getInt(ARG_OBJECT_ID)
    }

    override fun loadIssues(offset: Int) {
        viewModel.loadIssuesForObject(offset, objectId ?: 0)
    }

    override fun onIssueClicked(issue: Issue) {
        IssueDetailsActivity.launch(context, issue.id, issue.number, true)
    }

    /**
     * Returning false leaves the long press unconsumed, so this list offers no delete dialog.
     */
    override fun onIssueLongClicked(issue: Issue): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTitle(getString(R.string.messages))
        setHomeArrow(true)
        // Without a parent fragment the call is skipped, and sending a draft never reloads this
        // list.
        parentFragment?.observeOnDraftSending()
    }

    @StringRes
    override fun getEmptyViewHint() = R.string.subscriptions_empty_list

    // Reloads the list when the parent fragment's shared view model reports a sent draft
    private fun Fragment.observeOnDraftSending() {
        // The receiver is the parent fragment, so every child of that parent gets the same view
        // model instance; the observer is bound to this fragment's view lifecycle and stops when
        // the view is destroyed.
        ViewModelProviders.of(this).get(MyMessagesSharedViewModel::class.java).events.observe(
                this@IssuesListFragment.viewLifecycleOwner,
                Observer { event ->
                    if (event.value == MyMessagesSharedViewModel.Event.DRAFT_SENT)
                        reloadData()
                })
    }

    companion object {
        private const val ARG_OBJECT_ID = "object_id"

        fun newInstance(objectId: Int): IssuesListFragment =
                IssuesListFragment().apply {
                    val bundle = Bundle()
                    bundle.putInt(ARG_OBJECT_ID, objectId)
                    arguments = bundle
                }
    }
}
