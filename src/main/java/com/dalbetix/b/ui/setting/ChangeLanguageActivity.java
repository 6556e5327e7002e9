/*
 * Screen for choosing the app language from LocaleManager's preferred list. initViews2 preselects
 * the current language if the list offers it. loadLanguages rebuilds the row entities, marking the
 * one equal to selectedCode. A row tap updates selectedCode and rebuilds the list. Save applies
 * the choice only when it differs from the current language: it sets the locale, clears cached
 * headers and config, and returns to MainActivity through logoutToActivity. Otherwise the screen
 * just finishes.
 */
package com.dalbetix.b.ui.setting;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.ApiVersionRepository;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.http.net.HttpUtils;
import com.dalbetix.utils.CurrencyManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.widget.LinearDivider;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageActivity extends MBaseActivity2 {

    /**
     * One list row. nameRes is the string shown, and selected controls whether the check icon is
     * visible.
     */
    static class Entity {
        String code;//language code
        int nameRes;//name resource id
        boolean selected;//selected status
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private BaseQuickAdapter<Entity, BaseViewHolder> languageAdapter;

    private List<Entity> languages = new ArrayList<>();
    //if user selected a language, the selected language code is here.
    private String selectedCode = null;

    @Override
    protected void onPreCreate() {
        AndroidInjection.inject(this);
    }

    /**
     * Runs after the new language is set. It resets the locale, device config, HTTP headers, API
     * version cache and currency formats. The digest fetch result is ignored through an empty
     * subscriber.
     */
    private void clearCaches() {
        updateLocale();
        DeviceRepository.getInstance().resetConfig();

        HttpUtils.clearAccountHeaders();
        HttpUtils.clearCommonHeaders();
        HttpUtils.clearAppHeaders();

        ApiVersionRepository.getInstance().fetchDigest().subscribe(new SimpleSubscriber<>());
        ApiVersionRepository.getInstance().clearCache();
        CurrencyManager.getInstance().resetFormats();
    }

    private void onBackClick(View v) {
        finish();
    }

    //apply the language
    private void applyLanguage(View v) {
        LocaleManager localeManager = LocaleManager.getInstance();
        String currLanguage = localeManager.getLanguage2();

        //switched language?
        if (selectedCode != null && !currLanguage.equals(selectedCode)) {
            localeManager.setLanguage(selectedCode);
            clearCaches();
            MarketingRepository.getInstance().setPromptEnabled(true);
            ActivityPageManager.getInstance().logoutToActivity(MainActivity.class);
            overridePendingTransition(0, 0);
        } else {
            finish();
        }
    }

    private void onLanguageSelected(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter data, which is the languages list set by loadLanguages.
        selectedCode = this.languageAdapter.getData().get(position).code;
        loadLanguages();
    }

    private void loadLanguages() {
        LocaleManager localeManager = LocaleManager.getInstance();
        // Null codes are skipped. When selectedCode is null, no row matches and none shows a
        // check.
        languages.clear();
        for (String code : localeManager.getPreferredLanguages()) {
            if (code == null) {
                continue;
            }
            Entity entity = new Entity();
            entity.code = code;
            entity.nameRes = localeManager.findLanguageResId(code);
            entity.selected = code.equals(selectedCode);
            languages.add(entity);
        }

        this.languageAdapter.setNewData(languages);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        openFoldTitleFeature(true);

        setContentView(R.layout.activity_change_language);

        getTitleLayout().setTitle(getString(R.string.language));
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        getTitleLayout().setRightText(getString(R.string.save), this::applyLanguage);

        LocaleManager localeManager = LocaleManager.getInstance();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDivider(getResources()
                .getDimensionPixelOffset(R.dimen.dp_0_5), ContextCompat.getColor(this, R.color.div), recyclerView));

        (this.languageAdapter = new BaseQuickAdapter<Entity, BaseViewHolder>(R.layout.item_language) {
            @Override
            protected void convert(BaseViewHolder helper, Entity entity) {
                helper.setText(R.id.code_tv, getString(entity.nameRes));
                helper.setVisible(R.id.check_iv, entity.selected);
            }
        }).setOnItemClickListener(this::onLanguageSelected);

        //get current language
        String currentLanguage = localeManager.getLanguage2();

        //select the current language if it is one of the offered languages.
        for (String lang : localeManager.getPreferredLanguages()) {
            // currentLanguage is dereferenced here, so getLanguage2 must return non-null.
            if (currentLanguage.equals(lang)) {
                selectedCode = lang;
                break;
            }
        }
        loadLanguages();

        recyclerView.setAdapter(this.languageAdapter);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.bg);
    }
}
