/*
 * Shows an MTS960 device's temperature history and export views as two pages of a pager that
 * cannot be swiped, switched only by two tab labels. initViews reads the uuid extra, builds both
 * fragments with it, and keeps both alive through the offscreen limit. A tab click and a page
 * selection each reset both labels to grey and give the active one the theme accent.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.widget.viewpager.FragmentViewPagerAdapter;
import com.mivira.framework.widget.viewpager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MSMTS960HistoryActivity extends MBaseActivity2 {
    TextView historyTab;
    TextView exportTab;
    MyViewPager pager;

    public static Intent createIntent(Context context, String uuid) {
        Intent intent = new Intent(context, MSMTS960HistoryActivity.class);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    private void initViews() {
        getTitleBar().setTitle(getString(R.string.ms_device_ms_mts960_history));
        getTitleBar().setLeftIconResource(R.drawable.ic_title_back_24, this::onBackClick);
        historyTab = (TextView) findViewById(R.id.tvTrendsTab);
        exportTab = (TextView) findViewById(R.id.tvExportTab);
        pager = findViewById(R.id.viewPager);
        Intent bIntent = getIntent();
        // Without a uuid the method returns before the pager gets an adapter or the tabs get click
        // listeners, so the tabs do nothing.
        String uuid = (bIntent != null) ? bIntent.getStringExtra("uuid") : "";
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        List<Fragment> fragments = new ArrayList<>();
        MSMTS960TemperatureHistoryFragment historyFragment = MSMTS960TemperatureHistoryFragment.newInstance(uuid);
        MSMTS960TemperatureExportFragment exportFragment = MSMTS960TemperatureExportFragment.newInstance(uuid);
        fragments.add(historyFragment);
        fragments.add(exportFragment);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setSlideable(false);
        // A limit of 2 equals the page count, so neither fragment is destroyed when switching
        // tabs.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is history and page 1 is export, matching the order the fragments were
                // added; other indexes change nothing.
                if (i == 0) {
                    resetTabColors();
                    historyTab.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAppAccent)));
                } else if (i == 1) {
                    resetTabColors();
                    exportTab.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAppAccent)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        historyTab.setOnClickListener(this::onHistoryTabClick);
        exportTab.setOnClickListener(this::onExportTabClick);
    }

    /**
     * Sets both labels to grey; callers then give the accent to the selected one.
     */
    private void resetTabColors() {
        historyTab.setTextColor(getResources().getColor(R.color.app_material_design_text_level_2, null));
        exportTab.setTextColor(getResources().getColor(R.color.app_material_design_text_level_2, null));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onHistoryTabClick(View view) {
        resetTabColors();
        historyTab.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAppAccent)));
        // Passing false switches without the scroll animation; onPageSelected may then recolor the
        // tabs again, to the same colors.
        pager.setCurrentItem(0, false);
    }

    private void onExportTabClick(View view) {
        resetTabColors();
        exportTab.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAppAccent)));
        pager.setCurrentItem(1, false);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mts960_history);
        initViews();
        initExtras();
    }

    private void initExtras() {

    }

    @Override
    protected int getStatusBarColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAppPrimary));
    }
}
