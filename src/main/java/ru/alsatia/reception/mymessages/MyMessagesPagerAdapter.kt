/*
 * Builds the two pages in a fixed order: sent at position 0 and drafts at position 1. The titles
 * list follows the same order, so a position indexes both.
 */
package ru.alsatia.reception.mymessages

import android.content.Context

import androidx.fragment.app.FragmentManager

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragmentStateAdapter
import ru.alsatia.reception.mymessages.issues.fragments.DraftIssuesFragment
import ru.alsatia.reception.mymessages.issues.fragments.SentIssuesFragment

class MyMessagesPagerAdapter(context: Context, fm: FragmentManager)
    : BaseFragmentStateAdapter(fm) {

    private val titles = arrayListOf(
            context.getString(R.string.sent_messages),
            context.getString(R.string.draft_messages)
    )

    init {
        add(SentIssuesFragment.newInstance())
        add(DraftIssuesFragment.newInstance())
    }

    /**
     * Any position other than 0 or 1 throws IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence =
            titles[position]
}
