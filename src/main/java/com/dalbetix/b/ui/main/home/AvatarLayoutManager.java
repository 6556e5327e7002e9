/*
 * Lays out at most six items in a three-column square grid sized from the RecyclerView width. The
 * first item is a 2x2 cell at the top left, and five single cells wrap around it. No scrolling is
 * added.
 */
package com.dalbetix.b.ui.main.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class AvatarLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping the attached views first lets the recycler hand them back below, so each
        // layout pass rebuilds the grid instead of adding duplicates.
        if(getChildCount() > 0) {
            detachAndScrapAttachedViews(recycler);
        }

        int itemCount = getItemCount();
        // Uses integer division, so a 1000 px width gives 333 px cells and leaves 1 px unused at
        // the right.
        int eachWidth = getWidth() / 3;
        int currentWidth = 0;
        int currentHeight = 0;
        // one large cell, then the small cells run down the right side and back along the bottom
        for(int i = 0; i < 6 && i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);

            // Example with a 300 px width (100 px cells): item 0 fills (0,0)-(200,200). Items 1
            // and 2 sit at x 200 with y 0 and 100, and item 3 at (200,200). Items 4 and 5 go to x
            // 100 and 0 on y 200. Items after the sixth are never laid out.
            if(i == 0) {
                int width = eachWidth * 2;
                int height = eachWidth * 2;
                layoutDecoratedWithMargins(child, currentWidth,
                        currentHeight, currentWidth + width, currentHeight + height);
                currentWidth = currentWidth + width;
            } else {
                int width = eachWidth;
                int height = eachWidth;

                layoutDecoratedWithMargins(child, currentWidth, currentHeight,
                        currentWidth + width, currentHeight + height);
                // Items 1 and 2 step the next cell down; from item 3 on, each cell steps left.
                if(i > 0 && i < 3) {
                    currentHeight = currentHeight + height;
                } else {
                    currentWidth = currentWidth - width;
                }
            }
        }
    }
}
