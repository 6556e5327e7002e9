/*
 * A selectable tab cell that inflates a horizontal or vertical content layout, unless a subclass
 * supplies its own view, then finds the icon, title and badge children inside it. The constructor
 * reads the title, title colours, icon pair and layout mode from XML attributes, and setupView
 * builds the children. updateContent and updateTitleColor then paint them for the current selected
 * state. setSelected swaps the icon, typeface, title colour and content background on each change,
 * while setters refresh or rebuild the children so changes show at once. Equality and hashing
 * depend only on the tab's position.
 */
package com.dalbetix.b.widget.cornertab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalbetix.b.R;
import com.dalbetix.b.widget.cornertab.Tab;
import com.dalbetix.b.widget.cornertab.utils.ColorUtils;

public class TabView extends FrameLayout implements Tab {
    /**
     * A value of 1 inflates the vertical content layout, and any other value uses the default
     * layout.
     */
    private int layoutMode = 0;
    private Object contentDesc;
    private View contentView;
    private CharSequence title;
    private Drawable background;
    private boolean boldOnSelect;
    /**
     * Stays -1 until setPosition is called; equals and hashCode read only this value.
     */
    private int position = -1;
    private CBadgeView badgeView;
    private ColorStateList titleColor;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Index 0 is the unselected icon and index 1 the selected one; null when neither icon
     * attribute was given.
     */
    private Drawable[] icons;
    /**
     * With 1, a single colour is resolved per state; with any other value, the whole
     * ColorStateList is handed to the TextView, which picks the colour from its own selected flag.
     */
    private int textTransitionMode = 0;
    /**
     * A single instance is reused every time setupView re-adds the content view.
     */
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Title padding in pixels, applied by updateContent, so it survives a rebuild by
     * setTabLayoutMode.
     */
    private int paddingLeft = 10;
    private int paddingTop = 0;
    private int paddingRight = 10;
    private int paddingBottom = 0;
    /**
     * Applied to contentView rather than to this frame; a null drawable clears the background.
     */
    private Drawable normalBackground, selectedBackground;
    private final Context context;

    public TabView(@NonNull Context context) {
        this(context, null);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFocusable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CTab, defStyleAttr, 0);

        //文字和图片
        if (a.hasValue(R.styleable.CTab_ctab_titleColor)) {
            titleColor = a.getColorStateList(R.styleable.CTab_ctab_titleColor);
        }
        Drawable icon = a.getDrawable(R.styleable.CTab_ctab_icon);
        Drawable selectedIcon = a.getDrawable(R.styleable.CTab_ctab_selectedIcon);
        // If only one icon is given it fills both slots, so with just a selected icon both states
        // show it and later indexing needs no null checks.
        if (icon != null || selectedIcon != null) {
            icons = new Drawable[2];
            icons[0] = icon != null ? icon : selectedIcon;
            icons[1] = selectedIcon != null ? selectedIcon : icon;
        }
        layoutMode = a.getInt(R.styleable.CTab_ctab_layoutMode, 0);
        title = a.getText(R.styleable.CTab_ctab_title);

        a.recycle();

        setupView();
    }

    private void updateTitleColor() {
        if (getTitleColor() != null && titleView != null) {
            if (textTransitionMode == 1) {
                titleView.setTextColor(isSelected() ? getTitleColor().getColorForState(SELECTED_STATE_SET, Color.GRAY) : getTitleColor().getColorForState(EMPTY_STATE_SET, Color.GRAY));
            } else {
                titleView.setTextColor(getTitleColor());
                titleView.setSelected(isSelected());
            }
        }
    }

    /**
     * A non-null createCustomView result skips inflation, but that view must still contain the
     * icon, title and badge ids unless the create methods are overridden, because the title and
     * badge results are dereferenced.
     */
    private void setupView() {
        if ((contentView = createCustomView()) == null) {
            int layoutId = layoutMode == 1 ? R.layout.tab_view_content_vertical : R.layout.tab_view_content;
            // With a null root the attach flag has no effect, so the view comes back detached and
            // is added below.
            contentView = LayoutInflater.from(getContext()).inflate(layoutId, null, true);
        }
        // Must run after contentView is assigned, because each lookup searches inside it.
        iconView = createIconView();
        titleView = createTitleView();
        badgeView = createBadgeView();

        layoutParams.gravity = Gravity.CENTER;

        //先移除所有View
        removeAllViews();
        addView(contentView, 0, layoutParams);
        updateContent();
        updateTitleColor();
    }

    /**
     * A null or empty title hides the title view (GONE), and setSelected then skips all title
     * updates.
     */
    private void updateContent() {
        if (titleView != null) {
            if (!TextUtils.isEmpty(getTitle())) {
                titleView.setText(getTitle());
                titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                if (boldOnSelect) {
                    titleView.setTypeface(Typeface.defaultFromStyle(isSelected() ? Typeface.BOLD : Typeface.NORMAL));
                }
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }
        }

        if (iconView != null) {
            if (getIcons() != null) {
                iconView.setImageDrawable(isSelected() ? getIcons()[1] : getIcons()[0]);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
        }
        // Stays null until setBackgrounds or setBackgroundResources supplies drawables.
        contentView.setBackground(isSelected() ? selectedBackground : normalBackground);
    }

    @Override
    public Tab setBadgeTextColor(@ColorInt int tipColor) {
        if (badgeView != null) {
            badgeView.setTextColor(tipColor);
        }
        return this;
    }

    @Override
    public Tab setBadgeLimitAndBackground(int limitNum, @ColorInt int background) {
        if (badgeView != null) {
            badgeView.setLimitAndBackground(limitNum, background);
        }
        return this;
    }

    @Override
    public Tab setBadgeTextSize(float textSize) {
        if (badgeView != null) {
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return this;
    }

    /**
     * Pads this whole frame, unlike setTitlePadding, which pads only the title text.
     */
    @Override
    public void setTabPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    @Override
    public Tab setTitleTextSize(float textSize) {
        // Size is in pixels, not scaled units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TabView)) {
            return false;
        }
        // Two tabs that were never positioned both hold -1 and compare equal.
        return ((TabView) obj).getPosition() == this.getPosition();
    }

    @Override
    public Tab setTitleColor(ColorStateList titleColor) {
        this.titleColor = titleColor;
        updateTitleColor();
        return this;
    }

    /**
     * Selected is listed first because EMPTY_STATE_SET matches every state; a selected view takes
     * selectedColorRes and any other view takes normalColorRes.
     */
    @Override
    public Tab setTextColors(int normalColorRes, int selectedColorRes) {
        int[][] states = {SELECTED_STATE_SET, EMPTY_STATE_SET};
        int[] colors = {ContextCompat.getColor(getContext(), selectedColorRes), ContextCompat.getColor(getContext(), normalColorRes)};
        return setTitleColor(new ColorStateList(states, colors));
    }

    @SuppressLint("NewApi")
    @Override
    public Tab setTabBackground(Drawable background) {
        // Kept separately because getBackground below returns only this field, so it is null
        // before this call.
        this.background = background;
        setBackground(background);
        // Re-applying the same state sends no accessibility event but refreshes the icon, title
        // and content background.
        setSelected(isSelected());
        return this;
    }

    @Override
    public Drawable getBackground() {
        return background;
    }

    @Override
    public View getView() {
        return this;
    }

    public Object getContentDesc() {
        return contentDesc;
    }

    public Drawable[] getIcons() {
        return icons;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public CharSequence getTitle() {
        return title;
    }

    @Override
    public ColorStateList getTitleColor() {
        return titleColor;
    }

    @Override
    public Tab setBoldOnSelect(boolean boldEnable) {
        this.boldOnSelect = boldEnable;
        // The typeface changes at once only when bolding is enabled.
        if (boldEnable && titleView != null) {
            titleView.setTypeface(Typeface.defaultFromStyle(isSelected() ? Typeface.BOLD : Typeface.NORMAL));
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the position only; for example position 3 hashes to 3, and -1
        // hashes to 0 because Long folds its high and low words together.
        return Long.valueOf(getPosition()).hashCode();
    }

    @Override
    public void applyColorFraction(int type, float fraction) {
        if (getTitleColor() == null || type == 0) {
            return;
        }
        int startColor = getTitleColor().getColorForState(EMPTY_STATE_SET, Color.GRAY);
        int endColor = getTitleColor().getColorForState(SELECTED_STATE_SET, Color.GRAY);
        int color = ColorUtils.blendColors(startColor, endColor, fraction);
        titleView.setTextColor(color);
    }

    @Override
    public Tab setBadgeBackgroundColor(@ColorInt int color) {
        if (badgeView != null) {
            badgeView.setBackgroundColor(color);
        }
        return this;
    }

    @Override
    public Tab setTitlePadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        updateContent();
        return this;
    }

    @Override
    public Tab setTabLayoutMode(int layoutMode) {
        // Rebuilds all children; background drawables and title padding are kept in fields and
        // reapplied, but badge styling is not.
        this.layoutMode = layoutMode;
        setupView();
        return this;
    }

    @Override
    public Tab setBackgroundResources(int backgroundNormal, int backgroundSelected) {
        return setBackgrounds(ContextCompat.getDrawable(getContext(), backgroundNormal), ContextCompat.getDrawable(getContext(), backgroundSelected));
    }

    /**
     * Only stores the drawables; they show at the next setSelected or content update.
     */
    public Tab setBackgrounds(Drawable backgroundNormal, Drawable backgroundSelected) {
        this.normalBackground = backgroundNormal;
        this.selectedBackground = backgroundSelected;
        return this;
    }

    /**
     * Returning non-null from an override replaces the inflated layout.
     */
    protected View createCustomView() {
        return null;
    }

    protected CBadgeView createBadgeView() {
        CBadgeView badgeView = contentView.findViewById(R.id.cb_tab_badge);
        badgeView.setSingleLine(true);
        badgeView.setEllipsize(TextUtils.TruncateAt.END);
        badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return badgeView;
    }

    protected ImageView createIconView() {
        return contentView.findViewById(R.id.cb_tab_icon);
    }

    protected TextView createTitleView() {
        TextView titleView = contentView.findViewById(R.id.cb_tab_title);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSelected(boolean selected) {
        // Compared before calling super, so the selection event is sent only on a change into the
        // selected state.
        boolean changed = isSelected() != selected;
        super.setSelected(selected);
        if (changed && selected) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }

        if (titleView != null && titleView.getVisibility() != GONE) {
            if (boldOnSelect) {
                titleView.setTypeface(Typeface.defaultFromStyle(isSelected() ? Typeface.BOLD : Typeface.NORMAL));
            }
            // Mirrors the state onto the title so that a ColorStateList set in the default mode
            // picks its selected colour.
            titleView.setSelected(selected);
            if (getTitleColor() != null && textTransitionMode == 1) {
                titleView.setTextColor(isSelected() ? getTitleColor().getColorForState(SELECTED_STATE_SET, Color.GRAY) : getTitleColor().getColorForState(EMPTY_STATE_SET, Color.GRAY));
            }
        }

        if (getIcons() != null && iconView != null && iconView.getVisibility() != GONE) {
            iconView.setImageDrawable(isSelected() ? getIcons()[1] : getIcons()[0]);
        }
        contentView.setBackground(isSelected() ? selectedBackground : normalBackground);
    }

    @Override
    public void setTextTransitionMode(int textTransitionMode) {
        this.textTransitionMode = textTransitionMode;
        updateTitleColor();
    }

    @Override
    public Tab setTitle(CharSequence title) {
        this.title = title;
        updateContent();
        return this;
    }
}
