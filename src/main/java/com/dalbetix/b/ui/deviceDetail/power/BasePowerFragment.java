/*
 * Shows a device's energy consumption as a bar chart with an optional temperature line, together
 * with total, average and peak figures and their cost. On setup, initArguments inflates the
 * layout, binds the views and builds the chart. loadDevice then reads the device id and channel,
 * resolves the monitor mode and price settings, subscribes to consumption, electricity and device
 * updates, and shows the summary. Subclasses pass logs through setChartData to populateChart,
 * which places each log on the x axis relative to startTimeStamp, fills the chart and pushes the
 * results into updatePage. The price, currency and rateType fields are shared by the summary texts
 * and the marker popup, and are reloaded whenever a price or consumption event arrives.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.utils.BillViewUtils;
import com.dalbetix.data.device.DecimalSeparatorUtil;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSConsumptionRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.event.ConsumptionEvent;
import com.dalbetix.event.ElectricityEvent;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.extrainfo.UserDeviceConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.CurrencyManager;
import com.dalbetix.utils.StringUtil;
import com.github.mikephil.charting.charts.BarLineChartBaseForLongpressHighlight;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.tabs.TabLayout;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base class for all power consumption fragments.
 */
public class BasePowerFragment extends MBaseFragment {

    /**
     * Chart built by createChart inside setupChart; it is replaced on every setupChart call, so it
     * is only valid after initViews has run.
     */
    protected BarLineChartBaseForLongpressHighlight mChart;
    protected ProgressBar mProgressBar;
    protected View mContent;
    protected TextView labelSummary;
    protected View mSummaryLine;
    protected ConstraintLayout mChartLayout;
    protected TabLayout tabLayout;
    /**
     * Device uuid read from the fragment arguments in loadDevice; an empty value stops loadDevice
     * before any subscription is made.
     */
    protected String deviceId;
    protected TextView mTotalCostValue;
    protected TextView mAverageCostValue;
    protected TextView mPriceTotal;
    protected TextView mPriceAverage;

    protected TextView mPeakValue;
    protected TextView mMinTempVale;
    protected TextView mMaxTempVale;
    /**
     * Channel from the arguments, defaulting to 0 when the key is absent.
     */
    protected int channel;

    /**
     * Unit price used for cost texts and marker costs; it keeps its previous value when rateType
     * is not 1 or when the configured price string is empty.
     */
    protected double price;
    protected String currency;
    /**
     * Rate switch read in loadPriceConfig; only the value 1 makes the cost views and marker cost
     * lines show anything.
     */
    protected int rateType;

    protected TextView mHint;

    protected MsPowerConsumptionBaseViewModel mViewModel;

    /**
     * Optional formatter for the temperature extremes; when null, updateTempValue appends the
     * temperature unit string to the raw float instead.
     */
    protected IValueFormatter mFormatter;

    /**
     * 24 * 3600 * 1000 = 86,400,000, which still fits in an int, so the constant expression does
     * not overflow before widening to long.
     */
    protected final long MILLS_PER_DAY = 24 * 3600 * 1000;

    /**
     * Divisor in hourToX: two timestamps 7200 apart give x positions 2 apart.
     */
    protected final long SECONDS_PER_HOUR = 3600;

    /**
     * Parses the date strings of logs; dateToX, formatLogDate and populateChart all depend on log
     * dates matching this format.
     */
    protected SimpleDateFormat mSdfShow = DeviceUtils.createDateOnlyFormat(null);
    /**
     * Formats daily x-axis labels as month-day.
     */
    protected SimpleDateFormat mSdfShowDay = DeviceUtils.createDateFormat(null, "MM-dd");

    /**
     * Formats the date line of the marker popup.
     */
    protected SimpleDateFormat mSdfShowCustom = DeviceUtils.createDateFormat(null, "yyyy/MM/dd");

    /**
     * Origin of the x axis: milliseconds of the first log's date on daily pages, the first log's
     * raw timestamp on hourly pages. It is set in populateChart before any x value is computed.
     */
    protected long startTimeStamp;

    /**
     * Last values passed to updatePage, kept so refreshPageCost can redraw the summary after the
     * price settings change.
     */
    protected double totalCost = 0, averageCost = 0, peakValue = 0;

    /**
     * Enables the temperature line, the temperature extremes and the extra marker text; it only
     * has an effect on hourly pages.
     */
    protected boolean mShowTemp = false;

    /**
     * consumption type resolved from the device
     */
    public int mConsumptionType = 1;

    /**
     * monitor mode from the device's electric config
     */
    protected int mLineMode = 1;


    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay.
     */
    public BasePowerFragment() {
    }

    /**
     * Turns an x value back into a date label. Example: x = 2 gives 2 * 86,400,000 ms after
     * startTimeStamp, which is two days after the first log's date, printed as month-day.
     */
    private String formatDayLabel(float value, AxisBase axis) {
        long millis = (long) (value * MILLS_PER_DAY) + startTimeStamp;
        return mSdfShowDay.format(new Date(millis));
    }

    protected void updateTotalText() {
        // Reuses the cached total so callers such as the device subscriber can refresh the label
        // without recomputing it.
        updateTotalText(totalCost);
    }

    protected void updateTotalText(double totalCost) {
        // Builds "label: value unit"; Locale.ENGLISH keeps the pattern's layout fixed while the
        // number itself comes from formatMoney.
        mPriceTotal.setText(String.format(Locale.ENGLISH, "%s: %s %s",
                getTotalLabel(), formatMoney(totalCost), getString(R.string.mcloud_time_hours)));
    }

    protected String getCostText() {
        return getString(R.string.ms_settings_notifications_cost);
    }

    protected String getCostString(double kwh) {
        // Values below 0.001 are clamped to zero so tiny or negative amounts do not show a cost.
        if (kwh < 0.001) {
            kwh = 0d;
        }
        return BillViewUtils.convertAmount(kwh, currency, price);
    }



    protected void updateMonitorMode(OriginDevice originDevice) {
        // A missing device or an empty config list falls back to mode 1.
        if (originDevice == null || originDevice.getUserDeviceConfigList() == null || originDevice.getUserDeviceConfigList().isEmpty()) {
            mLineMode = 1;
            return;
        }
        // Only the first config entry is consulted; any later entries are ignored.
        UserDeviceConfig.DeviceConfig config = originDevice.getUserDeviceConfigList().get(0);
        if (config != null && config.getElectricCfg() != null && config.getElectricCfg().getMonitorMode() != null) {
            Integer monitorMode = config.getElectricCfg().getMonitorMode();
            // Any monitor mode other than 2, including unknown values, is mapped to 1.
            mLineMode = monitorMode == 2 ? 2 : 1;
        } else {
            mLineMode = 1;
        }
    }

    /**
     * format money string.
     * Use {@link CurrencyManager#formatFull(double)} for global config.
     *
     * @return formatted currency string
     */
    protected String formatMoney(double money) {
        // Same clamp as getCostString: anything under 0.001, including negatives, is shown as
        // zero.
        if (money < 0.001) {
            money = 0d;
        }
        return CurrencyManager.getInstance().formatFull(money);
    }

    protected String formatLogDate(ConsumptionLog log) {
        // Returns an empty string for a null log, an unparsable date or a null date string, since
        // both exceptions are swallowed.
        String date = "";
        try {
            if (log != null) {
                // Reparses the log's date with mSdfShow and reformats it as year/month/day for the
                // marker.
                Date logDate = mSdfShow.parse(log.getDate());
                if (logDate != null) {
                    date = mSdfShowCustom.format(logDate.getTime());
                }
            }
        } catch (ParseException | NullPointerException ignore) {
        }
        return date;
    }

    /**
     * Sub-classes can override this method to return different chart instance.
     */
    protected BarLineChartBaseForLongpressHighlight createChart() {
        // CombinedChart is required by populateChart, which always sets CombinedData on the chart.
        BarLineChartBaseForLongpressHighlight chart = new CombinedChart(getActivity());
        // Fixed height from a dimension resource, full parent width.
        int height = (int) getResources().getDimension(R.dimen.px480PX);
        ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        chart.setLayoutParams(params);
        return chart;
    }

    /**
     * Build txt for marker position.
     */
    protected String buildMarkerText(ConsumptionLog log, double price, String currency) {
        // Result lines: date, then kWh, then cost on its own line, or on the kWh line when
        // temperature text follows, then temperature. Example with cost and temperature:
        // "date\n1.2kWh cost\ntemp".
        StringBuilder sb = new StringBuilder();
        if (log != null) {
            String date = formatLogDate(log);
            // The kWh figure goes through formatMoney, so it shares the money formatting and the
            // 0.001 clamp.
            String kwh = formatMoney(log.getKwh());

            double costKwh = log.getKwh();
            if (log.getKwh() < 0.001) {
                costKwh = 0d;
            }
            // The cost is price times kWh, with kWh clamped like the bars; it stays empty unless
            // rateType is 1.
            String cost = rateType != 1 ? "" : CurrencyManager.getInstance()
                    .formatCurrency(currency, price * costKwh);

            // Temperature text comes from getExtraLogInfo, which is empty in this class, so only
            // subclasses that override it add a line.
            String temp = mShowTemp ? getExtraLogInfo(log) : "";

            sb.append(date);
            sb.append("\n");
            sb.append(kwh);
            sb.append("kWh");
            if (!StringUtil.isEmptyOrNull(cost)) {
                if (StringUtil.isEmptyOrNull(temp)) {
                    sb.append("\n");
                } else {
                    sb.append(" ");
                }
                sb.append(cost);
            }
            if (!StringUtil.isEmptyOrNull(temp)) {
                sb.append("\n");
                sb.append(temp);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onVisibleCallback() {
        // Kept as an override point; it only delegates to the base fragment.
        super.onVisibleCallback();
    }

    protected float hourToX(int time) {
        // Hourly x position: offset from the first log's timestamp divided by 3600, so hourly logs
        // land on 0, 1, 2 and so on.
        return (time - startTimeStamp) / (float) SECONDS_PER_HOUR;
    }

    protected float dateToX(String date) {
        // Daily x position: whole days since startTimeStamp, e.g. the third consecutive date gives
        // 2.0. parseDate is used without a null check, so the date must parse.
        Date d = DeviceUtils.parseDate(date, mSdfShow);
        return (d.getTime() - startTimeStamp) / (float) MILLS_PER_DAY;
    }


    /**
     * Create the chart, add it to the layout and configure it.
     */
    protected void setupChart() {
        // createChart runs first so subclasses can supply another chart type before it is
        // configured.
        mChart = createChart();
        // Clears the container so a repeated setupChart does not stack several charts.
        mChartLayout.removeAllViews();
        mChartLayout.addView(mChart);
        // Configuration must follow creation because configureChart works on mChart.
        configureChart();
    }

    /**
     * Set data for the chart.
     * Sub-classes should override this method to display different data style!
     *
     * @param logs logs of consumption
     */
    protected void setChartData(List<ConsumptionLog> logs) {
        // Daily style by default: x positions come from log dates, not timestamps.
        populateChart(logs, false);
    }

    protected void updatePage(double totalCost, double average, double peak) {
        // The three values are cached so later price changes can redraw them through
        // refreshPageCost.
        this.totalCost = totalCost;
        this.averageCost = average;
        this.peakValue = peak;
        // The content area is made visible here, so it appears even when called with the zero
        // defaults from loadDevice.
        mContent.setVisibility(View.VISIBLE);
        // total cost
        updateTotalText(totalCost);
        // average cost
        updateAverageText(average);
        // peak value
        updatePeakText(peak);
        // Cost texts are filled only when rates are enabled; otherwise they are cleared so old
        // costs do not remain.
        if (rateType == 1) {
            mTotalCostValue.setText(getCostString(totalCost));
            mAverageCostValue.setText(getCostString(average));
        } else {
            mTotalCostValue.setText("");
            mAverageCostValue.setText("");
        }
    }

    protected void refreshPageCost() {
        updatePage(totalCost, averageCost, peakValue);
    }

    protected void updateTempValue(float max, float min, boolean isShow) {
        if (isShow) {
            mMaxTempVale.setVisibility(View.VISIBLE);
            mMinTempVale.setVisibility(View.VISIBLE);

            String tmpMax, tmpMin;
            // A formatter set through setValueFormatter takes precedence over the default
            // number-plus-unit text.
            if (mFormatter != null) {
                tmpMax = mFormatter.getFormattedValue(max);
                tmpMin = mFormatter.getFormattedValue(min);
            } else {
                tmpMax = String.format(Locale.ENGLISH, "%s%s", max, getString(R.string.mcloud_power_chart_tip_temp_unit));
                tmpMin = String.format(Locale.ENGLISH, "%s%s", min, getString(R.string.mcloud_power_chart_tip_temp_unit));
            }
            mMaxTempVale.setText(tmpMax);
            mMinTempVale.setText(tmpMin);
        } else {
            mMaxTempVale.setVisibility(View.GONE);
            mMinTempVale.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // The layout must be inflated before initViews, which looks views up in it, and loadDevice
        // runs last because it writes into those views.
        setLoadingEnabled(true);
        setTitleEnabled(false);
        inflateView(R.layout.page_base_power_consumption);

        initViews();
        loadDevice();
    }

    /**
     * Notes: get device detail. Called at the end of {@link #initArguments(Bundle)}.
     * Sub-classes can override this method.
     */
    protected void loadDevice() {
        // Missing arguments leave deviceId as it was, which the empty check below then catches.
        Bundle args = getArguments();
        if (args != null) {
            deviceId = args.getString("uuid");
            channel = args.getInt("channel", 0);
        }
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Reads the device from the repository; an unknown id leaves the page without
        // subscriptions or summary.
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceId);
        if (originDevice == null) {
            // device not found
            return;
        }
        // Monitor mode and price settings are resolved before the subscriptions so the first
        // summary and any early events use current values.
        updateMonitorMode(originDevice);
        loadPriceConfig();
        mConsumptionType = DeviceUtils.getConsumptionType(originDevice);

        // subscribe data event
        subscribeConsumptionEvents();

        subscribePriceEvents();

        subscribeDeviceInfoEvents();

        // Shows the summary straight away using the cached values, which are zero until
        // populateChart supplies real totals.
        updatePage(totalCost, averageCost, peakValue);
    }

    protected void loadPriceConfig() {
        // Rate settings are looked up with channel 0 and the type and scope from getConfigType and
        // getConfigScope; subclasses change the lookup by overriding those two methods.
        rateType = DeviceConfigRepository.getInstance().getRateEnable(deviceId, 0, getConfigType(), getConfigScope());
        if (rateType == 1) {
            String priceStr;
            // A device-specific normal rate takes priority; without one, the unit and symbol from
            // MSConsumptionRepository are used.
            UserDeviceConfig.NormalRateConfig normalRateConfig = DeviceConfigRepository.getInstance().findNormalRateConfig(deviceId, 0, getConfigType(), getConfigScope());
            if (normalRateConfig != null) {
                if (normalRateConfig.getPrice() != null) {
                    // The price goes through String.valueOf and BigDecimal before parsing, so the
                    // text handed to the parser is a decimal string rather than the raw object.
                    priceStr = new BigDecimal(String.valueOf(normalRateConfig.getPrice())).toString();
                } else {
                    // if price is empty, set to 0
                    priceStr = "0";
                }
                currency = normalRateConfig.getCurrency();
            } else {
                // Fallback price text and currency symbol from the consumption repository; either
                // may be empty.
                priceStr = MSConsumptionRepository.getInstance().getUnit();
                currency = MSConsumptionRepository.getInstance().getSymbol();
            }
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    // Parsing goes through DecimalSeparatorUtil, and a parse failure sets the
                    // price to 0 instead of keeping the old value.
                    price = DecimalSeparatorUtil.parseDecimal(priceStr).doubleValue();
                } catch (ParseException e) {
                    price = 0;
                }
            }
        }
    }

    protected int getConfigType() {
        // Config type passed to the rate lookups; subclasses override it to read a different
        // configuration.
        return 4;
    }

    protected int getConfigScope() {
        // Config scope passed to the rate lookups alongside getConfigType.
        return 1;
    }

    protected void initViews() {
        // All views come from page_base_power_consumption, so subclasses using other layouts must
        // provide these ids.
        tabLayout = (TabLayout) findViewById2(R.id.tab_layout);
        mPriceTotal = (TextView) findViewById2(R.id.tv_price_total);
        mPriceAverage = (TextView) findViewById2(R.id.tv_price_average);
        mTotalCostValue = (TextView) findViewById2(R.id.tv_total_cost);
        mAverageCostValue = (TextView) findViewById2(R.id.tv_average_cost);
        mPeakValue = (TextView) findViewById2(R.id.tv_peak_value);
        mContent = findViewById2(R.id.consumption_content);

        mMaxTempVale = (TextView) findViewById2(R.id.tv_max_temp);
        mMinTempVale = (TextView) findViewById2(R.id.tv_min_temp);
        mChartLayout = (ConstraintLayout) findViewById2(R.id.chart_layout);
        mProgressBar = (ProgressBar) findViewById2(R.id.load_progress);
        labelSummary = (TextView) findViewById2(R.id.statistical_summary);
        mSummaryLine = findViewById2(R.id.summery_line);
        mHint = (TextView) findViewById2(R.id.tv_bottom_hint);

        // setup chart
        setupChart();
    }

    /**
     * Sub-classes should override this method to return different x values.
     */
    protected IAxisValueFormatter createXAxisFormatter() {
        // Default x labels are daily dates derived from startTimeStamp.
        return (value, axis) -> formatDayLabel(value, axis);
    }

    protected void configureChart() {
        mChart.getDescription().setEnabled(false);
        mChart.setNoDataText("");
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        if (mChart instanceof CombinedChart) {
            ((CombinedChart) mChart).setDrawBarShadow(false);
            ((CombinedChart) mChart).setDrawValueAboveBar(true);
        }
        // Values are drawn for at most 31 visible entries, about one month of daily bars.
        mChart.setMaxVisibleValueCount(31);
        mChart.setPinchZoom(false);
        // Zooming is off, so the x range set in populateChart is what the user sees.
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);

        mChart.setMinOffset(0);
        mChart.setExtraOffsets(10, 0, 0, 10);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Starting at -0.5 leaves half a unit before the first bar, which sits at x = 0.
        xAxis.setAxisMinimum(-0.5f);
        // Granularity 1 stops labels from repeating between whole-day or whole-hour positions.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setAxisLineColor(getResources().getColor(ThemeResourceUtils.getThemeResourceId(
                getContext().getTheme(), R.attr.colorFont3)));

        xAxis.setTextSize(12f);
        xAxis.setTextColor(getResources().getColor(ThemeResourceUtils.getThemeResourceId(
                getContext().getTheme(), R.attr.colorFont3)));

        xAxis.setValueFormatter(createXAxisFormatter());

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        // Bars start at zero; populateChart may cap this axis when every value is zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceBottom(0);
        // Labels are off and the count is forced to 0, so the left axis serves only as the bar
        // scale and the limit-line reference.
        leftAxis.setLabelCount(0, true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setSpaceBottom(0);
        rightAxis.setLabelCount(0);

        mChart.getLegend().setEnabled(false);

        // extra like toast info
        MarkerView mv = new XYMarkerView(getActivity());
        mv.setChartView(mChart);
        mChart.setMarker(mv);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // Affects only the temperature extremes in updateTempValue.
        mFormatter = formatter;
    }

    protected void subscribeConsumptionEvents() {
        // Work runs through the job-executor transformer and stops at the fragment's DESTROY
        // event.
        RxBus.getInstance().toObservable(ConsumptionEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AwesomeSubscriber<ConsumptionEvent>() {
                    @Override
                    public void onSuccess(ConsumptionEvent consumptionEvent) {
                        // Reloads price settings before refreshing, so the cached totals are
                        // redrawn with the new price.
                        loadPriceConfig();
                        refreshPageCost();
                    }

                    @Override
                    public void onFailure(int cloudCode, String msg) {
                    }
                });
    }

    protected void subscribeDeviceInfoEvents() {
        // Device updates refresh only the monitor mode and the total label; costs are left
        // unchanged.
        MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice originDevice) {
                        if (originDevice != null) {
                            updateMonitorMode(originDevice);
                            updateTotalText();
                        }
                    }

                    @Override
                    public void onFailure(int cloudCode, String msg) {
                    }
                });
    }

    protected void subscribePriceEvents() {
        // Electricity events trigger the same reload-and-refresh as consumption events.
        RxBus.getInstance().toObservable(ElectricityEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AwesomeSubscriber<ElectricityEvent>() {
                    @Override
                    public void onSuccess(ElectricityEvent restartEvent) {
                        loadPriceConfig();
                        refreshPageCost();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Label of the total value.
     */
    protected String getTotalLabel() {
        // Label used by updateTotalText; subclasses override it for other totals.
        return getString(R.string.mclound_power_title_total);
    }


    /**
     * Turns a temperature value into display text for the extremes views.
     */
    public interface IValueFormatter {

        String getFormattedValue(float value);
    }

    /**
     * Override this method to set average value.
     */
    protected void updateAverageText(double averageCost) {
        // Uses getCostText as the label, so overriding that method changes this line too.
        mPriceAverage.setText(String.format(Locale.ENGLISH, "%s: %s %s", getCostText(),
                formatMoney(averageCost), getString(R.string.mcloud_time_hours)));
    }

    protected void updatePeakText(double peakCost) {
        // The peak view is made visible on every update, regardless of rateType.
        mPeakValue.setVisibility(View.VISIBLE);
        mPeakValue.setText(String.format(Locale.ENGLISH, "%s %s", formatMoney(peakCost),
                getString(R.string.mcloud_time_hours)));
    }

    @SuppressLint("ViewConstructor")
    public class XYMarkerView extends MarkerView {

        private final TextView tvContent;

        public XYMarkerView(Context context) {
            super(context, R.layout.layout_power_marker_view);

            tvContent = findViewById(R.id.tv_marker_content);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            ConsumptionLog log = (ConsumptionLog) e.getData();
            // Entries without a ConsumptionLog leave the previous text in place.
            if (log != null) {
                tvContent.setText(buildMarkerText(log, price, currency));
            }

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Shifts the marker left by half its width and up by its full height, so it sits
            // centered above the touched point.
            return new MPPointF(-(getWidth() / 2.0f), -getHeight());
        }
    }

    /**
     * Extra text for the marker of a log; empty by default.
     */
    protected String getExtraLogInfo(ConsumptionLog log) {
        // Returning non-empty text adds a temperature line to the marker when mShowTemp is on.
        return "";
    }

    protected void populateChart(List<ConsumptionLog> logs, boolean isHour) {
        // A null or empty list changes nothing: the chart, summary and startTimeStamp keep their
        // previous state.
        if (logs != null && !logs.isEmpty()) {
            ConsumptionLog log = logs.get(0);
            startTimeStamp = 0;
            if (log != null) {
                if (isHour) {
                    // Hourly pages take the first log's timestamp as the origin and daily pages
                    // the first log's date; a null first log leaves the origin at 0.
                    startTimeStamp = log.getTimestamp();
                } else {
                    startTimeStamp = DeviceUtils.parseDate(log.getDate(), mSdfShow).getTime();
                }
            }
            List<BarEntry> logList = new ArrayList<>();
            int supple = 0;

            List<Entry> tmpList = new ArrayList<>();
            // min starts as null so the first real temperature seeds it; max starts at 0, so it
            // never drops below 0.
            Integer min = null;
            float max = 0f;
            double total = 0, max_value = 0;
            for (int i = 0; i < logs.size(); i++) {
                ConsumptionLog consumptionLog = logs.get(i);
                total += consumptionLog.getKwh();
                max_value = Math.max(max_value, consumptionLog.getKwh());
                // The same x value is used for the bar and the temperature point of a log so both
                // line up.
                float xValue = isHour ? hourToX(consumptionLog.getTimestamp()) : dateToX(consumptionLog.getDate());
                // for hour page
                if (isHour && mShowTemp) {
                    Entry entry = new Entry();
                    entry.setX(xValue);
                    if (consumptionLog.getTemp() != null) {
                        if (min == null) {
                            min = consumptionLog.getTemp();
                        }
                        max = Math.max(consumptionLog.getTemp(), max);
                        min = Math.min(consumptionLog.getTemp(), min);
                        entry.setY(consumptionLog.getTemp());
                    } else {
                        // Integer.MIN_VALUE marks a missing temperature; it is replaced after the
                        // loop once min is known.
                        entry.setY(-2147483648);
                    }
                    entry.setData(consumptionLog);
                    tmpList.add(entry);
                }
                double value = consumptionLog.getKwh();
                // Bars below 0.001 kWh are drawn at zero, but total and max_value still use the
                // raw kWh.
                if (consumptionLog.getKwh() < 0.001) {
                    value = 0d;
                }
                BarEntry entry = new BarEntry(xValue, (float) value);
                entry.setData(consumptionLog);
                logList.add(entry);
                if (consumptionLog.isSuppleData()) {
                    // Counted so the average excludes supplementary entries. Example: 10 logs
                    // totalling 5.0 with 2 supplementary gives 5.0 / 8 = 0.625.
                    supple++;
                }
            }
            if (min == null) {
                // With no temperature at all, min becomes 0 so the right axis and the sentinel
                // replacement still have a value.
                min = 0;
            }
            // if some temp is invalid, we will override it with min temp
            // this data replace must be executed after computation of min/max value
            for (Entry entry : tmpList) {
                if (entry.getY() == -2147483648) {
                    entry.setY(min);
                }
            }

            // Correct rate should not count hole data
            double rate = (logs.size() - supple) > 0 ? total / (logs.size() - supple) : 0;
            YAxis yAxis = mChart.getAxisLeft();
            yAxis.resetAxisMaximum();
            // When the average is 0, a tiny axis maximum is forced; otherwise the reset lets the
            // chart scale to the data.
            if (rate == 0) {
                yAxis.setAxisMaximum(1.0E-5f);
            }

            // Limit lines are cleared on both axes so a new data set does not keep the old average
            // line.
            yAxis.removeAllLimitLines();

            YAxis yAxisRight = mChart.getAxisRight();
            yAxisRight.removeAllLimitLines();
            yAxisRight.resetAxisMaximum();
            yAxisRight.resetAxisMinimum();
            // The right axis spans the temperature range. Example: every reading 22 gives min =
            // max = 22, so the range is widened to 22..32.
            yAxisRight.setAxisMinimum(min);
            if (min == max) {
                // if min  equal to max, set max = min + 10
                max += 10;
            }
            yAxisRight.setAxisMaximum(max);
            // The dashed average line is drawn only when at least one log reaches 0.001 kWh.
            if (max_value >= 0.001) {
                LimitLine ll = new LimitLine((float) rate);
                ll.setLineWidth(1f);
                ll.enableDashedLine(10, 10, 0);
                ll.setLineColor(getResources().getColor(R.color.ms_text_nickname_color, null));
                yAxis.addLimitLine(ll);
            }

            BarDataSet barDataSet = new BarDataSet(logList, "");
            barDataSet.setDrawIcons(false);
            barDataSet.setDrawValues(false);
            barDataSet.setColor(getResources().getColor(ThemeResourceUtils.getThemeResourceId(
                    getContext().getTheme(), R.attr.colorSecondary)));
            barDataSet.setHighLightColor(getResources().getColor(ThemeResourceUtils.getThemeResourceId(
                    getContext().getTheme(), R.attr.colorSecondary)));
            barDataSet.setHighLightAlpha(255);
            // Bars scale on the left axis and the temperature line on the right, so the two value
            // ranges do not distort each other.
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            BarData barData = new BarData(dataSets);
            barData.setValueTextSize(10f);
            // bar width
            barData.setBarWidth(logs.size() * 0.9f / 30f);

            CombinedData combinedData = new CombinedData();
            combinedData.setData(barData);
            XAxis xAxis = mChart.getXAxis();
            if (isHour && mShowTemp) {
                LineDataSet lineDataSet = new LineDataSet(tmpList, "temp");
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawFilled(false);
                lineDataSet.setLineWidth(2f);
                lineDataSet.setDrawValues(true);
                lineDataSet.setColor(getResources().getColor(ThemeResourceUtils.getThemeResourceId(
                        getContext().getTheme(), R.attr.colorSecondary)));
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.setDrawVerticalHighlightIndicator(false);
                lineDataSet.setHighlightEnabled(false);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

                LineData lineData = new LineData();
                lineData.addDataSet(lineDataSet);
                combinedData.setData(lineData);
                // Temperature pages add two units after the last point, e.g. 24 hourly points give
                // an axis maximum of 26.
                xAxis.setAxisMaximum(tmpList.size() + 2);
            } else {
                // Daily pages end half a unit after the last bar, e.g. 7 bars span -0.5..6.5;
                // hourly pages without temperature add two units.
                xAxis.setAxisMaximum(logList.size() + (isHour ? 2 : -0.5f));
            }
            mChart.setData(combinedData);
            // The summary gets the raw total, the average excluding supplementary entries as the
            // average, and the largest raw kWh as the peak.
            updatePage(total, rate, max_value);
            // Temperature extremes are shown only on hourly pages with temperature display enabled;
            // otherwise max and min stay at their defaults and the views are hidden.
            updateTempValue(max, min, isHour && mShowTemp);
        }
    }
}
