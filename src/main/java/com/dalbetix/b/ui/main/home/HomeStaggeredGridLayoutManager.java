package com.dalbetix.b.ui.main.home;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The home list's grid: spanCount columns in the given orientation.
 */
public class HomeStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Both values go to StaggeredGridLayoutManager unchanged; nothing is overridden.
     */
    public HomeStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
