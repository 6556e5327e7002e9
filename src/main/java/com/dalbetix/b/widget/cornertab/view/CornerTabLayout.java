/*
 * Horizontal tab row that keeps a list of Tab objects parallel to its child views, one selected
 * index, and the registered listeners. Tabs get their position, padding and margins in addTab, and
 * each click goes back through selectTab, which flips the old and new tabs and then notifies the
 * listeners. Margins and paddings are stored in fields, so tabs added later receive the values
 * already set.
 */
package com.dalbetix.b.widget.cornertab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalbetix.b.widget.cornertab.OnTabSelectedListener;
import com.dalbetix.b.widget.cornertab.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs. A tap selects a tab and tells the listeners; the first tab added is selected.
 * TabViews declared as children in the layout are added as tabs too.
 */
public class CornerTabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * -1 means no tab is selected; addTab checks it to select tab 0, and removeAllTabs restores
     * it.
     */
    private int selectedIndex = -1;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public CornerTabLayout(Context context) {
        this(context, null);
    }

    public CornerTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are copied first, because calling removeView inside a getChildAt loop would
        // shift the indexes and skip views.
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        for (View child : children) {
            if (child instanceof TabView) {
                // Removed and re-added through addTab, so the view gets the row's layout params, a
                // click listener and a position.
                removeView(child);
                addTab((TabView) child);
            }
        }
    }

    public Tab newTab() {
        return new TabView(getContext());
    }

    public void addTab(Tab tab) {
        // The position equals the index in tabs, e.g. the third tab added gets 2.
        tab.setPosition(tabs.size());
        tab.setTabPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        View view = tab.getView();
        // getPosition is read at click time rather than captured when the tab is added.
        view.setOnClickListener(v -> selectTab(tab.getPosition(), true));
        addView(view, params);
        tabs.add(tab);
        // Starts unselected, so that only selectTab turns a tab on.
        tab.setSelected(false);
        // Passes only for the first tab added after construction or removeAllTabs; listeners added
        // later miss this initial selection.
        if (selectedIndex < 0) {
            selectTab(0, true);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selectedIndex = -1;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int index) {
        selectTab(index, true);
    }

    /**
     * Selects the tab at index; the listeners hear of it only when notify is true.
     */
    public void selectTab(int index, boolean notify) {
        // Indexes out of range and a repeat of the current selection do nothing, so listeners
        // never hear the same selection twice.
        if (index < 0 || index >= tabs.size() || index == selectedIndex) {
            return;
        }
        int previous = selectedIndex;
        if (previous >= 0 && previous < tabs.size()) {
            tabs.get(previous).setSelected(false);
        }
        selectedIndex = index;
        tabs.get(index).setSelected(true);
        if (notify) {
            // Iterates over a copy, so a listener can register further listeners during the
            // callback without a ConcurrentModificationException.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                // Each listener hears the old index unselected before the new one is selected;
                // when there was no previous tab, only onTabSelected is called.
                if (previous >= 0) {
                    listener.onTabUnselected(previous);
                }
                listener.onTabSelected(index);
            }
        }
    }

    public void setTabMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        // Existing tabs get the new margins in place; the requestLayout below applies them.
        for (Tab tab : tabs) {
            ((LayoutParams) tab.getView().getLayoutParams()).setMargins(left, top, right, bottom);
        }
        requestLayout();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        // Stored so that tabs added later get the same padding in addTab.
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        for (Tab tab : tabs) {
            tab.setTabPadding(left, top, right, bottom);
        }
    }

    /**
     * Same as setTabPadding.
     */
    public void setTabPaddings(int left, int top, int right, int bottom) {
        setTabPadding(left, top, right, bottom);
    }
}
