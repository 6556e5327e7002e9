/*
 * Shows the guide for adding plants automatically: fixed tip texts plus a vertical list of growth
 * stages supplied by MSBGLAutomaticallyGuideViewModel through LiveData. The int extra type,
 * written by createIntent, decides whether the second section, layout2, is shown. initViews must
 * run before initViewModel, because initViewModel touches layout and its observer feeds the
 * adapter, and both are created in initViews.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.theme.ThemeResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.widget.LinearDivider;

import java.util.List;

public class MSBGLAutomaticallyGuideActivity extends MBaseActivity2 {

    private ConstraintLayout layout;
    private MSBGLAutomaticallyGuideViewModel viewModel;
    private StageAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Pass 2 to show the second section; the extra key "type" must match the one read in
     * initViewModel.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, MSBGLAutomaticallyGuideActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    private void initViewModel() {
        // A missing extra defaults to 1, which hides the section; only exactly 2 shows it.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        // The ViewModel is scoped to this activity and survives configuration changes. loadStages
        // is still called on every creation, so each call replaces the posted list.
        viewModel = new ViewModelProvider(this).get(MSBGLAutomaticallyGuideViewModel.class);
        viewModel.getStages().observe(this, this::onStagesChanged);
        viewModel.loadStages();
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.sprinkler_automatically_add));
        getTitleLayout().setLeftIconResource(R.drawable.ic_topbar_back, this::onBackClick);
        TextView tvTips = findViewById(R.id.tvTips);
        tvTips.setText(String.format(getString(R.string.sprinkler_start_guide_tips), getString(R.string.sprinkler_plants)));
        TextView tvTitle1 = findViewById(R.id.tv_title1);
        tvTitle1.setText(String.format(getString(R.string.sprinkler_automatically_add_content), App.getInstance().getAppId()));
        TextView tvPlants = findViewById(R.id.tv_plants_title);
        tvPlants.setText(String.format(getString(R.string.sprinkler_choose_plants_content), getString(R.string.sprinkler_plants)));
        TextView tvPlantsContent = findViewById(R.id.tv_plants_content);
        tvPlantsContent.setText(String.format(getString(R.string.sprinkler_choose_plants_content2), getString(R.string.sprinkler_plant_categories)));

        layout = findViewById(R.id.layout2);
        recyclerView = findViewById(R.id.rv_stage);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new LinearDivider(getResources().getDimensionPixelOffset(R.dimen.screen245),
                ContextCompat.getColor(this, R.color.divider), recyclerView));
        // The adapter starts with no data; rows appear only once the stage list is posted and
        // observed.
        adapter = new StageAdapter(R.layout.sprinkler_stage_divider_item, this);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Null or empty updates are ignored, so the list keeps whatever it showed before.
     */
    private void onStagesChanged(List<BaseBglViewModel.Stage> stages) {
        if (stages == null || stages.isEmpty()) {
            return;
        }
        adapter.setNewData(stages);
    }

    @Override
    protected void initViews2(@Nullable Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up its views.
        setContentView(R.layout.sprinkler_activity_automatically_guide);
        initViews();
        initViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(this.getTheme(), R.attr.commonBgColor));
    }

    /**
     * Binds each Stage to one row; the name, level text and icon all come from resource ids held
     * in the Stage.
     */
    private static class StageAdapter extends BaseQuickAdapter<BaseBglViewModel.Stage, BaseViewHolder> {

        private final Context context;

        public StageAdapter(int layoutResId, Context context) {
            super(layoutResId, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseBglViewModel.Stage item) {
            ConstraintLayout content = helper.getView(R.id.content);
            // The selected state lets the row's background reflect item.selected; loadStages posts
            // every stage with false.
            content.setSelected(item.selected);
            helper.setText(R.id.name, context.getString(item.nameResId));
            // level holds a string resource id rather than a number, so it is resolved the same
            // way as the name.
            helper.setText(R.id.level, context.getString(item.level));
            helper.setImageResource(R.id.logo, item.iconResId);
        }
    }
}
