/*
 * Lets the user rename a device. The screen loads the device either by uuid through
 * MSDeviceCommonRepository or from a serialized "EXTRA_DEVICE" intent extra, then fills the name
 * field. It sends the new name through DeviceRepository's renameDeviceTcp. initViews2 picks the
 * loading path from the uuid field, and init runs only once a device is known. init wires a
 * text-change stream that trims the field to 30 characters and turns the OK button on or off. A
 * tap on OK closes the screen at once when the name is unchanged; otherwise a non-cancelable
 * progress dialog stays up until the rename succeeds or fails.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.dalbetix.b.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.EditTextOnSubscribe;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class RenameDeviceActivity extends MBaseActivity2 {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.bt_ok)
    Button btOk;

    /**
     * Device uuid from the launching intent; when null or empty, the device is read from the
     * "EXTRA_DEVICE" extra instead.
     */
    String uuid;

    /**
     * Stays null until a device is loaded, and onClick ignores taps while it is null; only the
     * first non-null device from the repository stream is kept.
     */
    private OriginDevice device;

    @OnClick(R.id.bt_ok)
    public void onClick() {
        // Taps that isNotFastClick rejects are dropped.
        if (ClickUtils.isNotFastClick()) {
            if (device == null) {
                return;
            }
            // An unchanged name closes the screen without a rename call; a null stored name never
            // equals the text, so it always leads to a rename.
            if (etName.getText().toString().equals(device.getDevName())) {
                finish();
            } else {
                renameDevice();
            }
        }
    }

    private void renameDevice() {
        // The dialog can't be cancelled, so the user waits for the result; both callbacks dismiss
        // it.
        showProgressDialog(getString(R.string.string_loading)).setCancelable(false);
        // The subscription ends on DESTROY. On success the screen closes; on failure the message
        // is shown as a toast and the screen stays open for another try.
        DeviceRepository.getInstance().renameDeviceTcp(device.getUuid(), etName.getText().toString())
                .compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onSuccess(Void o) {
                        dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }
                });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Wraps setText and setSelection between setSuppressed(true) and setSuppressed(false) on the
     * stream source, so edits made from inside the stream's own map step happen with suppression
     * on.
     */
    private void setTextSilently(EditText editText, CharSequence text, EditTextOnSubscribe onSubscribe, int selection) {
        onSubscribe.setSuppressed(true);
        editText.setText(text);
        editText.setSelection(selection);
        onSubscribe.setSuppressed(false);
    }

    private void init() {
        if (device == null) {
            // Without a device there is nothing to edit, so neither the field nor the button
            // stream is set up.
            KLog.b("device cannot be null");
            return;
        }

        etName.setText(device.getDevName());
        // Puts the cursor at the end of the name; it is skipped for a null name so length is never
        // called on null.
        if (device.getDevName() != null) {
            etName.setSelection(device.getDevName().length());
        }

        // Trims overly long input and enables the OK button only for a non-blank name
        final EditTextOnSubscribe editTextSubscribe = new EditTextOnSubscribe(etName);
        Observable.create(editTextSubscribe)
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .map(new Func1<Editable, Boolean>() {
                @Override
                public Boolean call(Editable editable) {
                    final int INPUT_MAX_LENGTH = 30;
                    int length = editable.length();
                    // Empty text disables OK without touching the field.
                    if (length == 0) {
                        return Boolean.FALSE;
                    }
                    String tempString = editable.toString().trim();
                    // Whitespace-only text, for example three spaces, is replaced by the trimmed
                    // empty string with the cursor at 0, and OK is disabled.
                    if (TextUtils.isEmpty(tempString)) {
                        RenameDeviceActivity.this.setTextSilently(RenameDeviceActivity.this.etName, tempString, editTextSubscribe, 0);
                        return Boolean.FALSE;
                    }
                    // Length is checked on the untrimmed text. With 35 characters, delete removes
                    // indices 30 to 35, leaving 30 with the cursor at 30, and the result still
                    // counts as valid.
                    if (length > INPUT_MAX_LENGTH) {
                        KLog.a();
                        Editable newEditable = editable.delete(INPUT_MAX_LENGTH, length);
                        RenameDeviceActivity.this.setTextSilently(RenameDeviceActivity.this.etName, newEditable, editTextSubscribe, INPUT_MAX_LENGTH);
                    }
                    return Boolean.TRUE;
                }
            })
            .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean vaild) {
                if (! vaild) {
                    btOk.setEnabled(false);
                } else {
                    btOk.setEnabled(true);
                }
            }
        });
    }


    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rename_device);
        getTitleLayout().setTitle(getString(R.string.string_device_rename));
        getTitleLayout().setLeftImageDefault(R.drawable.vector_white_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });


        // With a uuid, the device comes from a repository stream bound to the activity lifecycle
        // and observed on the main thread. Failures are ignored, so OK stays inert until a device
        // arrives.
        if (!StringUtils.isNullOrEmpty(uuid)) {
            MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(uuid)
                    .compose(this.<OriginDevice>bindToLifecycle())
                    .compose(SchedulersCompat.<OriginDevice>jobExecutorTransformerOf())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<OriginDevice>() {
                        @Override
                        public void onSuccess(OriginDevice originDevice) {
                            if (device == null && originDevice != null) {
                                device = originDevice;
                                init();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {

                        }
                    });
        } else {
            // Without a uuid the device is taken from the extra; if that is absent, device stays
            // null and init only logs.
            device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
            init();
        }


        EmojiExcludeUtil.excludeEmojis(etName);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the themeDeepColor attribute of the current theme, so the title bar follows the
        // active theme.
        return getColor(ThemeResourceUtils.getThemeResourceId(this.getTheme(), R.attr.themeDeepColor));
    }
}
