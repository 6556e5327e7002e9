/*
 * Shows a horizontal row of square text choices, one per label, and keeps their selection in the
 * int choiceBits. In multi-select mode each view index maps to one bit, view 0 to bit 6 and view i
 * to bit i - 1; in single-select mode choiceBits holds the selected index plus one. The
 * constructor preselects the bit for the current day of the week, refreshViews rebuilds every
 * child from choiceBits, and clicks update choiceBits and the views' selected state directly
 * before notifying the listener.
 */
package com.dalbetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dalbetix.R;
import com.mivira.framework.utils.SelectorUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MultipleChoice extends LinearLayout {
    private final Context context;
    private final int textColor;
    private int textSize;
    private int choiceWidth;

    private List<String> choices = new ArrayList<>();
    /**
     * 备选选项标题 id
     */
    private static int[] choiceLabelIds = {
            R.string.MS212_1,
            R.string.MS206_1,
            R.string.MS207_1,
            R.string.MS208_1,
            R.string.MS209_1,
            R.string.MS210_1,
            R.string.MS211_1
    };
    private ChoiceListener choiceListener;
    /**
     * Shared by createChoiceView, toggleChoice and getChoice; how it is read depends on
     * multiSelect.
     */
    private int choiceBits;
    private boolean multiSelect = true;
    private int selectedTextColor = Color.WHITE;
    private int choiceBackgroundColor = Color.TRANSPARENT;
    /**
     * Holds the current Calendar day of week, Sunday 1 to Saturday 7, read at construction.
     */
    private int firstDayOfWeek;

    public MultipleChoice(Context context) {
        this(context, null);
    }

    @SuppressLint("CustomViewStyleable")
    public MultipleChoice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Calendar calendar = Calendar.getInstance();
        firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Day to bit: Monday 2 gives bit 0, Sunday 1 becomes 8 and gives bit 6; Wednesday 4 gives
        // bit 2, so choiceBits starts as 0b100 | 0b10000000 = 132.
        int index = firstDayOfWeek;
        if (firstDayOfWeek == 1) {
            index += 7;
        }
        index -= 2;
        choiceBits = (int) Math.pow(2, index) | 0b10000000;

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleChoice);
        textColor = a.getColor(R.styleable.MultipleChoice_mTextColor, 0xFF333333);
        textSize = a.getDimensionPixelSize(R.styleable.MultipleChoice_mTextSize, (int) getResources().getDimension(R.dimen.sp_18));
        choiceWidth = a.getDimensionPixelSize(R.styleable.MultipleChoice_choiceWidth, (int) getResources().getDimension(R.dimen.dp_38));
        a.recycle();
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        // Labels must exist before refreshViews, which creates one view per entry.
        loadChoices(context);
        refreshViews();
    }

    public MultipleChoice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 加载备选选项
     *
     * @param context 上下文
     */
    private void loadChoices(Context context) {
        for (int choiceLabelId : choiceLabelIds) {
            choices.add(context.getString(choiceLabelId));
        }
    }

    /**
     * 创建选项 View
     *
     * @param index 选项索引
     * @return 选项 View
     */
    private View createChoiceView(final int index) {
        TextView choiceView = new TextView(getContext());
        choiceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Layout previews get plain colors instead of the selector backgrounds.
        if (isInEditMode()) {
            choiceView.setTextColor(textColor);
            choiceView.setBackgroundColor(choiceBackgroundColor);
        } else {
            ViewCompat.setBackground(choiceView, createBackground());
            choiceView.setTextColor(SelectorUtils.createColorStateList(textColor, selectedTextColor, selectedTextColor, textColor, selectedTextColor));
        }

        LayoutParams params = new LayoutParams(choiceWidth, choiceWidth);
        // Margins are raw pixels, not scaled by density.
        params.setMargins(15, 15, 15, 15);
        choiceView.setLayoutParams(params);
        choiceView.setText(choices.get(index));
        choiceView.setGravity(Gravity.CENTER);

        choiceView.setOnClickListener(v -> onChoiceClicked(index, v));

        boolean isSelected;
        // Same index-to-bit mapping as toggleChoice: view 0 reads bit 6 and view 3 reads bit 2.
        int choiceIndex = index == 0 ? index + 7 : index;
        int choiceIsShown;
        if (multiSelect) {
            choiceIsShown = choiceBits >> (choiceIndex - 1) & 1;
            isSelected = choiceIsShown == 1;
        } else {
            // Single-select: with choiceBits 3, only view 2 is selected.
            isSelected = index + 1 == choiceBits;
        }
        choiceView.setSelected(isSelected);
        return choiceView;
    }

    public StateListDrawable createBackground() {
        Drawable normal = ContextCompat.getDrawable(context, R.drawable.bg_bt_white);
        Drawable selected = ContextCompat.getDrawable(context, R.drawable.bg_bt_normal_new);

        StateListDrawable sld = new StateListDrawable();
        // Selected-and-enabled is added first because a StateListDrawable uses the first matching
        // state set; added second, it would never be chosen.
        sld.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, selected);
        sld.addState(new int[]{android.R.attr.state_enabled}, normal);
        return sld;
    }

    /**
     * 刷新视图
     */
    private void refreshViews() {
        // Rebuilds all children, so each view's state comes only from choiceBits and choices.
        removeAllViews();
        for (int i = 0; i < choices.size(); i++) {
            addView(createChoiceView(i));
        }
        // Also reports the current bits; during construction no listener is set yet.
        if (choiceListener != null) {
            choiceListener.onChoiceChanged(choiceBits);
        }
    }

    /**
     * 选项点击事件处理
     *
     * @param index 选项索引
     * @param view  点击的 View
     */
    private void onChoiceClicked(int index, View view) {
        toggleChoice(view, index);
    }

    /**
     * 切换选项状态
     *
     * @param view  点击的 View
     * @param index 选项索引
     */
    private void toggleChoice(View view, int index) {
        int choiceIndex = index;
        // Index 0 maps to bit 6 and the others to index - 1; clicking view 0 while it is
        // unselected in multi-select ORs in 64.
        choiceIndex = choiceIndex - 1 == -1 ? 6 : choiceIndex - 1;

        if (multiSelect) {
            // The bit follows the view's state before the flip below, so bit and view end up in
            // agreement.
            if (!view.isSelected()) {
                choiceBits |= (1 << choiceIndex);
            } else {
                choiceBits &= ~(1 << choiceIndex);
            }
        } else {
            // Single-select stores index + 1 and drops any other bits, such as bit 7.
            choiceBits = index + 1;
        }

        if (!multiSelect) {
            // Clicking the already selected view keeps it selected; otherwise every child is
            // cleared before the clicked one is selected.
            if (!view.isSelected()) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(false);
                }
                view.setSelected(true);
            }
        } else {
            view.setSelected(!view.isSelected());
        }

        KLog.b(choiceBits);
        if (choiceListener != null) {
            choiceListener.onChoiceChanged(choiceBits);
        }
    }

    /**
     * 设置选中状态
     *
     * @param choiceBits 选中的选项位图
     */
    public void setSelected(int choiceBits) {
        this.choiceBits = choiceBits;
        refreshViews();
    }

    /**
     * 设置是否支持多选
     *
     * @param multiSelect 是否多选
     */
    public void setMulti(boolean multiSelect) {
        // Only stored; existing views keep their state until the next refreshViews.
        this.multiSelect = multiSelect;
    }

    /**
     * 获取选中的选项位图
     *
     * @return 选中的选项位图
     */
    public int getChoice() {
        return choiceBits;
    }

    /**
     * 设置自定义的选项标题列表
     *
     * @param showList 选项标题列表
     */
    public void setShowList(List<String> showList) {
        // The view count follows the new list's size, while the bit mapping stays index based.
        choices = showList;
        refreshViews();
    }

    /**
     * 设置选项状态改变的监听器
     *
     * @param listener 监听器
     */
    public void setOnChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
    }

    public interface ChoiceListener {
        /**
         * Receives choiceBits in the form the current mode uses.
         */
        void onChoiceChanged(int selectedDays);
    }
}
