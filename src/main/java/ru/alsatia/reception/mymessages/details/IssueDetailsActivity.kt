/*
 * Opens a screen that hosts IssueDetailsFragment, passing it an issue id, a number and a showNames
 * flag taken from the launch intent.
 */
package ru.alsatia.reception.mymessages.details

import android.content.Context
import android.content.Intent
import android.os.Bundle

import ru.alsatia.reception.base.ProjectBaseActivity

class IssueDetailsActivity : ProjectBaseActivity() {

    companion object {
        const val ARG_ISSUE_ID = "issueId"
        const val ARG_NUMBER = "number"
        const val ARG_SHOW_NAMES = "showNames"

        @Deprecated("remove it later")
        fun launch(context: Context?, issueId: String? = null, number: String? = null, showNames: Boolean = false) {
            // A null context starts nothing. A null issueId or number is left out of the intent,
            // so onCreate reads it as null; showNames is always put.
            context?.run {
                startActivity(Intent(this, IssueDetailsActivity::class.java).apply {
                    issueId?.let { putExtra(ARG_ISSUE_ID, it)}
                    number?.let { putExtra(ARG_NUMBER, it)}
                    putExtra(ARG_SHOW_NAMES, showNames)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras give null ids and false for showNames, and these are passed to the
        // fragment unchanged.
        val issueId = intent?.extras?.getString(ARG_ISSUE_ID, null)
        val number = intent?.extras?.getString(ARG_NUMBER, null)
        val showNames = intent?.extras?.getBoolean(ARG_SHOW_NAMES, false) ?: false

        loadPage(IssueDetailsFragment.newInstance(issueId, number, showNames))
    }
}
