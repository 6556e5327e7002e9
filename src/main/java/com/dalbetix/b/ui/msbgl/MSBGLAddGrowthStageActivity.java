/*
 * Shows the growth stages in one list, or two lists when openType is 2, with each list marking a
 * single selected stage. Both adapters start from the stage indexes held in MSBGLUtils and are
 * filled from the same list that MSBGLAutomaticallyGuideViewModel loads. onNextClick writes the
 * picks back to MSBGLUtils and routes to the environment step. That step reads them from the
 * singleton, not from the route.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;

import java.util.List;

/**
 * Setup step after the plants: picks the growth stage of the lights, one list for both channels or
 * one per channel (type 2), then goes on to the environment step.
 */
public class MSBGLAddGrowthStageActivity extends MBaseActivity2 {

    private String uuid;
    private int openType;
    private StageAdapter firstAdapter;
    private StageAdapter secondAdapter;

    public static Intent newIntent(Context context, String uuid, int openType) {
        Intent intent = new Intent(context, MSBGLAddGrowthStageActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("type", openType);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.b_msbgl_add_growth_stage_activity);
        uuid = getIntent().getStringExtra("uuid");
        // A missing extra counts as type 1, the single list.
        openType = getIntent().getIntExtra("type", 1);
        getTitleLayout().setTitle(getString(R.string.msbgl_growth_stage_title));
        // The back arrow only closes this screen, so nothing already picked is written back.
        getTitleLayout().setLeftIconResource(R.drawable.ic_topbar_back, this::onBackClick);

        firstAdapter = new StageAdapter(MSBGLUtils.getInstance().firstIndex);
        bindList(R.id.rv_stage_1, firstAdapter);
        secondAdapter = new StageAdapter(MSBGLUtils.getInstance().secondIndex);
        bindList(R.id.rv_stage_2, secondAdapter);
        // Only the two-channel split (type 2) has a stage per channel.
        int secondVisibility = openType == 2 ? View.VISIBLE : View.GONE;
        findViewById(R.id.tv_channel_2).setVisibility(secondVisibility);
        findViewById(R.id.rv_stage_2).setVisibility(secondVisibility);
        findViewById(R.id.bt_next).setOnClickListener(this::onNextClick);

        MSBGLAutomaticallyGuideViewModel viewModel = new ViewModelProvider(this).get(MSBGLAutomaticallyGuideViewModel.class);
        // Observing before loadStages means the first result reaches both lists once it arrives.
        viewModel.getStages().observe(this, this::onStagesLoaded);
        viewModel.loadStages();
    }

    private void bindList(int id, StageAdapter adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        // Each adapter handles its own clicks, so a tap in one list never changes the selection in
        // the other.
        adapter.setOnItemClickListener(adapter::onStageClick);
    }

    private void onStagesLoaded(List<BaseBglViewModel.Stage> stages) {
        firstAdapter.setNewData(stages);
        // Both lists show the same stages; only which one is selected differs.
        secondAdapter.setNewData(stages);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNextClick(View view) {
        MSBGLUtils.getInstance().firstIndex = firstAdapter.selectedType;
        // Outside type 2 the second channel takes the first list's stage, so both indexes are
        // always set. For example, picking stage 3 in type 1 stores 3 and 3.
        MSBGLUtils.getInstance().secondIndex = openType == 2 ? secondAdapter.selectedType : firstAdapter.selectedType;
        // The route always passes type 1, whatever openType this screen had.
        ARouter.getInstance().build("/device/bgl/add/environment")
                .withString("uuid", uuid)
                .withInt("type", 1)
                .navigation();
    }

    private static class StageAdapter extends BaseQuickAdapter<BaseBglViewModel.Stage, BaseViewHolder> {

        // Growth stage 1 when none was picked before
        private int selectedType;

        StageAdapter(int selectedType) {
            super(R.layout.item_msbgl_stage, null);
            // A stored -1 means nothing was picked yet.
            this.selectedType = selectedType == -1 ? 1 : selectedType;
        }

        private void onStageClick(BaseQuickAdapter adapter, View view, int position) {
            // Selection is kept by the stage's type, not its position, so it still holds after the
            // data is reloaded.
            selectedType = getData().get(position).type;
            // Redraws every row so the old pick loses its selected state and the new one gains it.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseBglViewModel.Stage item) {
            // Marks both the inner root and the row itself as selected, so selector drawables on
            // either one show the pick.
            helper.getView(R.id.layout_root).setSelected(item.type == selectedType);
            helper.itemView.setSelected(item.type == selectedType);
            helper.setText(R.id.tv_name, mContext.getString(item.nameResId));
            helper.setImageResource(R.id.iv_img, item.iconResId);
        }
    }
}
