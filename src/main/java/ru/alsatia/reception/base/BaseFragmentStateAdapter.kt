/*
 * Pager adapter that serves fragments by index from its own list. The list starts as a copy of the
 * constructor argument, and add appends to it.
 */
package ru.alsatia.reception.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

open class BaseFragmentStateAdapter(
        fm: FragmentManager,
        fragments: List<Fragment> = ArrayList()
) : FragmentStatePagerAdapter(fm) {

    private val fragments: ArrayList<Fragment> = ArrayList<Fragment>().apply { addAll(fragments) }

    fun add(f: Fragment) {
        fragments.add(f)
    }

    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size

}
