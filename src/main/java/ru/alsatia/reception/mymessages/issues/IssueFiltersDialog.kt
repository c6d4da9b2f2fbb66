/*
 * Builds a dialog that lists issue filters in a RecyclerView under an "all" row, starting from the
 * given selection. The "all" checkbox stays in step with whether every filter is selected.
 * Pressing OK passes the adapter's selected filters to onFiltersSelected.
 */
package ru.alsatia.reception.mymessages.issues

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.mymessages.issues.adapters.IssuesFilterAdapter
import ru.alsatia.reception.mymessages.model.IssueFilter
import ru.alsatia.reception.utils.HandyAlert

class IssueFiltersDialog(
    context: Context,
    issueFilters: List<IssueFilter>,
    selectedIssueFilters: List<IssueFilter>?,
    private val onFiltersSelected: (List<IssueFilter>) -> Unit
) : AlertDialog(context) {

    init {
        val adapter = IssuesFilterAdapter(context, issueFilters, selectedIssueFilters)
        val view = View.inflate(context, R.layout.dialog_issues_filter, null)
        view.findViewById<RecyclerView>(R.id.rvFilters).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.iItemAll).setOnClickListener {
            adapter.toggleAll()
        }
        // The initial checkbox state is set before the count listener is attached, so it is
        // correct even before any change.
        view.findViewById<View>(R.id.iItemAll).findViewById<CheckBox>(R.id.checkBox).isChecked =
            adapter.isAllSelected()
        // The "all" box is checked only when the selected count equals the item count, for example
        // 3 of 3, and unchecked at 2 of 3.
        adapter.onSelectedCountChanged = { selectedCount ->
            view.findViewById<View>(R.id.iItemAll).findViewById<CheckBox>(R.id.checkBox).isChecked =
                selectedCount == adapter.itemCount
        }
        setView(view)
        setTitle(R.string.status_filter_title)
        // Only this button reports a selection; closing the dialog any other way does not call
        // onFiltersSelected.
        setButton(
            DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok)
        ) { _, _ ->
            onFiltersSelected(adapter.getSelectedAsList())
        }
    }

    override fun show() {
        super.show()
        HandyAlert.stylize(this, HandyAlert.AlertWidth.DEFAULT)
    }
}
