/*
 * Shows the second add-device guide screen and fills its hint, icon, note, title and buttons from
 * the DeviceType in the EXTRA_DEVICE_TYPE extra. The type is also saved in the instance state and
 * read back when the extra is missing, with DeviceType.unknown as the fallback. The next button
 * opens the thermostat install guide for bhm110x and otherwise passes the type on to
 * AddStep3Activity.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.R;

import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.guideInstall.mts.GuideInstallThermostatCommonActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.StringUtils;

/**
 * 添加设备第二步指导
 */
public class AddStep2Activity extends MBaseActivity2 {

    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.tv_led)
    TextView ledBtn;
    @BindView(R.id.bt_next)
    TextView nextBtn;
    @BindView(R.id.bt_other)
    Button otherBtn;


    /**
     * Never null once initViews2 has run; onClick and onSaveInstanceState rely on that.
     */
    private DeviceType deviceType;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_step2);

        // The intent extra wins over saved state, and unknown is the last resort, so the getters
        // below always have a type to read.
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }

        // A resource id of 0 means the type defines no such text or image, and the layout's
        // content is left as it is.
        if (deviceType.getStep2Content() != 0) {
            hint.setText(getString(deviceType.getStep2Content()));
        }
        int pid = deviceType.getStep2Icon();
        if (pid != 0) {
            icon.setImageResource(pid);
        }
        AddDeviceUtils.setTransfereeClick(AddStep2Activity.this, null, icon, pid);
        if (deviceType.getStep2Note() != 0) {
            note.setText(getString(deviceType.getStep2Note()));
        }
        // otherBtn is made visible only when the type supplies a label for it.
        if (deviceType.getStep2BtnOther() != 0) {
            otherBtn.setVisibility(View.VISIBLE);
            otherBtn.setText(getString(deviceType.getStep2BtnOther()));
        }
        if (deviceType.getStep2Title() != 0) {
            // The title resource is a format pattern whose single argument is the placeholder
            // string, e.g. a pattern with one %s filled in by the placeholder text.
            if (deviceType.getStep2TitlePlaceholder() != 0) {
                getTitleLayout().setTitle(String.format(getString(deviceType.getStep2Title()), getString(deviceType.getStep2TitlePlaceholder())));
            } else {
                getTitleLayout().setTitle(getString(deviceType.getStep2Title()));
            }
        }
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, v -> onBackClick(v));

        // The secondary text is set once as plain text and, if a red resource is given, replaced
        // by a version with that part highlighted in tv_red_strengthen.
        if (deviceType.getStep2SecondaryBtn() != 0) {
            ledBtn.setText(deviceType.getStep2SecondaryBtn());
            ledBtn.setVisibility(View.VISIBLE);
            int ledRedId = deviceType.getStep2SecondaryBtnRed();
            if (ledRedId != 0) {
                ledBtn.setText(StringUtils.highlightByResource(this, deviceType.getStep2SecondaryBtn(), ledRedId, R.color.tv_red_strengthen));
            }
        }
        if (deviceType.getStep2BtnText() != 0) {
            nextBtn.setText(deviceType.getStep2BtnText());
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @OnClick({R.id.bt_next, R.id.tv_led, R.id.bt_other})
    public void onClick(View view) {
        // isNotFastClick filters rapid repeated taps, in addition to the debouncing listeners set
        // up in the view binding.
        if (ClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.bt_next://下一步
                    if (deviceType.equals(DeviceType.bhm110x)) {
                        GuideInstallThermostatCommonActivity.startThermostatGuide(this);
                    } else {
                        Intent intent = new Intent(this, AddStep3Activity.class);
                        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_led:
                    // The LED text goes back to MainActivity by closing the pages above it.
                    ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
                    break;

                case R.id.bt_other:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initViews2 can restore the type when the activity is recreated without the
        // extra.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starts the icon animation once the window has focus, but only if the drawable is
        // animatable.
        if (icon.getDrawable() instanceof Animatable) {
            ((Animatable) icon.getDrawable()).start();
        }
    }
}
