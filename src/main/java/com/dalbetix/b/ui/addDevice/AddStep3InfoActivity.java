/*
 * Shows reset instructions for one device type: a title, body text with optional highlighted and
 * clickable phrases, an animated picture, and a button that closes the screen. initViews2 reads
 * the DeviceType from the intent or the saved state and builds the text from that type's resource
 * ids. After the first layout pass, posted checks shrink the button's bottom margin, then the
 * picture's top margin, while the content does not fit the scroll view. The picture's frame
 * animation is started from onWindowFocusChanged. The device type is saved under the same key it
 * is read from.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.transition.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.StringUtils;

public class AddStep3InfoActivity extends MBaseActivity2 {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.scroll_content)
    View scrollContent;
    @BindView(R.id.iv_anim)
    ImageView ivAnim;

    /**
     * Never null after initViews2, since it falls back to DeviceType.unknown. It is written out in
     * onSaveInstanceState so a recreated screen can restore it.
     */
    private DeviceType deviceType;
    @BindView(R.id.bt_next)
    Button btNext;

    /**
     * Posted so the check runs after layout; before that, getHeight returns 0 for both views and
     * the comparison says nothing.
     */
    private void scrollBottomCheckBtn() {
        scrollView.post(this::adjustButtonMargin);
    }

    private void scrollBottomCheckAnim() {
        scrollView.post(this::adjustAnimMargin);
    }

    /**
     * Returns true when the content does not fit, that is when the scroll view's height is less
     * than the content height plus the scroll view's top and bottom padding. Example: a 1000 px
     * scroll view, 1100 px of content and 20 px of padding on each side give 1000 < 1140, so true.
     */
    private boolean isContentShorterThanScroll() {
        int contentSpaceHeight = scrollContent.getHeight();
        int scrollSpace = scrollView.getHeight();
        int paddingTopScroll = scrollView.getPaddingTop();
        int paddingBottomScroll = scrollView.getPaddingBottom();
        return scrollSpace < contentSpaceHeight + paddingTopScroll + paddingBottomScroll;
    }

    /**
     * Acts only when the content overflows. It lowers the button's bottom margin to the
     * DimenConstant_20 size if the margin is larger, and leaves margins at or below that size
     * alone. After a change it posts the picture check, because the new margin only takes effect
     * in the next layout pass.
     */
    private void adjustButtonMargin() {
        // unbind sets the bound fields to null, so a post that runs after that exits here.
        if (scrollView == null || !isContentShorterThanScroll()) {
            return;
        }
        ViewGroup.LayoutParams lpButton = btNext.getLayoutParams();
        if (lpButton instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lpButton;
            int bottomSpace = params.bottomMargin;
            int height = getResources().getDimensionPixelSize(R.dimen.DimenConstant_20);
            if (height < bottomSpace) {
                params.bottomMargin = height;
                btNext.setLayoutParams(params);
                scrollBottomCheckAnim();
            }
        }
    }

    /**
     * Reached only after the button margin shrank. If the content still overflows, it lowers the
     * picture's top margin to the DimenConstant_0 size when the margin is larger.
     */
    private void adjustAnimMargin() {
        if (scrollView == null || !isContentShorterThanScroll()) {
            return;
        }
        ViewGroup.LayoutParams lpAnim = ivAnim.getLayoutParams();
        if (lpAnim instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lpAnim;
            int topSpace = params.topMargin;
            int height = getResources().getDimensionPixelSize(R.dimen.DimenConstant_0);
            if (height < topSpace) {
                params.topMargin = height;
                ivAnim.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_step3_info);

        Intent intent = getIntent();
        deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        // The intent extra wins; the saved state is consulted only when the extra is missing.
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) deviceType = DeviceType.unknown;

        // init title
        getToolbar().setTitle(getString(deviceType.getResetTitle()));
        getToolbar().setLeftIconResource(R.drawable.ic_back, this::onBackClicked);
        // content
        SpannableStringBuilder spannableStringBuilder = null;
        int contentRes = deviceType.getResetContent();
        // Each Fill highlights one phrase. The first builds the spannable from the content format
        // resource, and each later one adds its span to the builder produced before it.
        DeviceType.Fill[] contentFillArray = deviceType.getResetContentFill();
        if (contentFillArray != null) {
            for (DeviceType.Fill fill : contentFillArray) {
                int fillTxtRes = fill.getFillTxtRes();
                Integer fillStrenColorRes = fill.getStrengthColorRes();
                StringUtils.OnStrengthenClickListener clickListener = fill.getOnClickListener();
                // Phrases with no colour of their own use text_v1.
                if (fillStrenColorRes == null) fillStrenColorRes = R.color.text_v1;
                if (spannableStringBuilder != null) {
                    spannableStringBuilder = StringUtils.applyClickSpanByResourceFirst(this, spannableStringBuilder
                            , fillTxtRes, fillStrenColorRes, clickListener);
                } else {
                    spannableStringBuilder = StringUtils.strengthenFormattedClickSpanFirst(this, contentRes, fillTxtRes, fillStrenColorRes,
                            clickListener);
                }
                // Click spans only receive taps with a LinkMovementMethod, so it is set as soon as
                // any phrase has a listener.
                if (clickListener != null) content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            content.setText(spannableStringBuilder);
        } else {
            content.setText(contentRes);
        }

        int animRes = deviceType.getResetIcon();
        // The image is set only for a non-zero resource, but loadAnimation is still called with
        // the raw value, including 0.
        if (animRes != 0) ivAnim.setImageResource(animRes);
        AddDeviceUtils.loadAnimation(this, ivAnim, animRes);

        scrollBottomCheckBtn();
    }

    @OnClick(R.id.bt_next)
    public void onClick(View view) {
        // Returns early when isNotFastClick reports that the tap came too soon after the previous
        // one.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        int id = view.getId();
        if(id == R.id.bt_next) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // start animation
        Drawable drawable = ivAnim.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
}
