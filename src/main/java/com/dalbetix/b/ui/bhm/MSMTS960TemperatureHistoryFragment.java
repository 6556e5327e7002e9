/*
 * Shows one device's temperature history as a scrollable line chart with day, week and month tabs,
 * and places min and max temperature labels over the chart. Setup reads the device id from the
 * arguments, configures the chart and its custom renderers, then observes view-model LiveData.
 * Selecting a tab starts a load, and the matching series arrives in setHistoryData with a mode (0
 * day, 1 week, 2 month). Timestamps are shifted to seconds since a fixed base before they become
 * chart X values, and shifted back when axis labels are formatted. The Y-axis renderer records
 * where the outer grid lines fall while drawing, then calls updateMarkers to move the min/max
 * TextViews onto them.
 */
package com.dalbetix.b.ui.bhm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.widget.cornertab.OnTabSelectedListener;
import com.dalbetix.b.widget.cornertab.Tab;
import com.dalbetix.b.widget.cornertab.view.CornerTabLayout;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSSensorHistoryRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.consumption.HistoryBean;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.github.mikephil.charting.charts.LineChartForLongpressHighlight;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MSMTS960TemperatureHistoryFragment extends MBaseFragment {
    /**
     * Tab titles in display order; each list index matches the tabIndex values handled in
     * onTabSelected (0 day, 1 week, 2 month).
     */
    private final List<Integer> tabTitleIds = Arrays.asList(
            R.string.temperature_history_floating_original_day,
            R.string.temperature_history_floating_original_week,
            R.string.temperature_history_floating_original_month
    );

    private MSMTS960TemperatureHistoryViewModel viewModel;
    private String uuid;

    private LineChartForLongpressHighlight chart;
    private RelativeLayout chartContainer;

    /**
     * Initial formats. setupData replaces all four with English-locale UTC formats, but only once
     * the id resolves to a ValveMts960; otherwise these stay in use.
     */
    private SimpleDateFormat timeFormat = DeviceUtils.createDateFormat(null, "yyyy/MM/dd HH:mm:ss");
    private DateFormat hourFormat = DeviceUtils.createDateFormat(null, "haa");
    private DateFormat weekFormat = DeviceUtils.createDateFormat(null, "E");
    private DateFormat dateFormat = DeviceUtils.createDateFormat(null, "MMM d");

    /**
     * Pixel positions of the lowest and highest Y grid lines. MyYAxisRenderer sets each only while
     * it is null and nothing resets them, so the first draw fixes where the labels go.
     */
    private PointF startPoint;
    private PointF endPoint;

    private TextView maxTextView;
    private TextView minTextView;

    private SpannableString maxLabel;
    private SpannableString minLabel;
    /**
     * Y-axis bounds in display units. setupData seeds them from the device's control range, and
     * setHistoryData starts from the current values, so the bounds only widen and never shrink.
     */
    private float maxTemp;
    private float minTemp;

    private TempUnit tempUnit;

    /**
     * Epoch seconds subtracted from every timestamp before it becomes an X value. It stays 0 until
     * initBaseTimestamp runs, and stays unchanged if parsing fails, in which case timestamps are
     * used unshifted.
     */
    private int baseTimestamp = 0;

    private void showWeekHistory(List<HistoryBean.HistoryValueBean> historyValueBeans) {
        setHistoryData(historyValueBeans, 1);
    }

    private void showMonthHistory(List<HistoryBean.HistoryValueBean> historyValueBeans) {
        setHistoryData(historyValueBeans, 2);
    }

    private void onClearClick(View view) {
        showClearConfirm();
    }

    private void showClearConfirm() {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.setting_general_clear_history_label))
                .setMessage(getString(R.string.setting_general_clear_history_desc))
                .setNegativeButton(getString(R.string.common_cancel), MSMTS960TemperatureHistoryFragment::dismissDialog)
                .setPositiveButton(getString(R.string.common_ok), this::onClearConfirmed)
                .create()
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirming only asks the view model to refresh history for this uuid. It does nothing when
     * setupData returned before creating the view model.
     */
    private void onClearConfirmed(DialogInterface dialog, int which) {
        if (viewModel != null) {
            viewModel.refreshHistory(uuid);
        }
    }

    /**
     * Inverse of toRelativeTime; formatXAxisLabel uses it to turn a chart X value back into epoch
     * seconds.
     */
    private int toAbsoluteTime(int relativeTime) {
        return relativeTime + baseTimestamp;
    }

    private void setHistoryData(List<HistoryBean.HistoryValueBean> historyValueBeans, int mode) {
        // A null or empty series clears the chart and blanks the min/max text rather than drawing.
        if (historyValueBeans == null || historyValueBeans.isEmpty()) {
            clearChart();
            return;
        }

        // The X renderer holds the mode so that drawLabels picks the tick spacing and
        // formatXAxisLabel picks the date pattern. It is set before setData, so the next redraw
        // uses it.
        XAxisRenderer xAxisRenderer = chart.getRendererXAxis();
        if (xAxisRenderer instanceof MyXAxisRenderer) {
            ((MyXAxisRenderer) xAxisRenderer).setMode(mode);
        }

        // The chart's existing LineData is reused with its datasets dropped, so only the newest
        // series is shown.
        LineData data = (LineData) chart.getData();

        if (data == null) {
            data = new LineData();
        } else {
            data.clearValues();
        }
        List<Entry> entries = new ArrayList<>();
        // Starting from the current bounds keeps the axis covering the control range as well as
        // every sample.
        float vMax = maxTemp;
        float vMin = minTemp;
        for (HistoryBean.HistoryValueBean historyValueBean : historyValueBeans) {
            Entry entry = new Entry();
            entry.setX(toRelativeTime(historyValueBean.getTimestamp()));
            // Stored temperatures are hundredths of a degree: 2350 becomes 23.5 before unit
            // normalization.
            float value = MSMTSUtils.normalizeTempForUnit(historyValueBean.getTemp() / 100f, tempUnit);
            vMax = Math.max(vMax, value);
            vMin = Math.min(vMin, value);
            entry.setY(value);
            // The raw bean is attached so XYMarkerView can read its timestamp and temperature.
            entry.setData(historyValueBean);
            entries.add(entry);
        }
        maxTemp = vMax;
        minTemp = vMin;
        // Rebuilds the labels for the widened bounds and pins the axis to them.
        updateAxisLabels();

        LineDataSet set = new LineDataSet(entries, "Temperature");
        set.setDrawCircles(false);
        set.setDrawFilled(true);
        set.setColor(Color.parseColor("#8973ff"));

        set.setLineWidth(2f);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#dea18fff"), Color.parseColor("#e1f7f6ff")});

        set.setFillDrawable(gradientDrawable);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(false);

        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawVerticalHighlightIndicator(true);
        set.setHighLightColor(getResources().getColor(R.color.gray_3a, null));
        set.setHighlightLineWidth(1f);
        set.setFillFormatter(new MyFillFormatter());

        data.addDataSet(set);
        chart.setDrawMarkers(true);
        chart.setData(data);
        long displays;
        // Visible width in seconds of X. Day is 3600*6*4 = 86400 (24 h), week is 3600*12*16 =
        // 691200 (8 days), month is 3600*24*7 = 604800 (7 days). Unknown modes fall back to the
        // day width.
        switch (mode) {
            case 0: // DAY
                displays = 3600 * 6 * 4;
                break;
            case 1: // WEEK
                displays = 3600 * 12 * 16;
                break;
            case 2: // MONTH
                displays = 3600 * 24 * 7;
                break;
            default:
                displays = 3600 * 6 * 4;
        }

        // The span is taken from the first and last entries, so it relies on the list being in
        // time order. Shorter data shrinks the window: 10 hours of day data gives raw 36000, which
        // is below 86400, so 36000 seconds are shown.
        long start = toRelativeTime(historyValueBeans.get(0).getTimestamp());
        long raw = toRelativeTime(historyValueBeans.get(historyValueBeans.size() - 1).getTimestamp()) - start;
        if (raw <= displays) {
            displays = raw;
        }
        // A single sample, or samples that share one timestamp, give a span of 0. The visible
        // range is then left as it was.
        if (displays != 0) {
            // Equal min and max fix the visible width. Scaling is off in setupChart, so the user
            // drags along X to reach the rest of the data.
            chart.setVisibleXRange(displays, displays);
        }
        chart.invalidate();
    }

    private void updateAxisLabels() {
        AxisBase yAxis = chart.getAxisLeft();
        // With zero top and bottom space and a forced label count in setupChart, the outermost
        // grid lines land exactly on these bounds, which is where the min/max labels are placed.
        yAxis.setAxisMinimum(minTemp);
        yAxis.setAxisMaximum(maxTemp);

        AbsoluteSizeSpan labelSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.com_title_4), false);
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.com_title_t2), false);
        String unit = MSMTSUtils.getTempUnitSymbol(tempUnit);
        // The label is String.valueOf of the float followed by the unit symbol; for example, 110.0
        // gives "110.0" plus the symbol. The number part gets the larger size span and the symbol
        // gets the smaller one.
        String label = (maxTemp) + unit;
        int unitIndex = label.indexOf(unit);
        maxLabel = new SpannableString(label);
        maxLabel.setSpan(labelSpan, 0, unitIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        maxLabel.setSpan(unitSpan, unitIndex, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        label = (minTemp) + unit;
        unitIndex = label.indexOf(unit);
        minLabel = new SpannableString(label);
        minLabel.setSpan(labelSpan, 0, unitIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        minLabel.setSpan(unitSpan, unitIndex, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Full line height from the top to the bottom of the font metrics, used to lift each label by
     * one line above its grid line.
     */
    private float getTextHeight(@NonNull Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    private void clearChart() {
        // The TextViews stay in the container and keep their visibility; only their text is
        // blanked.
        chart.clear();
        if (maxTextView != null) {
            maxTextView.setText("");
        }

        if (minTextView != null) {
            minTextView.setText("");
        }
    }

    /**
     * Runs from MyYAxisRenderer.renderGridLines on every grid draw. It does nothing until both
     * grid positions and both labels exist, and it creates each TextView once and adds it to
     * chartContainer.
     */
    private synchronized void updateMarkers() {
        float dis = getResources().getDisplayMetrics().density;
        // 15dp in pixels shifts the labels right of the content's left edge. chart.getX and getY
        // move chart-relative points into the container's coordinates.
        float marginX = 15 * dis;
        float x = chart.getX() + marginX;
        float y = chart.getY();
        if (startPoint != null && maxLabel != null && endPoint != null && minLabel != null) {
            if (minTextView == null) {
                minTextView = new TextView(getContext());
                chartContainer.addView(minTextView);
                ViewGroup.LayoutParams lp = minTextView.getLayoutParams();
                lp.height = lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                minTextView.setLayoutParams(lp);
                minTextView.setTextColor(getResources().getColor(R.color.white, null));
                minTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_title_5));
            }
            minTextView.setVisibility(View.VISIBLE);
            minTextView.setText(minLabel);

            Paint paint = minTextView.getPaint();
            float textHeight = getTextHeight(paint);
            float textWidth = paint.measureText(minLabel, 0, minLabel.length() - 1);
            float textStartX = startPoint.x;
            float textStartY = startPoint.y;
            // Centers the text on the anchor and sets its bottom on the grid line: with anchor y
            // 300 px, text height 40 px and chart top 20 px, the label's y is 300 - 40 + 20 = 280.
            textStartX = textStartX - textWidth / 2f + x;
            textStartY = textStartY - textHeight + y;

            // Negative positions are clamped to 0 so the label starts inside the container.
            minTextView.setX((textStartX > 0) ? textStartX : 0f);
            minTextView.setY((textStartY > 0) ? textStartY : 0f);

            if (maxTextView == null) {
                maxTextView = new TextView(getContext());
                chartContainer.addView(maxTextView);
                ViewGroup.LayoutParams lp = maxTextView.getLayoutParams();
                lp.height = lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                maxTextView.setTextColor(getResources().getColor(R.color.white, null));
                maxTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_title_5));
            }

            maxTextView.setVisibility(View.VISIBLE);
            maxTextView.setText(maxLabel);
            paint = maxTextView.getPaint();
            textHeight = getTextHeight(paint);
            textWidth = paint.measureText(maxLabel, 0, maxLabel.length() - 1);
            // endPoint is the topmost grid line, the highest value, so the max label goes there
            // while the min label sits on the bottom line.
            textStartX = endPoint.x;
            textStartY = endPoint.y;
            textStartX = textStartX - textWidth / 2f + x;
            textStartY = textStartY - textHeight + y;

            maxTextView.setX((textStartX > 0) ? textStartX : 0f);
            maxTextView.setY((textStartY > 0) ? textStartY : 0f);
        }
    }

    /**
     * The input is in hundredths: 2350 gives 23.5 after normalization, and the result is the
     * localized label, a colon, then "23.5" and the unit symbol.
     */
    private String formatTooltipValue(float value) {
        String valueString = String.valueOf(MSMTSUtils.normalizeTempForUnit(value / 100f, tempUnit));
        valueString = valueString.concat(MSMTSUtils.getTempUnitSymbol(tempUnit));
        return getString(R.string.temperature_history_MA_temperature) + ":" + valueString;
    }

    /**
     * The id travels in the arguments under "uuid" so it is restored with the fragment; setupData
     * reads it back.
     */
    public static MSMTS960TemperatureHistoryFragment newInstance(String uuid) {
        MSMTS960TemperatureHistoryFragment fragment = new MSMTS960TemperatureHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Subtracting the base keeps X values smaller, so fewer seconds are rounded away when Entry
     * stores them as float, which holds integers exactly only up to 2^24.
     */
    private int toRelativeTime(int timestamp) {
        return timestamp - baseTimestamp;
    }

    private void initBaseTimestamp() {
        // epoch seconds of 2023-01-01 UTC
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        try {
            Date date = formatter.parse("2023");
            if (date != null) {
                baseTimestamp = (int) (date.getTime() / 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setupViews has found the chart. The marker, formatter and renderers installed
     * here all call back into this fragment.
     */
    private void setupChart() {
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setNoDataText("");

        // 设置触摸事件
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setDragXEnabled(true);
        // With pinch and scale off, the visible width comes only from setVisibleXRange in
        // setHistoryData.
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);

        // 设置背景
        chart.setDrawGridBackground(false);

        chart.setExtraOffsets(0f, 0f, 0f, 10f);
        // 获取X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(4);
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_text_hint, null));
        xAxis.setTextColor(getResources().getColor(R.color.color_text_hint, null));
        // MyXAxisRenderer.drawLabels passes each tick value it computes to this formatter.
        chart.getXAxis().setValueFormatter((value, base) -> formatXAxisLabel(value, base));
        // 获取Y轴左侧
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridColor(getResources().getColor(R.color.white, null));
        yAxisLeft.enableGridDashedLine(20f, 12f, 0f);
        yAxisLeft.setDrawLimitLinesBehindData(true);
        yAxisLeft.setDrawBottomYLabelEntry(true);
        yAxisLeft.setDrawTopYLabelEntry(true);

        yAxisLeft.setGridLineWidth(1f);
        // Forcing 5 labels spreads the grid lines evenly from the axis minimum to the maximum, so
        // the first and last lines sit at minTemp and maxTemp.
        yAxisLeft.setLabelCount(5, true);
        yAxisLeft.setSpaceTop(0f);
        yAxisLeft.setSpaceBottom(0f);
        chart.setRendererLeftYAxis(new MyYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
        chart.setRendererRightYAxis(new MyYAxisRenderer(chart.getViewPortHandler(), chart.getAxisRight(), chart.getTransformer(YAxis.AxisDependency.RIGHT)));

        // The X renderer maps tick values to pixels with the left-axis transformer. Its mode
        // starts at 0, the day layout.
        chart.setXAxisRenderer(new MyXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));

        // 隐藏右侧Y轴
        chart.getAxisRight().setEnabled(false);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // Tapping or dragging highlights the nearest entry and shows XYMarkerView for it.
        chart.setHighlightPerDragEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        XYMarkerView mv = new XYMarkerView(getActivity());
        mv.setChartView(chart);
        chart.setMarker(mv);
    }

    /**
     * Returns early, leaving viewModel null, when there is no uuid or the device is not a
     * ValveMts960. Tab presses and clear confirmations then do nothing.
     */
    private void setupData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uuid = bundle.getString("uuid");
        }

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 valveMts960 = originDevice instanceof ValveMts960 ? (ValveMts960) originDevice : null;
        if (valveMts960 == null) {
            return;
        }

        Locale locale = Locale.ENGLISH;
        timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);
        hourFormat = new SimpleDateFormat("haa", locale);
        weekFormat = new SimpleDateFormat("E", locale);
        dateFormat = new SimpleDateFormat("MMM d", locale);
        // All formats use UTC so that tick labels and tooltip times line up with the UTC-based
        // baseTimestamp.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        hourFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        weekFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0:00"));

        // Must run before any history arrives, because the observers registered below convert
        // timestamps with baseTimestamp.
        initBaseTimestamp();
        tempUnit = valveMts960.getTempUnit();
        ControlRange controlRange = valveMts960.getControlRange();
        // Control limits are in hundredths of a degree. A missing limit or a missing range falls
        // back to -30 and 110 before unit normalization.
        if (controlRange != null) {
            if (controlRange.getCtlMin() != null) {
                minTemp = MSMTSUtils.normalizeTempForUnit(controlRange.getCtlMin() / 100f, tempUnit);
            } else {
                minTemp = MSMTSUtils.normalizeTempForUnit(-30, tempUnit);
            }
            if (controlRange.getCtlMax() != null) {
                maxTemp = MSMTSUtils.normalizeTempForUnit(controlRange.getCtlMax() / 100f, tempUnit);
            } else {
                maxTemp = MSMTSUtils.normalizeTempForUnit(110, tempUnit);
            }
        } else {
            minTemp = MSMTSUtils.normalizeTempForUnit(-30, tempUnit);
            maxTemp = MSMTSUtils.normalizeTempForUnit(110, tempUnit);
        }
        // Builds the min/max labels before any data exists; the chart must already be set up for
        // the axis calls in it.
        updateAxisLabels();

        viewModel = new ViewModelProvider(this).get(MSMTS960TemperatureHistoryViewModel.class);
        // Observers are tied to the fragment's lifecycle; handleLoading, showToast and
        // handleFinish react to progress, messages and completion.
        viewModel.getProgressLiveData().observe(this, this::handleLoading);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::handleFinish);
        // The view model's hour series holds the last 24 hours (the day chart) and its day series the
        // last 7 days (the week chart).
        viewModel.getHourHistory().observe(this, this::showDayHistory);
        viewModel.getDayHistory().observe(this, this::showWeekHistory);
        viewModel.getMonthHistory().observe(this, this::showMonthHistory);

        // Loads the day series first so the chart matches the first tab.
        viewModel.loadHourHistory(uuid);
    }

    /**
     * The chart field is assigned before setupChart runs at the end, because setupChart configures
     * it.
     */
    private void setupViews() {
        CornerTabLayout tabLayout = (CornerTabLayout) findViewById2(R.id.tab_type);
        chart = (LineChartForLongpressHighlight) findViewById2(R.id.humidity_line);
        chartContainer = (RelativeLayout) findViewById2(R.id.chart_area);
        Button clear = (Button) findViewById2(R.id.btn_clear);
        clear.setOnClickListener(this::onClearClick);
        tabLayout.setTabMargins(0, 0, 20, 0);
        tabLayout.setTabPaddings(0, 0, 10, 0);

        tabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabUnselected(int tabIndex) {
            }

            @Override
            public void onTabSelected(int tabIndex) {
                // Tab presses that arrive while viewModel is null, before setupData creates it or
                // after it returned early, are ignored.
                if (viewModel != null) {
                    if (tabIndex == 0) {
                        viewModel.loadHourHistory(uuid);
                    } else if (tabIndex == 1) {
                        viewModel.loadDayHistory(uuid);
                    } else if (tabIndex == 2) {
                        viewModel.loadMonthHistory(uuid);
                    }
                }
            }
        });

        for (Integer tabId : tabTitleIds) {
            Tab tab = tabLayout.newTab()
                    .setTitle(getString(tabId))
                    .setTitlePadding(50, 0, 50, 0)
                    .setTabLayoutMode(0);
            tab.setBackgroundResources(R.drawable.tab_background_unchecked_temperature_history, R.drawable.tab_background_checked);
            tabLayout.addTab(tab);
        }
        setupChart();
    }

    /**
     * The mode comes from the renderer, so labels follow the last setHistoryData call. For
     * example, a day tick of 108000 is 30 hours after the base, which is midnight UTC, so "haa"
     * gives "6AM".
     */
    private String formatXAxisLabel(float value, AxisBase base) {
        XAxisRenderer xAxisRenderer = chart.getRendererXAxis();
        DateFormat targetFormat = hourFormat;
        if (xAxisRenderer != null && xAxisRenderer instanceof MyXAxisRenderer) {
            switch (((MyXAxisRenderer) xAxisRenderer).getMode()) {
                case 0: // DAY
                    targetFormat = hourFormat;
                    break;
                case 1: // WEEK
                    targetFormat = weekFormat;
                    break;
                case 2: // MONTH
                    targetFormat = dateFormat;
                    break;
            }
        }

        // The value is truncated to whole seconds, shifted back to epoch seconds and turned into
        // milliseconds for Date.
        return targetFormat.format(new Date(toAbsoluteTime((int) value) * 1000L));
    }

    private void handleLoading(Boolean show) {
        // Mirrors the progress LiveData: true opens the loading dialog and false dismisses it.
        if (show) {
            createLoadingDialog(false);
        } else {
            dismissProgressDialog();
        }
    }

    private void handleFinish(Boolean finish) {
        // Completion from the view model closes the whole host activity, not only this fragment.
        if (finish && getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showDayHistory(List<HistoryBean.HistoryValueBean> historyValueBeans) {
        setHistoryData(historyValueBeans, 0);
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
        setTitleEnabled(false);
        // The order matters. Inflating comes first because setupViews looks views up, and
        // setupViews comes before setupData because setupData touches the chart's axis and its
        // observers draw on the chart.
        inflateView(R.layout.fragment_mts960_temperature_history);
        setupViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the repository's cached history for this uuid when the fragment is destroyed.
        MSSensorHistoryRepository.getInstance().clearCache(uuid, 0);
    }

    // Draws the outermost grid lines solid and records their positions for the
    // min/max labels; the axis labels themselves are not drawn.
    private class MyYAxisRenderer extends YAxisRenderer {

        public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }

        @Override
        protected void drawYLabels(Canvas canvas, float fixedPosition, float[] positions, float offset) {

        }

        @Override
        public void renderGridLines(Canvas canvas) {
            if (!mYAxis.isEnabled())
                return;

            if (mYAxis.isDrawGridLinesEnabled()) {

                int clipRestoreCount = canvas.save();
                canvas.clipRect(getGridClippingRect());

                // Pixel pairs for the axis entries, with y at the odd indexes. The first pair is
                // the lowest value and therefore the bottom of the plot.
                float[] pos = getTransformedPositions();

                mGridPaint.setColor(mYAxis.getGridColor());
                mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());

                Path gridPath = mRenderGridLinesPath;
                gridPath.reset();

                // The first and last iterations draw a solid white line; every other line is
                // dashed in the grid color.
                int max = pos.length - 2;
                for (int i = 0; i <= max; i++) {
                    if (i == 0 || i == max) {
                        mGridPaint.setPathEffect(null);
                        mGridPaint.setColor(getResources().getColor(R.color.white, null));
                    } else {
                        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
                        mGridPaint.setColor(mYAxis.getGridColor());
                    }
                    canvas.drawPath(linePath(gridPath, i, pos), mGridPaint);
                    gridPath.reset();

                    // Each position is captured only while still null, so later layout changes do
                    // not move the labels.
                    if (i == 0) {
                        if (MSMTS960TemperatureHistoryFragment.this.startPoint == null) {
                            MSMTS960TemperatureHistoryFragment.this.startPoint = new PointF(mViewPortHandler.contentLeft(), pos[i + 1]);
                        }
                    } else if (i == max) {
                        if (MSMTS960TemperatureHistoryFragment.this.endPoint == null) {
                            MSMTS960TemperatureHistoryFragment.this.endPoint = new PointF(mViewPortHandler.contentLeft(), pos[i + 1]);
                        }
                    }
                }

                canvas.restoreToCount(clipRestoreCount);
                // Runs after the clip is restored, so the min/max TextViews are repositioned on
                // each grid render.
                updateMarkers();
            }

            if (mYAxis.isDrawZeroLineEnabled()) {
                drawZeroLine(canvas);
            }
        }
    }

    private static class MyXAxisRenderer extends XAxisRenderer {
        /**
         * Set by setHistoryData and read by drawLabels and formatXAxisLabel: 0 day, 1 week, 2
         * month.
         */
        private int mode;

        public MyXAxisRenderer(ViewPortHandler alignedTransformer, XAxis xAxis, Transformer transformer) {
            super(alignedTransformer, xAxis, transformer);
        }

        @Override
        protected void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
            float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

            // Ticks come from the axis range on fixed steps rather than from the library's own
            // spacing.
            int min = (int) mXAxis.getAxisMinimum();
            int max = (int) mXAxis.getAxisMaximum();
            // span: step between labels, gap: alignment of the first label
            int span;
            int gap;
            switch (mode) {
                case 0: // DAY
                    span = 6 * 60 * 60;
                    gap = 6 * 60 * 60;
                    break;
                case 1: // WEEK
                    span = 24 * 60 * 60;
                    gap = 12 * 60 * 60;
                    break;
                case 2: // MONTH
                    span = 7 * 24 * 60 * 60;
                    gap = 12 * 60 * 60;
                    break;
                default:
                    span = 6 * 60 * 60;
                    gap = 6 * 60 * 60;
            }
            // Rounds the first tick up to a multiple of gap. In day mode a minimum of 100000 gives
            // 100000/21600 = 4, then 4*21600 + 21600 = 108000. Ticks then follow every span up to
            // the maximum.
            if (min % gap != 0) {
                min = (min / gap) * gap + gap;
            }
            LinkedList<Integer> pairs = new LinkedList<>();

            while (min <= max) {
                pairs.add(min);
                min = min + span;
            }


            int[] entries = new int[pairs.size()];

            float[] positions = new float[pairs.size() * 2];

            for (int i = 0; i < entries.length; i++) {
                entries[i] = pairs.get(i);
            }

            // Both slots get the tick value, but after the transform only the x slot is read
            // below.
            for (int i = 0; i < positions.length; i += 2) {
                int idx = i / 2;
                positions[i] = (int) pairs.get(idx);
                positions[i + 1] = (int) pairs.get(idx);
            }

            mTrans.pointValuesToPixel(positions);

            for (int i = 0; i < positions.length; i += 2) {

                float x = positions[i];

                // The formatter receives the relative tick value; formatXAxisLabel converts it
                // back to a date.
                drawLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(entries[i / 2], mXAxis),
                        x, pos, anchor, labelRotationAngleDegrees);
            }
        }

        @Override
        public void renderAxisLabels(Canvas canvas) {
            super.renderAxisLabels(canvas);
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    @SuppressLint("ViewConstructor")
    public class XYMarkerView extends MarkerView {

        private final TextView valueText;
        private final TextView timeText;

        public XYMarkerView(Context context) {
            super(context, R.layout.layout_temperature_history_selected_tooltip);
            timeText = findViewById(R.id.selected_value_time);
            valueText = findViewById(R.id.selected_value);
        }

        /**
         * Entries without attached data keep the previous text.
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            Object dataObject = e.getData();
            if (dataObject != null) {
                HistoryBean.HistoryValueBean valueBean = (HistoryBean.HistoryValueBean) dataObject;
                String date = "";
                try {
                    // The bean timestamp is absolute epoch seconds, not shifted by baseTimestamp.
                    // A NullPointerException here leaves the time text empty.
                    date = timeFormat.format(valueBean.getTimestamp() * 1000L);
                } catch (NullPointerException ignored) {
                }
                timeText.setText(date);
                valueText.setText(formatTooltipValue(valueBean.getTemp()));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centers the tooltip horizontally and sets its bottom edge on the highlighted point.
            return new MPPointF(-(getWidth() / 2f), -getHeight());
        }
    }

    private static class MyFillFormatter implements IFillFormatter {
        @Override
        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
            // The fill drops to the axis minimum, so the gradient reaches the bottom of the plot
            // at minTemp.
            return dataProvider.getAxis(dataSet.getAxisDependency()).getAxisMinimum();
        }
    }
}
