package com.mivira.framework.widget.viewpager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A FragmentPagerAdapter that also tells the tag under which it adds a page's fragment.
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        // Only the current page's fragment is resumed; the others are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * The tag FragmentPagerAdapter gives the fragment of item id in the pager of the given view
     * id.
     */
    public static String makeFragmentName(int viewId, long id) {
        // Has to match FragmentPagerAdapter's own tag format, or finding the fragment by tag
        // fails.
        return "android:switcher:" + viewId + ":" + id;
    }
}
