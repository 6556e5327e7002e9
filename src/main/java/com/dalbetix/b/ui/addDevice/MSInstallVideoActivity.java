/*
 * Shows an installation guide screen built from the InstallationVideo and DeviceType passed as
 * extras by createIntent, and lets the user either go on to device model selection or open the
 * guide's URL outside the app. createIntent and init must use the same "EXTRA_DATA" and
 * "EXTRA_DEVICE_TYPE" keys, because init reads both back and casts them. init then fills the
 * title, content and note from the video's non-empty fields and wires the click listeners.
 * initViews2 sets the layout before calling init, since init looks up its views in that layout.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.model.protocol.extrainfo.InstallationVideo;
import com.mivira.framework.utils.ExternalLinkUtils;

public class MSInstallVideoActivity extends MBaseActivity2 {

    /**
     * Both extras are stored as Serializable values, so the types passed here must match the casts
     * in init.
     */
    public static Intent createIntent(Context context, DeviceType deviceType, InstallationVideo installationVideo) {
        Intent intent = new Intent(context, MSInstallVideoActivity.class);
        intent.putExtra("EXTRA_DATA", installationVideo);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        return intent;
    }

    private void openLink(String url) {
        ExternalLinkUtils.openFirstViewUrl(this, true, url);
    }

    private void onSelectDeviceClick(DeviceType deviceType, View view) {
        MSSelectDeviceModelActivity.startAddStep(this, deviceType);
    }

    private void onFirstLinkClick(String firstLink, View view) {
        openLink(firstLink);
    }

    private void onSecondLinkClick(String secondLink, View view) {
        openLink(secondLink);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void init() {
        Intent intent = getIntent();
        final DeviceType deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        final InstallationVideo installationVideo = (InstallationVideo) intent.getSerializableExtra("EXTRA_DATA");
        // If either extra is missing, the layout's default texts stay in place and neither the
        // button nor the links get a click listener.
        if (null == deviceType || null == installationVideo) {
           return;
        }
        TextView tvContent = findViewById(R.id.tv2_content);
        ImageView firstLink = findViewById(R.id.iv_first_link);
        ImageView secondLink = findViewById(R.id.iv_second_link);
        TextView tvNote = findViewById(R.id.tv_note);
        Button btSelectDevice = findViewById(R.id.bt_select_device);
        // The button is forced into the selected and enabled state, so it is clickable whatever
        // the layout declares.
        btSelectDevice.setSelected(true);
        btSelectDevice.setEnabled(true);
        String content = installationVideo.getShowContent();
        String note = installationVideo.getShowNote();
        String title = installationVideo.getShowName();
        // Empty or null strings leave the layout's default title, content or note unchanged
        // instead of blanking it.
        if (!TextUtils.isEmpty(title)) {
            getTitleLayout().setTitle(title);
        }
        final String link = installationVideo.getUrl();
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(note)) {
            tvNote.setText(note);
        }
        btSelectDevice.setOnClickListener(view -> onSelectDeviceClick(deviceType, view));
        firstLink.setOnClickListener(view -> onFirstLinkClick(link, view));
        secondLink.setOnClickListener(view -> onSecondLinkClick(link, view));
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ms_install_video);

        // The back icon calls onBackClick, which only finishes this screen.
        getTitleLayout().setLeftIconResource(R.drawable.selector_btn_back_black, this::onBackClick);
        init();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.gray_f5f5f5, null);
    }

}
