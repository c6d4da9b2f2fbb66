/*
 * Serves pages straight from the caller's list, which is kept by reference: getCount is its size
 * and getItem returns the fragment at that index, so positions run from 0 to size minus one.
 */
package ru.alsatia.reception.basekit.tools;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** Pages of a ViewPager from a fixed list of fragments. */
public class SimplePagerFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public SimplePagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
