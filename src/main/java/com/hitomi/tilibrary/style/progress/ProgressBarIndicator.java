/*
 * Keeps one ProgressBar per page position, keyed in a SparseArray. attach creates the bar hidden
 * and centred in the page's FrameLayout, and onStart and onFinish then show and hide it. Calls for
 * a position that was never attached do nothing.
 */
package com.hitomi.tilibrary.style.progress;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a spinning progress bar in the middle of a page while its image loads.
 */
public class ProgressBarIndicator {
    private final SparseArray<ProgressBar> bars = new SparseArray<>();

    public void attach(int position, FrameLayout parent) {
        ProgressBar bar = new ProgressBar(parent.getContext());
        // Starts hidden, so a page shows no spinner until onStart.
        bar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parent.addView(bar, params);
        // Attaching the same position again replaces the map entry. The earlier bar stays in its
        // parent but can no longer be toggled.
        bars.put(position, bar);
    }

    public void onStart(int position) {
        ProgressBar bar = bars.get(position);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    public void onFinish(int position) {
        ProgressBar bar = bars.get(position);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
