/*
 * Supplies the three FLS pages to a pager in a fixed order: the list at position 0, address
 * selection at 1 and the add form at 2.
 */
package ru.alsatia.reception.userprofile.fls.adapters

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.userprofile.fls.fragments.AddFlsFragment
import ru.alsatia.reception.userprofile.fls.fragments.FlsListFragment
import ru.alsatia.reception.userprofile.fls.fragments.SelectAddressFragment

class FlsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * The instances are created once, with the adapter, and getItem returns the same one every
     * time for a given position.
     */
    private val fragments = arrayListOf<BaseFragment>(
            FlsListFragment.newInstance(),
            SelectAddressFragment.newInstance(),
            AddFlsFragment.newInstance())

    override fun getItem(position: Int): BaseFragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
