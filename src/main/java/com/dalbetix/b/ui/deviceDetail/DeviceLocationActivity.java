/*
 * Lets the user view and edit a device's latitude and longitude and save them to the device.
 * initViews2 resolves the device from the repository when uuid is set, or else from the
 * "EXTRA_DEVICE" extra, and then calls init once. init shows the stored position, refreshes it
 * from fetchPosition, and combines both text fields' edits into a Boolean that enables the title
 * bar's Save action. Positions are exchanged with the repository as integer millionths of a
 * degree: fillPosition divides by 1000000 and onSaveLocation multiplies and rounds. The
 * get-location button fills the fields from the phone's location after checking that the device is
 * resolved, not upgrading, and controllable.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.EditTextOnSubscribe;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.StringUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * Set the position of device.
 */
public class DeviceLocationActivity extends MBaseActivity2 {

    String uuid;
    @BindView(R.id.latitude)
    TextInputEditText latitude;
    @BindView(R.id.longitude)
    TextInputEditText longitude;
    @BindView(R.id.input_latitude)
    TextInputLayout inputLatitude;
    @BindView(R.id.input_longitude)
    TextInputLayout inputLongitude;
    private OriginDevice device;

    /**
     * Returns true only when both fields parse and lie in -90..90 and -180..180; the partial
     * inputs "-", ".", "-." and "+" are rejected first because Double.parseDouble throws on them.
     */
    private static Boolean areCoordinatesValid(Editable latitude, Editable longitude) {

        // Validate for null or "-" or "+" or "."

        if (StringUtil.isEmptyOrNull(latitude.toString()) || StringUtil.isEmptyOrNull(longitude.toString())
                || "-".equals(latitude.toString()) || "-".equals(longitude.toString())
                || ".".equals(latitude.toString()) || ".".equals(longitude.toString())
                || "-.".equals(latitude.toString()) || "-.".equals(longitude.toString())
                || "+".equals(latitude.toString()) || "+".equals(longitude.toString())) {
            return false;
        }

        Double lat = Double.parseDouble(latitude.toString());
        Double lng = Double.parseDouble(longitude.toString());

        // Bounds are inclusive, so 90 and -180 are valid while 90.000001 is not.
        return lat <= 90.0 && lat >= -90.0 && lng <= 180.0 && lng >= -180.0;
    }

    private void validateLatitude(Editable paramEditable) {
        String str = paramEditable.toString();
        // Skips empty text and a lone sign or dot, which cannot be parsed while the user is still
        // typing.
        if (!StringUtils.isNullOrEmpty(str) && !"-".equals(str) && !"+".equals(str) && !".".equals(str) && !"-.".equals(str)) {
            // An optional leading minus, then digits, then an optional dot with up to six
            // decimals; six matches the millionths the position is stored in.
            String pattern = "^(\\-)?\\d+(\\.\\d{0,6})?$";
            if (!str.matches(pattern)) {
                // Truncates extra decimals: for "12.1234567" the dot is at index 2, so i is 9 and
                // delete(9, 10) leaves "12.123456".
                int i = str.indexOf(".") + 7;
                if (i < str.length()) {
                    paramEditable.delete(i, str.length());
                }
            }
            // An out-of-range value only shows an error on the layout; the text is kept, and
            // areCoordinatesValid separately disables Save.
            Double d = Double.parseDouble(str);
            if (d > 90.0 || d < -90.0) {
                inputLatitude.setError(getString(R.string.msg_invalid_latitude));
            } else {
                inputLatitude.setError(null);
            }
        }
    }


    /**
     * Same checks as validateLatitude, with the range widened to -180..180.
     */
    private void validateLongitude(Editable paramEditable) {
        String str = paramEditable.toString();
        if (!StringUtils.isNullOrEmpty(str) && !"-".equals(str) && !"+".equals(str) && !".".equals(str) && !"-.".equals(str)) {
            String pattern = "^(-)?\\d+(\\.\\d{0,6})?$";
            if (!str.matches(pattern)) {
                int i = str.indexOf(".") + 7;
                if (i < str.length()) {
                    paramEditable.delete(i, str.length());
                }
            }
            Double d = Double.parseDouble(str);
            if (d > 180 || d < -180) {
                inputLongitude.setError(getString(R.string.msg_invalid_longitude));
            } else {
                inputLongitude.setError(null);
            }
        }
    }


    /**
     * Handle back button.
     */
    private void onNavigateBack(View ignored) {
        finish();
    }

    /**
     * Handle save button.
     */
    private void onSaveLocation(View ignored) {

        // Degrees become integer millionths: 12.3456789 times 1000000 is 12345678.9, which rounds
        // to 12345679; 180 degrees is 180000000, well inside int range. Null text counts as "0".
        int lat = (int) Math.round(Double.parseDouble(latitude.getText() != null ? latitude.getText().toString() : "0") * 1000000);
        int lng = (int) Math.round(Double.parseDouble(longitude.getText() != null ? longitude.getText().toString() : "0") * 1000000);

        // exit screen if user did not make any changes.
        if (device.position != null && device.position.getLatitude() == lat && device.position.getLongitude() == lng) {
            finish();
            return;
        }

        // Kiểm tra device có quyền control ko
        if (!DeviceUtils.isControllable(device)) {
            showNormalDialog();
            return;
        }

        createLoadingDialog(false);
        // The argument order is longitude before latitude.
        DeviceRepository.getInstance().setPosition(device.uuid, lng, lat)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the screen stays open with the entered values for another
                        // try.
                        dismissProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Error callback for the location request: it always closes the progress dialog and shows a
     * toast only when the exception carries a non-empty message.
     */
    private void showLocationError(Exception e) {

        dismissProgressDialog();

        if (e != null && !StringUtil.isEmptyOrNull(e.getMessage())) {
            showToast(e.getMessage());
        }
    }

    private void fillCurrentLocation(Location location) {

        if (location != null) {

            if (longitude != null) {
                longitude.setText("" + location.getLongitude());
                // Moves the cursor to the end so further typing appends.
                longitude.setSelection(longitude.getText() != null ? longitude.getText().toString().length() : 0);
            }

            if (latitude != null) {
                latitude.setText("" + location.getLatitude());
                latitude.setSelection(latitude.getText() != null ? latitude.getText().toString().length() : 0);
            }
        }

        // The dialog is closed even when location is null, in which case the fields stay
        // unchanged.
        dismissProgressDialog();
    }

    private void fillPosition() {
        // Skipped when no position is known, leaving the fields as they are.
        if (device != null && device.position != null) {
            // Converts millionths back to degrees: 12345678 becomes 12.345678. Double
            // precision keeps all six decimals.
            latitude.setText(String.format(Locale.US, "%06f", ((double) device.position.getLatitude() / 1000000)).replaceAll("/+$", ""));
            longitude.setText(String.format(Locale.US, "%06f", ((double) device.position.getLongitude() / 1000000)).replaceAll("/+$", ""));
            latitude.setSelection(latitude.getText() != null ? latitude.getText().toString().length() : 0);
            longitude.setSelection(longitude.getText() != null ? longitude.getText().toString().length() : 0);
        }
    }

    private void init() {

        // Without a device uuid, neither the fetch nor a later save could target a device, so init
        // stops after logging.
        if (device == null || device.uuid == null) {
            KLog.b("device or device uuid cannot be null.");
            return;
        }

        // Shows the cached position at once; fetchPosition below overwrites it when the device
        // answers.
        fillPosition();

        DeviceRepository.getInstance().fetchPosition(device.uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new AwesomeSubscriber<Position>() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(Position position) {
                        if (position != null) {
                            // The fresh position replaces the cached one, so the no-change check
                            // in onSaveLocation compares against it.
                            device.position = position;
                            fillPosition();
                        }

                    }
                });

        // combineLatest emits only after both fields have emitted once, and then on every change
        // of either, recomputing areCoordinatesValid from the latest pair; each doOnNext runs that
        // field's validator first.
        Observable.combineLatest(
                Observable.create(new EditTextOnSubscribe(latitude))
                        .doOnNext(this::validateLatitude),
                Observable.create(new EditTextOnSubscribe(longitude))
                        .doOnNext(this::validateLongitude),
                (Func2<Editable, Editable, Boolean>) DeviceLocationActivity::areCoordinatesValid
        ).subscribe(new AwesomeSubscriber<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(Boolean validCoordinates) {

                // Save is enabled exactly when both coordinates parse and are in range.
                getTitleLayout().setRightEnabled(validCoordinates);
            }
        });
    }

    @OnClick(R.id.bt_get_location)
    void onClick() {

        // Ignored until the device has been resolved.
        if (device == null) {
            return;
        }

        if (device.isUpgrading()) {
            showErrorDialog();
            return;
        }

        // Kiểm tra device có quyền control ko
        if (!DeviceUtils.isControllable(device)) {
            showNormalDialog();
            return;
        }

        // A result fills both fields through fillCurrentLocation; a failure goes to
        // showLocationError.
        requestLocationDefault(this::fillCurrentLocation, this::showLocationError);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_device_location);

        getTitleLayout().setTitle(getString(R.string.dm_device_location));

        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onNavigateBack);

        // The Save text runs onSaveLocation; its enabled state is driven by the coordinate check
        // set up in init.
        getTitleLayout().setRightTextWithColor(
                getString(R.string.global_save),
                R.color.common_main_txt_color,
                this::onSaveLocation);

        if (!StringUtils.isNullOrEmpty(uuid)) {
            MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(uuid)
                    .compose(bindToLifecycle())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<OriginDevice>() {
                        @Override
                        public void onSuccess(OriginDevice device) {
                            // Only the first non-null device runs init, so later updates do not
                            // resubscribe the fetch and field watchers.
                            if (DeviceLocationActivity.this.device == null && device != null) {
                                DeviceLocationActivity.this.device = device;
                                init();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
        } else {
            // Without a uuid the device must come serialized in the intent; if it or its uuid is
            // missing, init logs and returns.
            device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
            init();
        }
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorPrimary));
    }
}
