/*
 * Shows router tips in a swipeable pager and offers two ways on. The mode and the device type
 * arrive as extras. The mode decides which join-home-Wi-Fi screen "check more" restarts and
 * whether the Q&A help opens with the BLE hints, and the device type is passed on to either
 * screen.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.TroubleShootsActivity;
import com.dalbetix.b.ui.addDevice.ble.BleJoinHomeWifiActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.ClickUtils;
import com.viewpagerindicator.CirclePageIndicator;

import butterknife.BindView;

/**
 * More router checks, one tip per banner page; "check more" returns to the Wi-Fi join screen of
 * the mode, "Q&A" opens the troubleshooting help.
 */
public class CheckMoreActivity extends MBaseActivity2 {
    @BindView(R.id.lytBanner)
    ConstraintLayout lytBanner;
    @BindView(R.id.vpBanner)
    ViewPager vpBanner;
    @BindView(R.id.circlePageIndicator)
    CirclePageIndicator circlePageIndicator;

    private DeviceType deviceType;
    /**
     * Read from the "mode" extra, 1 when absent.
     */
    private int mode;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_more);
        getTitleBar().setTitle(getString(R.string.check_more_title));
        getTitleBar().setLeftIconResource(R.drawable.ic_title_btn_back_black, v -> finish());
        mode = getIntent().getIntExtra("mode", 1);
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        // The tip array sets the page count, and each page is a centred TextView holding one tip.
        final String[] tips = getResources().getStringArray(R.array.check_more_tips);
        vpBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tips.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is its own TextView, so a view matches only itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView tip = new TextView(container.getContext());
                tip.setGravity(Gravity.CENTER);
                tip.setText(tips[position]);
                // The page is added to the container here and removed again in destroyItem, so the
                // pager holds only the pages it keeps alive.
                container.addView(tip);
                return tip;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void onClick(View view) {
        // Taps that come too soon after the previous one are ignored, so a double tap cannot open
        // two screens.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        if (view.getId() == R.id.bnCheckMore) {
            Intent intent;
            // isTypeTwo(mode) sends the BLE setup back to the BLE join screen; any other mode goes
            // to the access point join screen.
            if (MBaseInstallActivity.isTypeTwo(mode)) {
                // Any open instance of the join screen is closed first, so only the new copy is
                // left in the stack.
                ActivityPageManager.getInstance().finishActivityOfClass(BleJoinHomeWifiActivity.class);
                intent = new Intent(this, BleJoinHomeWifiActivity.class);
            } else {
                ActivityPageManager.getInstance().finishActivityOfClass(JoinHomeWifiActivity.class);
                intent = new Intent(this, JoinHomeWifiActivity.class);
            }
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
            startActivity(intent);
            // This screen closes as well, so going back from the join screen does not return here.
            finish();
        } else if (view.getId() == R.id.tvQA) {
            Intent intent = new Intent(this, TroubleShootsActivity.class);
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
            // true makes TroubleShootsActivity show the BLE hints instead of the type's steps.
            intent.putExtra("isBle", MBaseInstallActivity.isTypeTwo(mode));
            startActivity(intent);
        }
    }
}
