/*
 * Shows a single-step thermostat install guide, and from that step either opens a full-screen
 * viewer over a bundled drawable or moves on to adding the device. startThermostatGuide launches
 * this activity for the static thermostatStep through the base class. onClick then checks the
 * clicked view id against the preview image and the first button. For the preview, getResourceUris
 * turns a drawable id into an android.resource URI string, and that list goes to a Transferee
 * viewer kept in transferee2.
 */
package com.dalbetix.b.ui.guideInstall.mts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.AddStep3Activity;
import com.dalbetix.b.ui.guideInstall.base.GuideInstallBaseActivity;
import com.dalbetix.b.ui.guideInstall.base.Step;
import com.hitomi.tilibrary.loader.GlideImageLoader;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;

import java.util.ArrayList;
import java.util.List;

public class GuideInstallThermostatCommonActivity extends GuideInstallBaseActivity {
    /**
     * Static step shared by every instance; onClick passes this same object to isStep to decide
     * whether the first button starts device adding.
     */
    private static final Step thermostatStep = new Step.Builder()
            .tag("bhm110x_1")
            .title(R.string.guide_thermostat_title)
            .contentImg(R.drawable.guide_thermostat_install)
            .contentTxt(R.string.guide_thermostat_desc)
            .firstBtn(R.string.next).build();
    Transferee transferee2;

    public static List<String> getResourceUris(Context context, int resId) {
        List<Integer> resList = new ArrayList<>();
        resList.add(resId);

        List<String> uris = new ArrayList<>();
        Resources resources = context.getResources();
        for (Integer res : resList) {
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + resources.getResourcePackageName(res) + '/' +
                    resources.getResourceTypeName(res) + '/' +
                    resources.getResourceEntryName(res));
            uris.add(uri.toString());
        }
        return uris;
    }

    public static void startThermostatGuide(Context context) {
        startGuideActivityForStep(context, GuideInstallThermostatCommonActivity.class, thermostatStep);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide_install_thermostat_common;
    }

    @Override
    protected void onClick(View view) {
        int id = view.getId();
        boolean isContinueClick = id == R.id.btn_first;
        boolean isPreviewClick = id == R.id.iv_preview;
        // The preview and continue checks are separate ifs rather than else-if; a view has one id,
        // so at most one of them fires.
        if (isPreviewClick) {
            startTransfer();
        }
        // Continue only starts device adding while the current step is thermostatStep, passing
        // AddStep3Activity and DeviceType.bhm110x.
        if (isStep(thermostatStep) && isContinueClick) {
            startAddDevice(this, AddStep3Activity.class, DeviceType.bhm110x);
        }
    }

    /**
     * The viewer shows only the placeholder drawable and uses the same drawable for missing and
     * failed loads, on a black background, with a duration of 300 and an offscreen page limit of
     * 2.
     */
    private void startTransfer() {
        List<String> uris = getResourceUris(this, R.drawable.image_placeholder);
        TransferConfig config = TransferConfig.build()
                .setSourceUrlList(uris).setMissPlaceHolder(R.drawable.image_placeholder)
                .setErrorPlaceHolder(R.drawable.image_placeholder)
                .setProgressIndicator(new ProgressBarIndicator())
                .setImageLoader(GlideImageLoader.create(getApplicationContext()))
                .setBackgroundColor(Color.parseColor("#000000"))
                .setDuration(300L)
                .setOffscreenPageLimit(2)
                .f(true)
                .b(true)
                .c(false).d(false)
                .e(false)
                .g(false)
                .create();

        // The viewer instance is stored in the field and replaced on every preview click.
        transferee2 = Transferee.getDefault(this);
        transferee2.apply(config).show();
    }
}
