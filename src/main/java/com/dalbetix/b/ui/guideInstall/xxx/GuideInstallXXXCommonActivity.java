/*
 * Runs a four-step install guide: Wi-Fi strength, tools, power off, then get ready. Each step is a
 * static Step, and moving forward starts another instance of this activity for the next step
 * through startGuideActivityForStep. onClick picks the next move from the current step (via
 * isStep) and from whether the first or second button was pressed. The guide ends in
 * AddStep2Activity with DeviceType.bgl120aus. The power-off step carries a highlighted text span;
 * its handler opens TestActivity and calls finishActivitiesBeforeStep with the first step. On that
 * step, getStrengthStyle switches to style 2 when the language is French.
 */
package com.dalbetix.b.ui.guideInstall.xxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.TestActivity;
import com.dalbetix.b.ui.addDevice.AddStep2Activity;
import com.dalbetix.b.ui.guideInstall.base.GuideInstallBaseActivity;
import com.dalbetix.b.ui.guideInstall.base.Step;
import com.dalbetix.b.ui.guideInstall.base.WireNote;
import com.mivira.framework.base.BaseActivity;
import com.mivira.framework.utils.LocaleManager;

public class GuideInstallXXXCommonActivity extends GuideInstallBaseActivity {
    /**
     * Entry step of the guide; a second-button click here skips the tools step and goes to
     * stepTurnOffPower, and openTestActivity passes this step to finishActivitiesBeforeStep.
     */
    private static final Step stepWifiStrength = new Step.Builder()
            .tag("Check Wi-Fi Strength")
            .title(R.string.guide_check_wifi_strength)
            .contentTxt(R.string.guide_check_wifi_strength_desc)
            .contentImg(R.drawable.guide_wifi_strength)
            .firstBtn(R.string.next)
            .setLabelText(R.string.guide_label_wifi).build();
    private static final Step stepToolsNeeded = new Step.Builder()
            .tag("Tools You Might Need")
            .title(R.string.guide_tools_needed)
            .contentTxt(R.string.guide_tools_needed_desc)
            .contentImg(R.drawable.guide_tools)
            .firstBtn(R.string.guide_tools_ready).build();
    private static final Step stepTurnOffPower = new Step.Builder()
            .tag("Turn off Power")
            .title(R.string.guide_turn_off_power)
            .contentTxt(R.string.guide_turn_off_power_desc)
            .contentTxtStrengths(new Step.Strength(R.string.guide_test_power_off, R.color.tv_red_strengthen, GuideInstallXXXCommonActivity::openTestActivity))
            .contentImg(R.drawable.guide_turn_off_power)
            .firstBtn(R.string.next)
            .setLabelText(R.string.guide_label_power).build();
    private static final Step stepGetReady = new Step.Builder()
            .tag("Get Ready for Use")
            .title(R.string.guide_get_ready)
            .contentTxt(R.string.guide_get_ready_desc)
            .contentImg(R.drawable.guide_wifi_strength)
            .firstBtn(R.string.next).build();
    /**
     * Three wire notes pair a tip colour (red, green, black) with a matching string, and all three
     * use colorAccent for their text.
     */
    private static final WireNote noteFirst = new WireNote.Builder()
            .tipColors(R.color.tv_red)
            .textRes(R.string.wire_note_red)
            .textColor(R.color.colorAccent)
            .build();
    private static final WireNote noteSecond = new WireNote.Builder()
            .tipColors(R.color.ir_green)
            .textRes(R.string.wire_note_green)
            .textColor(R.color.colorAccent)
            .build();
    private static final WireNote noteThird = new WireNote.Builder()
            .tipColors(R.color.tv_black)
            .textRes(R.string.wire_note_black)
            .textColor(R.color.colorAccent)
            .build();

    /**
     * Ends the guide; it is reached from the tools step's second button or the get-ready step's
     * first button.
     */
    private void openAddDevice() {
        startAddDevice(this, AddStep2Activity.class, DeviceType.bgl120aus);
    }

    /**
     * Works from the clicked view's context. finish() only schedules that activity to close, so
     * the context stays usable for starting TestActivity and showing the toast that follow. The
     * toast appears only when the context is a BaseActivity.
     */
    private static void openTestActivity(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        context.startActivity(new Intent(context, TestActivity.class));
        finishActivitiesBeforeStep(stepWifiStrength);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showToast("xxxx tips");
        }
    }

    /**
     * Every forward move starts a new instance of this same class for the target step; the current
     * instance is not finished here.
     */
    private void gotoStep(Step step) {
        startGuideActivityForStep(this, GuideInstallXXXCommonActivity.class, step);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide_install_xxx_common;
    }

    @Override
    protected int getStrengthStyle(int strengthColor) {
        // Only the power-off step with language code fr returns style 2; every other step or
        // language falls back to the base style for the given colour.
        if (isStep(stepTurnOffPower)) {
            String languageCode2 = LocaleManager.getInstance().getLanguage2();
            if ("fr".equals(languageCode2)) {
                return 2;
            }
        }
        return super.getStrengthStyle(strengthColor);
    }

    @Override
    protected void onClick(View view) {
        int id = view.getId();
        boolean isContinueClick = id == R.id.btn_first;
        boolean isSkipClick = id == R.id.btn_second;

        // Transitions: Wi-Fi goes to tools on first or to power off on second; tools goes to power
        // off on first or to add device on second; power off goes to get ready on first only; get
        // ready goes to add device on first only. Any other click does nothing.
        if (isStep(stepWifiStrength)) {
            if (isContinueClick) {
                gotoStep(stepToolsNeeded);
            } else if (isSkipClick) {
                gotoStep(stepTurnOffPower);
            }
        } else if (isStep(stepToolsNeeded)) {
            if (isContinueClick) {
                gotoStep(stepTurnOffPower);
            } else if (isSkipClick) {
                openAddDevice();
            }
        } else if (isStep(stepTurnOffPower)) {
            if (isContinueClick) {
                gotoStep(stepGetReady);
            }
        } else if (isStep(stepGetReady)) {
            if (isContinueClick) {
                openAddDevice();
            }
        }
    }

}
