/*
 * Screen that either creates a new temperature preset for a ValveMts960 device or edits and
 * deletes an existing one, chosen by the type extra. initViews reads the intent extras and sets up
 * the title bar and buttons for that mode. observeViewModel then loads the valve, and bindValve
 * turns its control range and the preset into values in the display unit. The name and temperature
 * dialogs update the name and temperature fields and call refreshState, which enables the bottom
 * save button in new mode or the title save action in edit mode. Save and delete go through the
 * view model, whose completion event finishes the screen with RESULT_OK.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.b.utils.DialogBottomStyleUtils;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.utils.ClickUtils;

/**
 * 创建或修改预设界面
 */
public class MSMTS960TemperaturePresetEditActivity extends MBaseActivity2 {
    /**
     * 新建预设
     */
    private final static int TYPE_PRESET_THERMOSTAT = 1;
    /**
     * 编辑已有预设
     */
    private final static int TYPE_PRESET_CUSTOM = 2;

    /**
     * Mode read from the type extra, falling back to TYPE_PRESET_THERMOSTAT when the extra is
     * absent; it decides which buttons, title actions and back handling are used.
     */
    private int presetType = TYPE_PRESET_THERMOSTAT;
    /**
     * Device uuid from the intent; the view model needs it to look up the valve and to send every
     * save or delete request.
     */
    private String presetUuid;
    /**
     * Preset read from EXTRA_DATA; it is only used in TYPE_PRESET_CUSTOM mode, where commitPreset
     * writes the edits into this same object before sending it.
     */
    private TempPreset.Preset preset = null;

    private TextView nameView;
    private TextView temperatureView;
    private Button saveButton;
    private Button deleteButton;
    private ImageView deleteIconView;
    private MSMTS960TemperaturePresetEditViewModel viewModel;

    private EditText nameInput;
    /**
     * originalName and originalTemperature hold the values loaded in bindValve; hasChanges
     * compares the current name and temperature against them.
     */
    private String originalName;
    private String name;
    /**
     * Bounds for the temperature dialog, in the valve's display unit and rounded in bindValve.
     */
    private float minTemperature;
    private float maxTemperature;
    /**
     * Current temperature in the display unit; it is converted through toCelsiusIfNeeded and
     * scaled by 100 only when saving.
     */
    private float temperature;
    private float originalTemperature;
    /**
     * Stays null if no valve is bound; the temperature dialog then treats the unit as Celsius.
     */
    private TempUnit tempUnit;
    /**
     * Built on the first showNameDialog call and reused after that; nameInput is only assigned at
     * that point.
     */
    private AlertDialog nameDialog;

    /**
     * 创建启动意图
     *
     * @param preset 待修改预设
     */
    public static Intent createIntent(Context context, int type, String uuid, TempPreset.Preset preset) {
        // These extra keys must match the ones read back in initViews; the preset is read back
        // with getSerializableExtra.
        Intent intent = new Intent(context, MSMTS960TemperaturePresetEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uuid", uuid);
        intent.putExtra("EXTRA_DATA", preset);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.mts_960_preset_edit);
        // initViews must run first because it reads presetUuid from the intent, and
        // observeViewModel passes that uuid to loadValve.
        initViews();
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MSMTS960TemperaturePresetEditViewModel.class);
        viewModel.loadValve(presetUuid);
        // 加载设备状态并更新UI
        viewModel.getValve().observe(this, this::bindValve);
        viewModel.getLoading().observe(this, this::onLoadingChanged);
        // Error messages from the view model are shown as toasts.
        viewModel.getMessageLiveData().observe(this, this::showToast);
        // 保存或删除完成后直接finish
        viewModel.getCompleteLiveData().observe(this, this::onSavedFinish);
    }

    private void initViews() {
        nameView = findViewById(R.id.mts_preset_name_arrow);
        temperatureView = findViewById(R.id.mts_preset_temperature_arrow);
        saveButton = findViewById(R.id.btn_save_preset);
        deleteButton = findViewById(R.id.btn_delete_preset);
        deleteIconView = findViewById(R.id.mts_960_tip_preset_item_address_icon);

        findViewById(R.id.mts_preset_name_layout).setOnClickListener(this::onNameClick);
        findViewById(R.id.mts_preset_temperature_layout).setOnClickListener(this::onTemperatureClick);
        saveButton.setOnClickListener(this::onSaveClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        Intent intent = getIntent();
        if (intent != null) {
            presetType = intent.getIntExtra("type", TYPE_PRESET_THERMOSTAT);
            preset = (TempPreset.Preset) intent.getSerializableExtra("EXTRA_DATA");
            presetUuid = intent.getStringExtra("uuid");
        }

        // New mode shows the bottom save button and a plain back icon; edit mode puts save in the
        // title bar and sends the back icon through the unsaved-changes check.
        if (presetType == TYPE_PRESET_THERMOSTAT) {
            getTitleLayout().setLeftIconResource(R.drawable.back, this::onBackClick);
            getTitleLayout().setTitle(getString(R.string.device_mts_960_fold_details));
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            getTitleLayout().setTitle(getString(R.string.mts_960_tip_save_preset));
            getTitleLayout().setLeftIconResource(R.drawable.back, this::onSaveAction);
            // 默认不可保存
            getTitleLayout().setRightTextWithColor(getString(R.string.common_save), R.color.restriction_image_color, null);
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs each time the view model posts a valve, and a null valve is ignored. Range limits
     * arrive in hundredths of a degree, so a ctlMin of 550 becomes 5.5 before
     * normalizeTempForUnit. The values -30 and 110 are used when the range or one of its limits is
     * missing.
     */
    private void bindValve(ValveMts960 valve) {
        if (valve == null) {
            return;
        }

        tempUnit = valve.getTempUnit();
        ControlRange range = valve.getControlRange();
        TempUnit unit = valve.getTempUnit();
        if (range != null) {
            if (range.getCtlMin() != null) {
                minTemperature = MSMTSUtils.normalizeTempForUnit(range.getCtlMin() / 100F, unit);
            } else {
                // -30℃
                minTemperature = MSMTSUtils.normalizeTempForUnit(-30F, unit);
            }

            if (range.getCtlMax() != null) {
                maxTemperature = MSMTSUtils.normalizeTempForUnit(range.getCtlMax() / 100F, unit);
            } else {
                // 110℃
                maxTemperature = MSMTSUtils.normalizeTempForUnit(110F, unit);
            }
        } else {
            minTemperature = MSMTSUtils.normalizeTempForUnit(-30F, unit);
            maxTemperature = MSMTSUtils.normalizeTempForUnit(110F, unit);
        }
        // Both limits are rounded after unit normalization, whichever branch set them.
        minTemperature = MSMTSUtils.roundToNearestHalfSymmetric(minTemperature);
        maxTemperature = MSMTSUtils.roundToNearestHalfSymmetric(maxTemperature);

        // Edit mode takes its name and temperature from the preset; preset.temperature is in
        // hundredths, so 2650 gives 26.5 before normalizing.
        if (presetType == TYPE_PRESET_CUSTOM) {
            if (preset != null) {
                name = preset.name;
                originalName = preset.name;
                nameView.setText(name);
                temperature = MSMTSUtils.normalizeTempForUnit(preset.temperature / 100F, unit);
                originalTemperature = temperature;
                temperatureView.setText(MSMTSUtils.formatTemp(preset.temperature, unit));
                // Presets of type 1 cannot be deleted here, and showNameDialog also refuses to
                // rename them; INVISIBLE keeps their layout space.
                if (preset.type == 1) {
                    deleteButton.setVisibility(View.INVISIBLE);
                    deleteIconView.setVisibility(View.INVISIBLE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteIconView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // New mode starts at 26 degrees, which formatTemp receives as 2600 hundredths, the
            // same scale stored presets use.
            name = getString(R.string.mts_960_tip_new_preset);
            nameView.setText(name);
            temperature = MSMTSUtils.normalizeTempForUnit(26F, unit);
            originalTemperature = temperature;
            temperatureView.setText(MSMTSUtils.formatTemp(2600, unit));
        }
    }

    private void showTemperatureDialog() {
        // The dialog opens on the current value after roundToNearestHalfWhole, and the limits are
        // passed max first.
        TemperatureDialogFragment fragment = TemperatureDialogFragment.newInstance(MSMTSUtils.roundToNearestHalfWhole(temperature), getString(R.string.mts_960_unit_temperature));
        // Celsius is used unless a unit is known and is not Celsius, so a null unit counts as
        // Celsius.
        fragment.setCelsius(!(tempUnit != null && !tempUnit.isCelsius()));
        fragment.setRange(maxTemperature, minTemperature);
        fragment.setAltRange(maxTemperature, minTemperature);
        fragment.setOnTemperatureListener(this::onTemperatureSet);
        fragment.show(getSupportFragmentManager(), "TemperatureDialogFragment");
    }

    private void deletePreset() {
        if (preset != null) {
            // Deletes by the preset's tid; with no preset, nothing is sent.
            viewModel.deletePreset(preset.tid);
        }
    }

    private void savePreset() {
        // Converts the display value through toCelsiusIfNeeded and scales it to hundredths; the
        // int cast truncates, so a converted 26.5 becomes 2650.
        int celsiusIfNeeded = (int) (MSMTSUtils.toCelsiusIfNeeded(temperature, tempUnit) * 100);
        viewModel.saveNewPreset(name, celsiusIfNeeded);
    }

    private boolean hasChanges() {
        // This is an exact float comparison, and TextUtils.equals treats two nulls as equal.
        return originalTemperature != temperature
                || !TextUtils.equals(originalName, name);
    }

    private void updateSaveButton() {

        // New mode only needs a non-empty name, because the temperature always has a value.
        saveButton.setEnabled(!TextUtils.isEmpty(name));
    }

    /**
     * Called after each name or temperature change to refresh the save control of the current
     * mode.
     */
    private void refreshState() {
        if (presetType == TYPE_PRESET_CUSTOM) {
            updateToolbarAction();
        } else {
            updateSaveButton();
        }
    }

    private void updateToolbarAction() {
        // Without changes, the title save is greyed and gets no click handler.
        if (hasChanges()) {
            getTitleLayout().setRightTextWithColor(getString(R.string.common_save), R.color.main_color, this::onSaveClicked);
        } else {
            getTitleLayout().setRightTextWithColor(getString(R.string.common_save), R.color.restriction_image_color, null);
        }
    }

    private void onSaveClicked(View v) {
        onSaveOrBack(false);
    }

    /**
     * Back with unsaved changes asks first, and back without changes finishes with
     * RESULT_CANCELED; a save sends the update.
     */
    private void onSaveOrBack(boolean isBack) {
        if (isBack) {
            if (hasChanges()) {
                showDiscardDialog();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            commitPreset();
        }
    }

    private void commitPreset() {
        // Same conversion as savePreset; with a null preset nothing is sent and the screen stays
        // open.
        int celsiusIfNeeded = (int) (MSMTSUtils.toCelsiusIfNeeded(temperature, tempUnit) * 100);
        if (preset != null) {
            // This changes the preset held by this screen, so after a failed update it keeps the
            // edited values while the original fields still drive hasChanges.
            preset.temperature = celsiusIfNeeded;
            preset.name = name;
            viewModel.updatePreset(preset);
        }
    }

    private void onNameClick(View view) {
        // Taps for which ClickUtils.isNotFastClick returns false are ignored, here and in the
        // other click handlers.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showNameDialog();
    }

    private void onTemperatureClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showTemperatureDialog();
    }

    private void onSaveClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        savePreset();
    }

    private void onDeleteClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        showDeleteDialog();
    }

    private void onBackClick(View view) {
        // Back icon for new mode; it leaves without a result and without checking for changes.
        finish();
    }

    private void onLoadingChanged(Boolean isLoading) {
        if (isLoading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onSavedFinish(Boolean isSuccess) {
        // Only a true completion finishes the screen, with RESULT_OK so the caller can react.
        if (isSuccess) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onSaveAction(View view) {
        onSaveOrBack(true);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        deletePreset();
    }

    private void onNameConfirm(View v) {
        // trim also removes trailing spaces, which the input watcher leaves in place.
        name = nameInput.getText().toString().trim();
        nameView.setText(name);
        refreshState();
        nameDialog.dismiss();
    }

    private void onSaveConfirm(DialogInterface dialog, int which) {
        commitPreset();
    }

    private void onDiscardConfirm(DialogInterface dialog, int which) {
        // Dropping the edits finishes with RESULT_CANCELED and sends nothing.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onTemperatureSet(float value) {
        temperature = value;
        // Shows the raw float followed by the unit symbol, for example 26.5 and then the symbol,
        // without going through formatTemp.
        temperatureView.setText(value + MSMTSUtils.getTempUnitSymbol(tempUnit));
        refreshState();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the bg_color_third theme attribute to a color resource for the title bar.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.bg_color_third));
    }

    private void showDeleteDialog() {
        // The negative button only dismisses; the positive button deletes, and the view model's
        // completion event then finishes the screen.
        new AlertDialog.Builder(this).setTitle(getString(R.string.device_richbaby_remove_schedule))
                .setMessage(getString(R.string.device_boiler_remove_schedule_msg))
                .setNegativeButton(getString(R.string.common_cancel), MSMTS960TemperaturePresetEditActivity::dismissDialog)
                .setPositiveButton(R.string.common_delete, this::onDeleteConfirm).show().show();
    }

    @Override
    public void onBackPressed() {
        // In edit mode the system back goes through the same unsaved-changes check as the title
        // back icon.
        if (presetType == TYPE_PRESET_CUSTOM) {
            onSaveOrBack(true);
        } else {
            super.onBackPressed();
        }
    }

    private void showDiscardDialog() {
        // The negative button discards and leaves; the positive button commits the edits through
        // commitPreset.
        new AlertDialog.Builder(this).setTitle(getString(R.string.mts_960_tip_discard_changes))
                .setMessage(getString(R.string.mts_960_tip_discard_changes_msg))
                .setNegativeButton(getString(R.string.device_barney_mode_no), this::onDiscardConfirm)
                .setPositiveButton(R.string.device_barney_mode_yes, this::onSaveConfirm).show().show();
    }

    /**
     * 显示名称输入对话框
     */
    public void showNameDialog() {
        // Edit mode offers no renaming when there is no preset or the preset is type 1.
        if (presetType == TYPE_PRESET_CUSTOM) {
            if (preset == null || preset.getType() == 1) {
                return;
            }
        }
        if (nameDialog == null) {
            // Inflated with a null parent because the view is handed to the dialog.
            View view = LayoutInflater.from(this).inflate(R.layout.mts_960_item_input_name, null);
            nameInput = view.findViewById(R.id.et_name);
            EmojiExcludeUtil.excludeEmojis(nameInput);
            Button confirmButton = view.findViewById(R.id.bt_confirm);

            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Edits made here fire the watcher again; the second pass finds nothing left
                    // to change, so it stops.
                    int length = s.length();
                    // 最大32个字符
                    if (length > 32) {
                        s.delete(32, length);
                    }
                    // 首位空字符删除
                    int spaceCount = 0;
                    for (int i = 0; i < s.length(); i++) {
                        // Counts leading characters up to and including space, which also covers
                        // control characters; for example, "  ab" loses two characters.
                        if (s.charAt(i) <= ' ') {
                            spaceCount++;
                        } else {
                            break;
                        }
                    }
                    if (spaceCount > 0) {
                        s.delete(0, spaceCount);
                    }

                    int afterLen = s.length();
                    // Confirm is enabled only while something remains, so input made only of
                    // spaces leaves it disabled.
                    confirmButton.setEnabled(afterLen > 0);
                }
            });

            confirmButton.setOnClickListener(this::onNameConfirm);
            // Starts disabled until the watcher sees text.
            confirmButton.setEnabled(false);

            nameDialog = new AlertDialog.Builder(this).setView(view).create();
            DialogBottomStyleUtils.getInstance().styleAsBottomSheet(this, nameDialog, this.getStubView(), true);
        }

        // Fills in the current name with the caret at the end; setText fires the watcher, which
        // enables confirm.
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            nameInput.setSelection(name.length());
        }
        DialogBottomStyleUtils.getInstance().showBottomSheet(this, nameDialog, this.getStubView());
    }


}
