/*
 * A horizontally scrolling row of text tabs separated by thin dividers, built inside the inflated
 * tab container. setTabs posts the build so that it runs after measurement has recorded the view
 * width and height, which set each tab's width and the divider size. Each tab carries its index as
 * a tag. A tap selects the tab by comparing tags and notifies the listener, unless touch changes
 * are disabled.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbetix.b.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollTabBar extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final Context context;
    private LinearLayout tabContainer;
    /**
     * Inner scroll view from the inflated layout; setBackgroundResource is sent to it.
     */
    private HorizontalScrollView scrollView;
    /**
     * Latest measured or laid-out size; addTabs reads it when building tabs.
     */
    private float viewWidth;
    private float viewHeight;

    private float tabTextSize;
    private ColorStateList tabTextColor;
    /**
     * Every tab view built so far, in order; setSelectedIndex walks this list.
     */
    private final List<TextView> tabViews = new ArrayList<>();

    /**
     * 是否允许用户点击屏幕时改变 tab 的选中状态。
     * 默认值: true。
     */
    private boolean canChangeTabByTouch = true;

    private OnTabClickListener listener;

    public HorizontalScrollTabBar(Context context) {
        this(context, null);
    }

    public HorizontalScrollTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews(inflater.inflate(R.layout.v2_horizontal_scroll_tab_bar, this));
    }

    /**
     * Measures with a new Paint that has only the tab text size set, so the text size is the only
     * tab setting that affects the widths.
     */
    private float measureMaxTextWidth(List<String> tabs) {
        Paint paint = new Paint();

        paint.setTextSize(tabTextSize);

        float maxWidth = 0;
        for (int i = 0; i < tabs.size(); i++) {
            maxWidth = Math.max(paint.measureText(tabs.get(i)), maxWidth);
        }
        return maxWidth;
    }

    /**
     * Appends to tabContainer and tabViews without removing earlier tabs.
     */
    private void addTabs(List<String> tabs, int initTabIndex) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        float maxTextWidth = measureMaxTextWidth(tabs);

        // Fits as many tabs as the widest label allows, at least one and at most the tab count.
        // Example: width 1000 and a widest label of 180 give 5, capped to 3 for three tabs, so
        // each tab is about 333 px wide. If every label measures 0, the division gives infinity,
        // which casts to the int maximum and is then capped to the tab count.
        int countOfShow = Math.max(1, (int) (viewWidth / maxTextWidth));
        if (countOfShow >= tabs.size()) {
            countOfShow = tabs.size();
        }
        // If the widest label is wider than the view, one tab is shown and each tab is as wide
        // as the widest label.
        float tabItemWidth = Math.max(viewWidth / countOfShow, maxTextWidth);

        // An index past the end selects the last tab; a negative one selects none.
        if (initTabIndex >= tabs.size()) {
            initTabIndex = tabs.size() - 1;
        }

        for (int pos = 0; pos < tabs.size(); pos++) {
            if (pos != 0) {
                View divider = new View(context);
                // Each divider is half the view height, centred by quarter-height margins at top
                // and bottom.
                LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(((int) getResources().getDimension(R.dimen.v2_view_divider_width)),
                        (int) (viewHeight / 2));
                dividerParam.setMargins(0, (int) (viewHeight / 4), 0, (int) (viewHeight / 4));
                divider.setLayoutParams(dividerParam);
                divider.setBackgroundColor(getResources().getColor(R.color.v2_gray, null));
                tabContainer.addView(divider);
            }
            String tabItem = tabs.get(pos);

            TextView tab = new TextView(context);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) tabItemWidth - 1, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(param);

            tab.setTextColor(tabTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabItem);
            // The tag holds the tab's index; click handling and setSelectedIndex read it back.
            tab.setTag(pos);
            tab.setClickable(true);
            tab.setOnClickListener(this::onTabClicked);
            tab.setSelected(pos == initTabIndex);
            tabViews.add(tab);
            tabContainer.addView(tab);
        }
    }

    private void initViews(View rootView) {
        tabContainer = rootView.findViewById(R.id.tab_container);
        scrollView = rootView.findViewById(R.id.scroll_view);
        tabTextSize = context.getResources().getDimension(R.dimen.v2_big_text_size);
        tabTextColor = getResources().getColorStateList(R.color.v2_text_yellow_selector, null);
    }

    /**
     * While touch changes are disabled, a tap changes neither the selection nor calls the
     * listener.
     */
    private void onTabClicked(View view) {
        if (!canChangeTabByTouch) {
            return;
        }

        int pos = (Integer) view.getTag();
        setSelectedIndex(pos);

        if (listener != null) {
            listener.onTabClick(pos);
        }
    }

    private void addTabsOnLayout(List tabs, int initTabIndex) {
        addTabs(tabs, initTabIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the spec sizes; onSizeChanged later overwrites them with the final size.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    public void setBackgroundResource(int resid) {
        scrollView.setBackgroundResource(resid);
    }

    public void setCanChangeTabByTouch(boolean canChangeTabByTouch) {
        this.canChangeTabByTouch = canChangeTabByTouch;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab whose tag equals the index and clears all the others; an index with no tab
     * clears all of them. The listener is not called.
     */
    public void setSelectedIndex(int tabIndex) {
        for (int index = 0; index < tabViews.size(); index++) {
            TextView tabView = tabViews.get(index);
            int tabObjIndex = (int) tabView.getTag();
            boolean selected = tabObjIndex == tabIndex;
            tabView.setSelected(selected);
        }
    }

    /**
     * Affects only tabs built afterwards, since addTabs reads it for each new tab.
     */
    public void setTabTextColor(ColorStateList tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * 设置 Tabs
     * @param tabs tab
     */
    public void setTabs(List<String> tabs) {
        setTabs(tabs, 0);
    }

    /**
     * 设置 Tabs
     * @param tabs tab
     * @param initTabIndex 初始索引
     */
    public void setTabs(List<String> tabs, int initTabIndex) {
        // Posted so that the build runs after the view has been measured and viewWidth is known.
        post(()-> addTabsOnLayout(tabs, initTabIndex));
    }
}
