/*
 * A configurable title bar that inflates R.layout.title_layout into itself and offers setters to
 * show, hide and fill its left, centre and right slots. Clicks on the left text, right icons,
 * right text and savvy layout go through private handlers to listener fields, so the right icon,
 * right text and savvy layout all share rightClickListener. The title lives in both a TextView and
 * an EditText, and setTitleEditable swaps which one is shown. A shared TextWatcher pads the title
 * when it nearly meets the right text, and closeIconFake follows the two right icons through
 * updateRightFakeVisibility.
 */
package com.mivira.framework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.dalbetix.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.mivira.framework.image.ImageUtils;

public class TitleLayout extends RelativeLayout {
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView leftIconFake;
    private TextView titleText;
    private EditText titleEdit;
    private ImageView closeIcon;
    private ImageView closeIconFake;
    private ImageView rightIcon;
    private ImageView rightIcon2;
    private ImageView logoIcon;
    private TextView rightText;
    private ImageView countryIcon;
    private ConstraintLayout savvyLayout;
    private ShapeableImageView countryRedDot;
    private ShapeableImageView msgCenterRedDot;
    private FrameLayout customCenterLayout;

    /**
     * The private click handlers read backClickListener, rightClickListener and
     * right2ClickListener at click time and do nothing while the field is null.
     */
    private OnClickListener backClickListener;
    private OnClickListener rightClickListener;
    private OnClickListener right2ClickListener;
    private OnClickListener closeClickListener;

    public TitleLayout(Context context) {
        this(context, null);
    }

    /**
     * initViews runs right after super, so every child field is bound before any setter can be
     * called; the one-argument constructor delegates here with null attributes.
     */
    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * closeIconFake is VISIBLE only when both right icons are VISIBLE, otherwise GONE. Only
     * setRightEnabled, hideRightIcons, setRight2ClickListener and setRight2Icon call this, so
     * setRightIcon and setRightClickListener leave the fake as it was until one of those runs.
     */
    private void updateRightFakeVisibility() {
        if (rightIcon.getVisibility() == View.VISIBLE && rightIcon2.getVisibility() == View.VISIBLE) {
            closeIconFake.setVisibility(VISIBLE);
        } else {
            closeIconFake.setVisibility(GONE);
        }
    }
    /**
     * contentView is added before titleLayout, so the bar is drawn above the content. The
     * content's top margin is the dp_48 size minus one pixel, e.g. 144 - 1 = 143 px if dp_48
     * resolves to 144 px, so the content reaches one pixel under the bar, which gets full width
     * and a fixed dp_48 height.
     */
    public static View wrapInCoordinator(Context context, TitleLayout titleLayout, View contentView, boolean isFitsSystemWindows) {
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(context);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.dp_48) - 1, 0, 0);
        coordinatorLayout.addView(contentView, contentLayoutParams);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_48)));
        coordinatorLayout.addView(titleLayout);
        if (isFitsSystemWindows) {
            coordinatorLayout.setFitsSystemWindows(true);
        } else {
            coordinatorLayout.setFitsSystemWindows(false);
        }
        return coordinatorLayout;
    }

    private void onLeftClick(View v) {
        if (backClickListener != null) {
            backClickListener.onClick(v);
        }
    }

    private void onRightIconClick(View v) {
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }

    private void onRight2Click(View v) {
        if (right2ClickListener != null) {
            right2ClickListener.onClick(v);
        }
    }

    /**
     * The right text, right icon and savvy layout share rightClickListener, so whichever setter
     * assigned it last decides what all three do.
     */
    private void onRightTextClick(View v) {
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }

    private void onSavvyClick(View v) {
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }

    /**
     * Registers the shared watcher on both text views; the watcher returns early while rightText
     * is not visible, so this setText pads the title only if the right text was already showing.
     */
    public void setRightText(String text, OnClickListener listener) {
        addTitleWatchers();
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightClickListener = listener;

    }

    /**
     * Visibility is set before the text here, so the watcher's visibility check can pass when
     * setText fires it.
     */
    public void setRightTextWithColor(String text,@ColorRes int color, OnClickListener listener) {
        addTitleWatchers();
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);
        rightText.setTextColor(this.getResources().getColor(color));
        rightClickListener = listener;
    }

    public void hideRightText() {
        rightText.setVisibility(GONE);
    }

    // Pads the title on the right when its text nearly fills the available width.
    TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after edits to titleText or rightText, since addTitleWatchers attaches this one
            // watcher to both, and stops unless both views are visible with non-empty text.
            if (rightText.getVisibility() != View.VISIBLE
                    || TextUtils.isEmpty(rightText.getText().toString())
                    || titleText.getVisibility() != View.VISIBLE
                    || TextUtils.isEmpty(titleText.getText().toString())) {
                return;
            }
            // The width is measured with a fresh Paint set only to the title's text size, so
            // typeface and letter spacing on titleText are not counted.
            int threshold = (int) getResources().getDimension(R.dimen.dp_10);
            float textSize = titleText.getTextSize();
            String text = titleText.getText().toString();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            float boundWidth = paint.measureText(text);

            // Posted so the width is read after the pending layout pass. With threshold 30 px, a
            // 600 px view and 580 px of text give 20 < 60, so 30 px of right padding is added;
            // nothing here clears it again.
            titleText.post(() -> {
                int width = titleText.getWidth();
                if (width - boundWidth < 2 * threshold) {
                    titleText.setPadding(0, 0, threshold, 0);
                }
            });

        }
    };

    /**
     * Each call adds the watcher again, and a TextView keeps every listener added, so repeated
     * calls make it run once per registration.
     */
    private void addTitleWatchers() {
        titleText.addTextChangedListener(titleWatcher);
        rightText.addTextChangedListener(titleWatcher);
    }

    /**
     * Reads the EditText even while the plain title is shown; setTitle and setTitleEditable keep
     * the two in step.
     */
    public String getTitleText() {
        return titleEdit.getText().toString().trim();
    }

    public void hook() {
    }

    public void setRightEnabled(boolean enabled) {
        rightText.setEnabled(enabled);
        if (rightIcon != null) {
            rightIcon.setEnabled(enabled);
        }
        if (rightIcon2 != null) {
            rightIcon2.setEnabled(enabled);
        }

        updateRightFakeVisibility();
    }

    /**
     * A zero resource clears the image; otherwise the drawable is tinted with the colour resource.
     * Visibility is unchanged, and the listener goes directly on leftIcon, not through
     * backClickListener.
     */
    public void setLeftImage(@DrawableRes int leftRes, @ColorRes int iconTintRes, OnClickListener listener) {
        if (leftRes != 0) {
            leftIcon.setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), leftRes), ColorStateList.valueOf(ContextCompat.getColor(getContext(), iconTintRes))));
        } else {
            leftIcon.setImageDrawable(null);
        }
        leftIcon.setOnClickListener(listener);
    }

    public void setLeftImageDefault(@DrawableRes int leftRes, OnClickListener listener) {
        setLeftImage(leftRes, R.color.tv_title, listener);
    }

    public void showCloseHideFake() {
        closeIcon.setVisibility(VISIBLE);
        closeIconFake.setVisibility(INVISIBLE);
    }

    /**
     * INVISIBLE keeps the icons' space in the layout, unlike hideRightIcons, which uses GONE.
     */
    public void hideCloseIcons() {
        closeIcon.setVisibility(INVISIBLE);
        closeIconFake.setVisibility(INVISIBLE);
    }

    public void hideLeftIcons() {
        leftIcon.setVisibility(INVISIBLE);
        leftIconFake.setVisibility(INVISIBLE);
    }

    public void hideRightIcons() {
        this.rightIcon.setVisibility(GONE);
        this.rightIcon2.setVisibility(GONE);
        updateRightFakeVisibility();
    }

    /**
     * Every other method dereferences the fields bound here. leftIcon and closeIcon get no
     * listener here; setLeftImage, setLeftIconResource and setCloseIcon attach theirs.
     */
    public void initViews() {
        inflate(getContext(), R.layout.title_layout, this);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        typedArray.getColor(0, 0x3598DB);

        typedArray.recycle();

        titleText = findViewById(R.id.tv_title_info);
        titleEdit = findViewById(R.id.et_title_info);
        closeIcon = findViewById(R.id.iv_close);
        closeIconFake = findViewById(R.id.iv_close_fake);
        rightIcon = findViewById(R.id.iv_right);
        rightIcon2 = findViewById(R.id.iv_right2);
        leftText = findViewById(R.id.tv_left);
        logoIcon = findViewById(R.id.iv_logo);
        rightText = findViewById(R.id.tv_right);
        leftIcon = findViewById(R.id.iv_left_gone);
        countryIcon = findViewById(R.id.iv_country);
        leftIconFake = findViewById(R.id.iv_left_gone_fake);
        savvyLayout = findViewById(R.id.ll_savvy);
        countryRedDot = findViewById(R.id.iv_country_red);
        msgCenterRedDot = findViewById(R.id.iv_msg_center_red);

        leftText.setOnClickListener(this::onLeftClick);

        rightIcon.setOnClickListener(this::onRightIconClick);

        rightIcon2.setOnClickListener(this::onRight2Click);

        rightText.setOnClickListener(this::onRightTextClick);
        savvyLayout.setOnClickListener(this::onSavvyClick);
    }

    /**
     * Does nothing while the savvy layout is not visible, so setSavvyVisible must come first.
     */
    public void setCountryRedView(boolean visible) {
        if (savvyLayout.getVisibility() == View.VISIBLE) {
            countryRedDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setCountryRes(@DrawableRes int res) {
        if (countryIcon.getVisibility() == VISIBLE) {
            if (res != -1) {
                countryIcon.setImageResource(res);
            }
        }
    }

    /**
     * Looks up the container on each call and appends the view; earlier views are not removed, so
     * repeated calls stack them.
     */
    public void setCustomCenter(View view) {
        customCenterLayout = findViewById(R.id.title_customCenter);
        customCenterLayout.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the logo and hides the left text and both left icons; setleftTitle hides the icons and
     * logo again but does not itself make leftText visible.
     */
    public void setLeftLogo(@DrawableRes int resId) {
        logoIcon.setImageResource(resId);
        logoIcon.setVisibility(View.VISIBLE);

        leftText.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        leftIconFake.setVisibility(View.GONE);
    }

    /**
     * The dot shows only when isShow is true and the right icon is already visible, so call this
     * after the right icon is set.
     */
    public void setMsgReadView(boolean isShow) {
        if (rightIcon.getVisibility() == View.VISIBLE && isShow) {
            msgCenterRedDot.setVisibility(View.VISIBLE);
        } else {
            msgCenterRedDot.setVisibility(View.GONE);
        }
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    public void setRight2ClickListener(View.OnClickListener listener) {
        rightIcon2.setVisibility(View.VISIBLE);
        right2ClickListener = listener;
        updateRightFakeVisibility();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightIcon.setVisibility(View.VISIBLE);
        rightClickListener = listener;
    }

    /**
     * Hides both right icons and points rightClickListener at the new listener, which the savvy
     * layout then uses.
     */
    public void setSavvyVisible(OnClickListener listener) {
        savvyLayout.setVisibility(View.VISIBLE);
        hideRightIcons();
        rightClickListener = listener;
    }

    /**
     * Sets both views so getTitleText and a later setTitleEditable see the same text, with the
     * EditText cursor at the end.
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
        titleEdit.setText(title);
        titleEdit.setSelection(titleEdit.getText().toString().length());
    }

    /**
     * Added to both views, so each setTitle, which changes both, fires the watcher twice.
     */
    public void setTitleChangeListener(TextWatcher watcher) {
        titleText.addTextChangedListener(watcher);
        titleEdit.addTextChangedListener(watcher);
    }

    public void setTitleColor(@ColorRes int resid) {
        titleText.setTextColor(ContextCompat.getColor(getContext(), resid));
    }

    /**
     * Switches only when the state changes: enabling hides the TextView, copies its text into the
     * EditText, focuses it and puts the cursor at the end; disabling copies the edited text back.
     * Repeating the current state does nothing.
     */
    public void setTitleEditable(boolean editable) {
        if (editable && titleEdit.getVisibility() == View.GONE) {
            titleText.setVisibility(View.GONE);
            titleEdit.setVisibility(View.VISIBLE);
            titleEdit.setText(titleText.getText());
            titleEdit.requestFocus();
            titleEdit.setSelection(titleEdit.getText().toString().length());
        } else if (!editable && titleEdit.getVisibility() == View.VISIBLE) {
            titleEdit.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleEdit.getText());
        }
    }

    public void setleftTitle(String text) {
        leftIcon.setVisibility(View.GONE);
        leftIconFake.setVisibility(GONE);
        logoIcon.setVisibility(GONE);
        leftText.setText(text);
    }

    /**
     * A zero icon keeps the current image while the listener is still replaced on closeIcon.
     */
    public void setCloseIcon(@DrawableRes int icon, OnClickListener listener) {
        closeClickListener = listener;
        if (icon != 0) {
            closeIcon.setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(getContext(), icon), ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.tv_title))));
        }
        closeIcon.setOnClickListener(listener);
    }

    /**
     * Unlike setLeftImage, this applies no tint and shows the icon for a non-zero resource; zero
     * clears the image but keeps the current visibility.
     */
    public void setLeftIconResource(@DrawableRes int resId, OnClickListener listener) {

        if (resId != 0) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
        } else {
            leftIcon.setImageDrawable(null);
        }
        leftIcon.setOnClickListener(listener);
    }

    public void setRight2Icon(@DrawableRes int icon, OnClickListener listener) {
        rightIcon2.setImageResource(icon);
        rightIcon2.setVisibility(View.VISIBLE);
        right2ClickListener = listener;
        updateRightFakeVisibility();
    }

    public void setRightIcon(@DrawableRes int icon, OnClickListener listener) {
        rightIcon.setImageResource(icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightClickListener = listener;
    }

    /**
     * A false flag leaves the right text as it was.
     */
    public void setRightIconHidingText(@DrawableRes int icon, OnClickListener listener,
                                       boolean isHideRightText) {
        rightIcon.setImageResource(icon);
        rightIcon.setVisibility(VISIBLE);
        rightClickListener = listener;
        if (isHideRightText) {
            rightText.setVisibility(View.GONE);
        }
    }

    public ImageView getIvClose(){
        return closeIcon;
    }
    public ImageView getRightFake(){
        return closeIconFake;
    }

    public ImageView getCountryImageView() {
        return countryIcon;
    }

    public ImageView getRighttIcon() {
        return rightIcon;
    }

    public TextView getTitle(){
        return titleText;
    }
}
