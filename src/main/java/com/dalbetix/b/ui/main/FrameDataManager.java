/*
 * Keeps a single shared list of the two main tabs, home and user, built once when the singleton is
 * created. It also records each tab's position in that list.
 */
package com.dalbetix.b.ui.main;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.b.ui.main.user.MSUserFragment;

import java.util.ArrayList;
import java.util.List;

public class FrameDataManager {
    private int homeIndex = 0;
    /**
     * Both starting values are replaced in populateFrames; userIndex ends as 1, because the user
     * tab is the second entry added.
     */
    private int userIndex = 5;

    public static FrameDataManager getInstance() {
        return Holder.instance;
    }

    private final List<FrameData> frames = new ArrayList<>();

    /**
     * Clears the list first, so the tabs are not duplicated if this runs again. indexOf reads each
     * tab's index back after adding it, so getHomeIndex and getUserIndex follow the insertion
     * order.
     */
    private void populateFrames() {
        frames.clear();
        FrameData frame0 = new FrameData();
        frame0.fragmentClass = MSHomeFragment.class;
        frame0.iconResId = R.drawable.ic_tab_home;
        frame0.selectedIconResId = R.drawable.ic_tab_home_selected;

        frame0.titleResId = R.string.tab_home;
        frames.add(frame0);
        homeIndex = frames.indexOf(frame0);


        FrameData frame5 = new FrameData();
        frame5.fragmentClass = MSUserFragment.class;
        frame5.iconResId = R.drawable.ic_tab_me;
        frame5.selectedIconResId = R.drawable.ic_tab_me_selected;

        frame5.titleResId = R.string.tab_me;
        frames.add(frame5);
        userIndex = frames.indexOf(frame5);

    }

    /**
     * Returns the live internal list, so any change a caller makes to it is seen by every later
     * caller.
     */
    public List<FrameData> getFrames() {
        return frames;
    }

    public int getHomeIndex() {
        return homeIndex;
    }

    public int getUserIndex() {
        return userIndex;
    }

    private FrameDataManager() {
        populateFrames();
    }

    /**
     * The JVM creates instance when Holder is first used, which is the first call to getInstance.
     * Class initialization makes that creation happen only once.
     */
    public static final class Holder {
        private static final FrameDataManager instance = new FrameDataManager();
    }
}
