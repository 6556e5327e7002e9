/*
 * Lets the user turn a device's electricity price on or off, set the price and currency, and save
 * through MSElectricityViewModel. initViews2 builds the views before initData reads the uuid
 * extra, observes the view model and asks it for the stored rate. The loaded config fills the
 * saved baseline; for devices matched by isBhm110xByKey, a missing config falls back to the
 * locally stored unit and symbol index. Each edit re-runs isPriceChanged, which compares the
 * inputs with that baseline to enable saving and to decide whether leaving needs confirmation. A
 * successful save closes the screen.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DecimalSeparatorUtil;
import com.dalbetix.data.device.MSConsumptionRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.extrainfo.UserDeviceConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.CurrencyManager;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.utils.LocaleManager;

import java.text.ParseException;

public class MSElectricityActivity extends MBaseActivity2 {
    TextView totalText;
    TextView descriptionText;
    TextView tipText;
    LoadingSwitch enableSwitch;
    ConstraintLayout ratePanel;
    Button saveButton;
    EditText priceInput;
    Spinner currencySpinner;
    /**
     * Saved price in localized text form, the baseline for isPriceChanged; it stays null until a
     * rate is loaded.
     */
    private String price;
    private MSElectricityViewModel viewModel;

    private String deviceUuid;
    /**
     * Whether the saved rate was enabled, compared with the switch to detect a change.
     */
    private boolean wasEnabled = false;
    /**
     * Spinner index of the saved currency, or -1 when none is known.
     */
    private int savedCurrency;
    /**
     * Current spinner index. A value of -1 means no currency is chosen, which blocks saving and
     * lets selectCurrencyByLocale preselect one.
     */
    private int selectedCurrency;

    public static Intent createIntent(Context context, String uuid) {
        final Intent intent = new Intent(context, MSElectricityActivity.class);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    /**
     * Without a uuid extra it returns before creating the view model, so nothing is loaded.
     * Loading runs last so the observers are already in place, and channel 0 is requested.
     */
    private void initData() {
        deviceUuid = getIntent().getStringExtra("uuid");
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        viewModel = new ViewModelProvider(this).get(MSElectricityViewModel.class);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getProgressLiveData().observe(this, this::onSavingChanged);
        viewModel.getCompleteLiveData().observe(this, this::onSaveSuccess);
        viewModel.getRateLiveData().observe(this, this::onRateConfigLoaded);
        updateTitle();
        viewModel.loadRate(deviceUuid, 0);
    }

    private void initViews() {
        getTitleBar().setLeftIconResource(R.drawable.svg_back_default, this::onBackClicked);
        totalText = findViewById(R.id.total_text);
        descriptionText = findViewById(R.id.description_text);
        tipText = findViewById(R.id.tip_text);

        enableSwitch = findViewById(R.id.enable_switch);
        ratePanel = findViewById(R.id.rate_panel);
        priceInput = findViewById(R.id.price_input);
        currencySpinner = findViewById(R.id.currency_spinner);
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this::onSaveClicked);

        // Spinner entries are the currency symbols in CurrencyManager order, so a position also
        // serves as the currency index that is saved and compared elsewhere.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, CurrencyManager.getInstance().getCurrencySymbols());
        currencySpinner.setAdapter(adapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCurrency = position;
                updateSaveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        enableSwitch.setOnCheckedChangeListener(this::onEnableChanged);
        // Every price edit re-checks the save button.
        DecimalSeparatorUtil.setupDecimalInput(priceInput, 3, 8, 12, this::onPriceTextChanged);
    }

    /**
     * Driven by the view model's progress LiveData, which is shown while a save request is
     * subscribed.
     */
    private void onSavingChanged(Boolean loading) {
        if (loading) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * Only a true value closes the screen; the view model posts it after a successful save.
     */
    private void onSaveSuccess(Boolean success) {
        if (success) {
            finish();
        }
    }

    private void onBackClicked(View view) {
        handleExit(true);
    }

    private void onSaveClicked(View view) {
        handleExit(false);
    }

    private void onEnableChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            ratePanel.setVisibility(View.VISIBLE);
        } else {
            ratePanel.setVisibility(View.GONE);
        }
        updateSaveButton();
        // This only acts when the switch is turned on and no currency is chosen yet.
        selectCurrencyByLocale();
    }

    private void onPriceTextChanged(Editable editable) {
        updateSaveButton();
    }

    private void onDiscardClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onSaveConfirmed(DialogInterface dialog, int which) {
        saveRate();
    }

    /**
     * For devices matched by isBhm110xByKey, a missing config falls back to locally stored values.
     * For other devices both currency values become -1, so a currency must be picked before
     * saving.
     */
    private void onRateConfigLoaded(UserDeviceConfig.NormalRateConfig config) {
        if (null == config) {
            if (DeviceUtils.isBhm110xByKey(deviceUuid)) {
                loadLocalRate();
            } else {
                savedCurrency = -1;
                selectedCurrency = -1;
            }
        } else {
            applyRateConfig(config);
        }
    }

    /**
     * Enabled and selected follow the same check, so the button only looks active when saving is
     * allowed.
     */
    private void updateSaveButton() {
        saveButton.setEnabled(isPriceChanged());
        saveButton.setSelected(isPriceChanged());
    }

    /**
     * Only devices matched by isBhm110xByKey get this title and description; others keep the
     * layout text.
     */
    private void updateTitle() {
        if (DeviceUtils.isBhm110xByKey(deviceUuid)) {
            getTitleBar().setTitle(getString(R.string.electricity_consumption));
            descriptionText.setText(getString(R.string.electricity_description_prefix).concat(getString(R.string.price)));
        }
    }

    /**
     * With the switch on, the price must be non-empty and non-zero and a currency chosen, and the
     * switch, rate or currency must differ from the baseline. For example, a saved 0.5 with
     * currency 2 against input 0.50 with currency 2, and the switch previously on, gives false.
     * With the switch off, only turning off a previously enabled rate counts as a change.
     */
    private boolean isPriceChanged() {
        boolean isPriceChanged = false;
        String currentPrice;
        double savedRate = 0;
        double curRate;
        if (enableSwitch.isChecked()) {
            currentPrice = priceInput.getText().toString();
            try {
                savedRate = DecimalSeparatorUtil.parseDecimal(price).doubleValue();
                curRate = DecimalSeparatorUtil.parseDecimal(currentPrice).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
                curRate = 0;
            }
            if (!enableSwitch.isChecked()) {
                isPriceChanged = false;
            } else if (TextUtils.isEmpty(currentPrice) || curRate == 0 || selectedCurrency == -1) {
                isPriceChanged = false;
            } else if (wasEnabled == enableSwitch.isChecked() && savedRate == curRate && selectedCurrency == savedCurrency) {
                isPriceChanged = false;
            } else {
                isPriceChanged = true;
            }
        } else {
            isPriceChanged = (wasEnabled != enableSwitch.isChecked());
        }

        return isPriceChanged;
    }

    /**
     * Back actions pass true: unsaved changes bring up a dialog, otherwise the screen closes. The
     * save button passes false and saves directly; it is only enabled while isPriceChanged returns
     * true.
     */
    private void handleExit(boolean isCancel) {
        if (isCancel) {
            if (isPriceChanged()) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            saveRate();
        }
    }

    // Preselects a currency from the device's country when none is chosen yet.
    private void selectCurrencyByLocale() {
        if (enableSwitch.isChecked() && selectedCurrency == -1) {
            String currencySymbol;
            // The country code is lowercased before matching.
            switch (LocaleManager.getInstance().getCountry2().toLowerCase()) {
                case "us":
                    currencySymbol = "US$";
                    break;
                case "cn":
                    currencySymbol = "￥";
                    break;
                case "sg":
                    currencySymbol = "S$";
                    break;
                case "gb":
                case "uk":
                    currencySymbol = "£";
                    break;
                case "de":
                case "fr":
                case "es":
                case "it":
                    currencySymbol = "€";
                    break;
                case "ca":
                    currencySymbol = "CA$";
                    break;
                case "hk":
                    currencySymbol = "HK$";
                    break;
                case "au":
                    currencySymbol = "AU$";
                    break;
                case "jp":
                    currencySymbol = "JP￥";
                    break;
                case "dk":
                case "se":
                    currencySymbol = "Kr";
                    break;
                case "pl":
                    currencySymbol = "zł";
                    break;
                // Countries that are not listed get the generic currency sign.
                default:
                    currencySymbol = "¤";
                    break;
            }
            // findCurrencyIndex gives -1 when the symbol is not in the spinner list.
            currencySpinner.setSelection(findCurrencyIndex(currencySymbol));
        }
    }

    private void saveRate() {
        // The enable flag is 1 when switched on and 2 when off. The price is sent as raw localized
        // text and the currency as the spinner index; the view model parses and resolves both.
        viewModel.saveRate(deviceUuid, enableSwitch.isChecked() ? 1 : 2, priceInput.getText().toString(), selectedCurrency, 1);
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.edit_electricity_title))
                .setMessage(getString(R.string.edit_electricity_msg))
                .setNegativeButton(getString(R.string.abort), this::onDiscardClicked)
                .setPositiveButton(getString(R.string.save_changes), this::onSaveConfirmed).create().show();
    }

    /**
     * The stored unit is parsed and reformatted to CurrencyManager's decimal form, and a failed
     * parse becomes 0. The switch is turned on and the inputs filled only when both a price and a
     * symbol index exist.
     */
    private void loadLocalRate() {
        price = MSConsumptionRepository.getInstance().getUnit();
        if (!TextUtils.isEmpty(price)) {
            double cost = 0d;
            try {
                cost = DecimalSeparatorUtil.parseDecimal(price).doubleValue();
            } catch (ParseException e) {
            }
            price = CurrencyManager.getInstance().formatDecimalOnly(cost);
        }

        // The baselines are set even when nothing is stored, so selectedCurrency stays -1 without
        // a stored index.
        savedCurrency = MSConsumptionRepository.getInstance().getSymbolIndex();
        selectedCurrency = savedCurrency;
        if (!TextUtils.isEmpty(price) && savedCurrency != -1) {
            price = DecimalSeparatorUtil.localizeDecimal(price);
            wasEnabled = true;
            enableSwitch.setChecked(true);
            priceInput.setText(price);
            currencySpinner.setSelection(savedCurrency);
        }
    }

    /**
     * A null price shows "0", and a currency symbol missing from the spinner list gives index -1.
     * The switch is set on only when enable equals 1, which triggers onEnableChanged to show the
     * panel.
     */
    private void applyRateConfig(UserDeviceConfig.NormalRateConfig config) {
        if (null == config) {
            return;
        }
        price = config.getPrice() != null ? CurrencyManager.getInstance().formatDecimalOnly(config.getPrice()) : "0";
        price = DecimalSeparatorUtil.localizeDecimal(price);
        priceInput.setText(price);
        savedCurrency = findCurrencyIndex(config.getCurrency());
        currencySpinner.setSelection(savedCurrency);
        selectedCurrency = savedCurrency;
        if (config.getEnable() == 1) {
            wasEnabled = true;
            enableSwitch.setChecked(true);
        }
    }

    /**
     * Matches against the same symbol array that backs the spinner, returning the first equal
     * entry.
     */
    public int findCurrencyIndex(String currencySymbol) {
        String[] symbols = CurrencyManager.getInstance().getCurrencySymbols();
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i].equals(currencySymbol)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ms_electricity);
        // initViews runs first because updateTitle and the observers in initData use the views.
        initViews();
        initData();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.device_detail_control_bg));
    }

    @Override
    public void onBackPressed() {
        // Routed through handleExit so unsaved changes are confirmed before leaving.
        handleExit(true);
    }
}
