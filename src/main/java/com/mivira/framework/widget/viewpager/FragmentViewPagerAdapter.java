/*
 * Serves fragments from a list copied at construction, so later changes to the caller's list never
 * reach the pager.
 */
package com.mivira.framework.widget.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class FragmentViewPagerAdapter extends MyFragmentPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // Copying also turns the List<? extends Fragment> argument into a List<Fragment> that this
        // class owns.
        this.fragments = new ArrayList<>(fragments);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
