/*
 * Shows the user's draft issues. Drafts are loaded as one page. Tapping a draft clones it and
 * opens CreateMessageFromDraftActivity, while a long press enters multi-select with a contextual
 * action bar for select-all and delete. The adapter owns the multi-select state, and its switch
 * callback starts or finishes the action mode and posts DRAFT_DELETING_STARTED or
 * DRAFT_DELETING_FINISHED to a view model shared with the parent fragment. That view model is
 * assigned in onActivityCreated, after onViewCreated has registered the callbacks, so events from
 * an earlier switch are skipped. Returning from the draft screen with RESULT_OK reloads the list
 * and may post DRAFT_SENT.
 */
package ru.alsatia.reception.mymessages.issues.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProviders
import ru.alsatia.reception.R
import ru.alsatia.reception.createmessage.activities.CreateMessageFromDraftActivity
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.mymessages.MyMessagesSharedViewModel
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.tools.CloneMessage

class DraftIssuesFragment : BaseIssuesListFragment() {

    /**
     * Holds the current contextual action mode so its title can show the selection count and it
     * can be finished when multi-select switches off. It is null while no mode is shown.
     */
    private var actionMode: ActionMode? = null

    /**
     * Scoped to the parent fragment through ViewModelProviders, so the parent and its child
     * fragments share one instance. It stays null when there is no parent fragment.
     */
    private var myMessagesSharedViewModel: MyMessagesSharedViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter?.apply {
            setOnSelectedCountChanged {
                actionMode?.title = getString(R.string.basekit_checked, it)
            }

            setOnMultiSelectSwitched {
                if (it) {
                    myMessagesSharedViewModel?.postEvent(MyMessagesSharedViewModel.Event.DRAFT_DELETING_STARTED)
                    actionMode = baseKitActivity?.startActionMode(DeleteDraftsActionMode())
                } else {
                    myMessagesSharedViewModel?.postEvent(MyMessagesSharedViewModel.Event.DRAFT_DELETING_FINISHED)
                    actionMode?.finish()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        myMessagesSharedViewModel = parentFragment?.run {
            ViewModelProviders.of(this).get(MyMessagesSharedViewModel::class.java)
        }
    }

    /**
     * Drafts come as a single page. Offset 0 asks the view model for them, and any later offset
     * the adapter requests only stops its loading state.
     */
    override fun loadIssues(offset: Int) {
        if (offset == 0) {
            viewModel.loadDrafts(offset)
        } else {
            adapter?.stopLoading(true)
        }
    }

    override fun onIssueClicked(issue: Issue) {
        // The result of cloning the issue is passed to the editor as message_id, alongside the
        // category fields taken from the issue.
        val code = CloneMessage.cloneFromServer2(issue)

        val intent = Intent(activity, CreateMessageFromDraftActivity::class.java).apply {
            putExtra("category_code", issue.category?.code)
            putExtra("message_id", code)
            putExtra(WizardFragmentSend.TEMPLATE_TITLE, issue.category?.name)
            putExtra(WizardFragmentSend.TEMPLATE_LABEL, issue.category?.groupName)
            putExtra(WizardFragmentSend.TEMPLATE_ICON, issue.category?.img)
        }
        // DRAFT_REQUEST_CODE lets onActivityResult pick out the result of this screen.
        startActivityForResult(intent, DRAFT_REQUEST_CODE)
    }

    override fun onIssueLongClicked(issue: Issue): Boolean {
        adapter?.run {
            // Only the first long press enters multi-select and selects the pressed issue. Later
            // long presses change nothing but are still consumed by returning true, so no normal
            // click follows.
            if (!isMultiSelect) {
                isMultiSelect = true
                select(issue)
            }
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (DRAFT_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            // A missing extras bundle or key counts as not only-saved.
            val onlySaved = data?.extras?.getBoolean("onlySaved") ?: false
            // Событие об отправке шлём, только если черновик не просто сохранили
            if (!onlySaved) {
                myMessagesSharedViewModel?.postEvent(MyMessagesSharedViewModel.Event.DRAFT_SENT)
            }
            // The list is reloaded on any OK result, whether the draft was sent or only saved.
            reloadData()
        }
    }

    override fun getEmptyViewHint() = R.string.no_create_messages

    override fun shouldHideDates() = true

    /**
     * Contextual action bar for removing drafts in bulk. It keeps the adapter's multi-select flag
     * and actionMode in step, whichever side ends the mode.
     */
    private inner class DeleteDraftsActionMode: ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.menu_select_delete, menu)
            return true
        }

        /**
         * Returning false tells the framework the menu was not changed, since it needs no update
         * after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {
                R.id.menu_select_all -> adapter?.toggleAll()
                R.id.menu_delete -> {
                    adapter?.run {
                        // Multi-select is switched off first, then the adapter's selected issues
                        // are handed to the view model for removal.
                        isMultiSelect = false
                        viewModel.removeDrafts(selectedAsList)
                    }
                }
            }
            return true
        }

        /**
         * Runs however the mode closes, including via the back button. Clearing actionMode and
         * switching multi-select off keeps the adapter from staying in selection after the bar is
         * gone.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode?.finish()
            actionMode = null
            adapter?.run {
                isMultiSelect = false
            }
        }
    }


    companion object {
        /**
         * Request code for the draft editing activity, matched in onActivityResult.
         */
        const val DRAFT_REQUEST_CODE = 15034

        fun newInstance() = DraftIssuesFragment()
    }
}
