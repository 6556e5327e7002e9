/*
 * Shows a help screen when device discovery finds nothing for a given DeviceType. The type arrives
 * as an intent extra from newIntent. It falls back to saved state and then to DeviceType.unknown,
 * and onSaveInstanceState stores it again so a recreated activity keeps it. initContent loads the
 * layout and calls bindHint, which builds the hint text from the type's resource ids, with
 * clickable spans that call close2StepInfo or openFeedback. The back key is ignored, so the user
 * leaves through those spans or through the next and back buttons handled in onViewClicked.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.guideInstall.base.Step;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

public class CannotFindDeviceActivity extends MBaseActivity2 {

    @BindView(R.id.hint)
    TextView hint;
    /**
     * Never null once initContent has run, because DeviceType.unknown replaces a missing extra and
     * missing saved state.
     */
    protected DeviceType deviceType;

    /**
     * The extra key must match the one read in initContent and written in onSaveInstanceState.
     */
    public static Intent newIntent(Context context, DeviceType deviceType){
        return new Intent(context, CannotFindDeviceActivity.class)
                .putExtra("EXTRA_DEVICE_TYPE", deviceType);
    }


    /**
     * Must run after deviceType is set and the views are bound, since it reads the type's resource
     * ids and writes to hint; ids of zero or below are treated as absent.
     */
    private void bindHint() {
        getTitleLayout().setTitle(getString(deviceType.getNotFindTitle()));
        getTitleLayout().setLeftImageDefault(0, null);
        //无法找到设备提示
        SpannableStringBuilder notFindSpannableBuilder = null;
        if (deviceType.getNotFindContent() > 0){
            int notFindContentClick = deviceType.getNotFindContentClick();
            if (notFindContentClick > 0){
                notFindSpannableBuilder = StringUtils.strengthenFormattedClickSpanFirst(this,
                        deviceType.getNotFindContent(), notFindContentClick, R.color.colorPrimary, this::close2StepInfo);
            }else {
                notFindSpannableBuilder = new SpannableStringBuilder(getString(deviceType.getNotFindContent()));
            }
            int notFindContentToFeedBackClick = deviceType.getNotFindContentToFeedBackClick();
            // This span is built from the same content string as the one above, so when both click
            // ids are positive the feedback version replaces the earlier builder.
            if (notFindContentToFeedBackClick > 0){
                notFindSpannableBuilder = StringUtils.strengthenFormattedClickSpanFirst(this,
                        deviceType.getNotFindContent(), notFindContentToFeedBackClick, R.color.colorPrimary, this::openFeedback);
            }
        }

        // When fill text is present its result overwrites whatever was built above.
        if (deviceType.getNotFindContentFillTxt() != 0){
            Step.Strength[] strengths = deviceType.getNotFindContentFillTxtStrengths();
            int strengthCount = strengths.length;
            int[] strengthTxts = new int[strengthCount];
            int[] strengthStyles = new int[strengthCount];
            int[] strengthColors = new int[strengthCount];
            StringUtils.OnStrengthenClickListener[] listeners = new StringUtils.OnStrengthenClickListener[strengthCount];
            // Each Strength fills the same index in four parallel arrays, and every entry is bold
            // regardless of the Strength.
            for (int i = 0; i < strengthCount; i++) {
                strengthTxts[i] = strengths[i].getStrengthTxtRes();
                strengthStyles[i] = Typeface.BOLD;
                strengthColors[i] = strengths[i].getStrengthColorRes();
                listeners[i] = strengths[i].getOnClickListener();
            }
            notFindSpannableBuilder = StringUtils.strengthenMultipleClickSpans(this,deviceType.getNotFindContentFillTxt(), strengthTxts,
                    strengthStyles,
                    strengthColors,
                    listeners
            );
        }

        hint.setText(notFindSpannableBuilder);
        // LinkMovementMethod lets the click spans in hint receive taps.
        hint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openFeedback(View view) {
        //打开反馈界面
        FeedbackSchedulerAgent
                .getInstance()
                .getDeviceSettingScheduler()
                .openFeedbackList(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cannot_find_device);
        Intent intent = getIntent();
        deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        bindHint();
    }

    /**
     * Public with a View parameter so it can serve as a span click callback; it finishes
     * MSScanDeviceActivity through the page manager and then this activity.
     */
    public void close2StepInfo(View view) {
        ActivityPageManager.getInstance().finishActivityOfClass(MSScanDeviceActivity.class);
        finish();
    }

    @Override
    protected int getTitleBarColor(){
        return getColor(R.color.white);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    /**
     * Left empty so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.back, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next:
                //扫描设备
                ActivityPageManager.getInstance().finishActivitiesAbove(MSScanDeviceActivity.class);
                break;
            case R.id.back:
                //回到首页
                ActivityPageManager.getInstance().startActivity(MainActivity.class);
                break;
            default:
                break;
        }
    }
}
