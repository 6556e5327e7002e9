/*
 * Shows troubleshooting text for a device that was not found: either the shared BLE hint or the
 * device type's step titles and contents, one per line. The text is built in the initContent hook
 * of MBaseActivity2, and the back icon closes the screen.
 */
package com.dalbetix.b.ui.addDevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;

/**
 * Help for a device that is not found: the device type's troubleshooting steps, or the BLE hints
 * when opened from the BLE dialog ("isBle").
 */
public class TroubleShootsActivity extends MBaseActivity2 {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trouble_shoots);
        getTitleLayout().setTitle(getString(R.string.trouble_shoots_title));
        getTitleLayout().setLeftIconResource(R.drawable.ic_title_btn_back_black, this::onBackClick);
        DeviceType deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        TextView tvContent = findViewById(R.id.tv_content);
        // A missing type or a type with no first-step content also gets the BLE hint, so the else
        // branch can rely on deviceType being non-null.
        if (getIntent().getBooleanExtra("isBle", false) || deviceType == null || deviceType.getTsStep1Content() == 0) {
            tvContent.setText(R.string.trouble_shoots_ble);
        } else {
            StringBuilder steps = new StringBuilder();
            // Each row pairs a title string resource with its content; step 3 has only a title, so
            // its content slot is 0.
            int[][] items = {{deviceType.getTsStep1Title(), deviceType.getTsStep1Content()},
                    {deviceType.getTsStep2Title(), deviceType.getTsStep2Content()},
                    {deviceType.getTsStep3Title(), 0}};
            for (int[] item : items) {
                for (int res : item) {
                    // A resource id of 0 means the step has no such text and is skipped; e.g. {t1,
                    // c1}, {0, c2}, {0, 0} gives the three lines t1, c1 and c2.
                    if (res != 0) {
                        steps.append(getString(res)).append('\n');
                    }
                }
            }
            // trim drops the newline after the last line.
            tvContent.setText(steps.toString().trim());
        }
    }

    private void onBackClick(View v) {
        finish();
    }
}
