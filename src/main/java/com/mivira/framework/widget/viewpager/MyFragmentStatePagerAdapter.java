package com.mivira.framework.widget.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the given list of fragments, reading the list each time, so a change to it shows
 * after notifyDataSetChanged.
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<? extends Fragment> fragments;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Held by reference, not copied: the caller's list is the data.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE rebuilds every page on notifyDataSetChanged, so a reordered or replaced
        // list always shows, at the cost of recreating fragments.
        return POSITION_NONE;
    }
}
