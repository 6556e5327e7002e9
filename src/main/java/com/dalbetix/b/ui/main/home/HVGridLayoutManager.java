/*
 * Declares a RecyclerView layout manager that returns null default layout params and adds no
 * layout logic.
 */
package com.dalbetix.b.ui.main.home;

import androidx.recyclerview.widget.RecyclerView;

public class HVGridLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }
}
