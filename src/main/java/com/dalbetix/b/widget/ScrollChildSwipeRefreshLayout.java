package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that asks the given child, which need not be its direct child, whether it
 * can still scroll up before starting a refresh.
 */
public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollUpChild;

    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            // -1 asks whether the child can scroll toward the top; true holds off the refresh
            // gesture.
            return scrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /**
     * null goes back to SwipeRefreshLayout's own check.
     */
    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }
}
