/*
 * Lets the user sort a device's plants into a main grid and a split grid by dragging, then keeps
 * the result either through the view model or in the shared MSBGLUtils state. initViews2 runs
 * three steps in order: the layout, then view lookup and grid setup, then the view model, whose
 * LiveData fills both adapters, the channel switches and the edit button. Two JSON snapshots of
 * the lists are taken when the view model publishes them and when edit mode starts. They are used
 * to detect changes on leave, to undo edit mode and to track plants deleted by dropping them onto
 * the card. Edit mode merges the split list into the main grid.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.b.utils.ViewUtils;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.b.widget.mulitdrag.BaseItemAdapter;
import com.dalbetix.b.widget.mulitdrag.BaseViewHolder;
import com.dalbetix.b.widget.mulitdrag.BaseViewHolderManager;
import com.dalbetix.b.widget.mulitdrag.ItemDragHelper;
import com.dalbetix.b.widget.mulitdrag.OnItemDragListener;
import com.dalbetix.b.widget.mulitdrag.OnItemLongClickListener;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.ItemData;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.widget.GridDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MSBGLCategorizationPlantsActivity extends MBaseActivity2 {

    /**
     * Filled from the "uuid" intent extra by the ARouter injector; used as the device id for the
     * view model, the unified control config and the hint preference key.
     */
    public String uuid;
    /**
     * Filled from the "type" extra. The value 2 saves through the view model and shows a Save
     * title action; any other value writes into MSBGLUtils, and only 1 allows drop-to-delete and
     * conflict checks.
     */
    public int openType;

    /**
     * When true, the split zone is hidden and every plant sits in the main grid. initViews sets it
     * from MSBGLUtils.selectedIndex, and initViewModel overwrites it for openType 2.
     */
    private boolean editMode = false;
    /**
     * Mirror the on/off state of device channels 1 and 2; the switch handlers send the negated
     * value, so a tap asks for the opposite state.
     */
    private boolean channel1Open = false;
    private boolean channel2Open = false;
    /**
     * Snapshots of the main and split lists. An empty split snapshot makes restorePlants hand the
     * main snapshot to the view model instead of filling both adapters itself.
     */
    private String savedPlantsJson = "";
    private String savedSplitJson = "";

    private MSBGLCategorizationPlantsViewModel viewModel;

    private BaseItemAdapter plantAdapter;
    private BaseItemAdapter splitAdapter;
    private ConstraintLayout mainDropZone;
    private ConstraintLayout splitDropZone;
    private ItemDragHelper dragHelper;
    private RecyclerView splitRecycler;
    private Button editButton;
    private Button cancelEditButton;
    private RecyclerView plantsRecycler;
    private Button swapButton;
    private ConstraintLayout dragLayout;
    private ImageView channel1Switch;
    private ImageView channel2Switch;
    private TextView firstChannelName;
    private TextView secondChannelName;
    private TextView splitTipText;
    private TextView plantTipText;
    private View splitTipBar;
    private View plantTipBar;
    private Button nextButton;
    private ImageView guideButton;
    private CardView dropCard;

    /**
     * Swap and edit are hidden in edit mode because the split zone they act on is hidden too;
     * cancel is the only way back.
     */
    private void updateEditButtons() {
        if (editMode) {
            swapButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            cancelEditButton.setVisibility(View.VISIBLE);
            splitDropZone.setVisibility(View.GONE);
        } else {
            swapButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            cancelEditButton.setVisibility(View.GONE);
            splitDropZone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite the name, this saves without finishing. For openType 2 it finishes only when nothing
     * changed; otherwise the view model's complete LiveData finishes the activity.
     */
    private void onBackClick(View view) {
        saveAndFinish(false);
    }

    private void onLoadingChanged(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onFinishRequested(Boolean finish) {
        if (finish) {
            this.finish();
        }
    }

    /**
     * Runs through post so the grid has been laid out and has a width. The height is 24/34 of the
     * width with integer division, e.g. width 340 gives 240 and width 100 gives 70.
     */
    private void adjustPlantsHeight() {
        int width = plantsRecycler.getWidth();
        if (width < 0) {
            return;
        }
        ViewGroup.LayoutParams params = plantsRecycler.getLayoutParams();
        params.height = width * 24 / 34;
        plantsRecycler.setLayoutParams(params);
    }

    /**
     * Same 24/34 height rule as the main grid, applied to the split grid.
     */
    private void adjustSplitHeight() {
        int width = splitRecycler.getWidth();
        if (width < 0) {
            return;
        }
        ViewGroup.LayoutParams params = splitRecycler.getLayoutParams();
        params.height = width * 24 / 34;
        splitRecycler.setLayoutParams(params);
    }

    /**
     * Wired to the title's right icon; with finish set, openType 2 closes without saving, while
     * other types store into MSBGLUtils first.
     */
    private void onSaveClick(View view) {
        saveAndFinish(true);
    }

    private void onGuideClick(View view) {
        MSBGLCategorizationPlantsViewModel vm = viewModel;
        // A missing view model, LiveData or value counts as no conflict, so the guide opens in its
        // normal variant.
        boolean isConflict = vm != null && vm.getConflict() != null && vm.getConflict().getValue() != null
                ? vm.getConflict().getValue()
                : false;
        if (editMode || isConflict) {
            startActivity(MSBGLCategorizationGuideActivity.createIntent(this, true));
        } else {
            startActivity(MSBGLCategorizationGuideActivity.createIntent(this, false));
        }
    }

    /**
     * Saves first. For openType 2 that may finish this screen or start a save; other types only
     * store into MSBGLUtils. Then it opens the growth stage screen with 1 in edit mode and 2
     * otherwise; this local openType shadows the field.
     */
    private void onNextClick(View view) {
        saveAndFinish(false);
        int openType = editMode ? 1 : 2;
        startActivity(MSBGLAddGrowthStageActivity.newIntent(this, uuid, openType));
    }

    private void onEditButtonClick(View view) {
        showEditConfirmDialog();
    }

    private void onCancelEditClick(View view) {
        showCancelEditDialog();
    }

    /**
     * Swaps the adapter contents on screen first, then lets the view model swap its own state for
     * the current openType.
     */
    private void onSwapClick(View view) {
        List<Object> plants = plantAdapter.getDataList();
        List<Object> rightPlants = splitAdapter.getDataList();
        plantAdapter.setDataItems(rightPlants);
        splitAdapter.setDataItems(plants);
        viewModel.swapChannels(openType);
    }

    /**
     * In edit mode both switches call loadTimers with their channel's negated state; otherwise
     * applyPreference also gets the channel number, 1 or 2.
     */
    private void onChannel1Click(View view) {
        if (editMode) {
            viewModel.loadTimers(!channel1Open);
        } else {
            viewModel.applyPreference(!channel1Open, 1);
        }
    }

    private void onChannel2Click(View view) {
        if (editMode) {
            viewModel.loadTimers(!channel2Open);
        } else {
            viewModel.applyPreference(!channel2Open, 2);
        }
    }

    private static void dismissCancelDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * Leaves edit mode and shows the split zone again, then rebuilds both lists from the snapshots
     * taken in enterEditMode.
     */
    private void onConfirmCancel(DialogInterface d, int w) {
        editMode = false;
        updateEditButtons();
        restorePlants();
    }

    /**
     * Stores true under the per-user, per-device key so showSplitHintDialog returns early on later
     * visits.
     */
    private static void saveSplitHintShown(String key, DialogInterface d, int w) {
        SharedPreferencesUtils.getInstance().put(key, true);
    }

    private static void dismissEditDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * The flag and buttons change before the lists merge, and the view model's channel check runs
     * last, after the merged list is shown.
     */
    private void onConfirmEdit(DialogInterface d, int w) {
        editMode = true;
        updateEditButtons();
        enterEditMode();
        MSBGLCategorizationPlantsViewModel vm = viewModel;
        if (vm != null) {
            vm.checkChannelsOpen();
        }
    }

    /**
     * Needs at least three channels and reads indexes 1 and 2. A null device or a list of, say,
     * two channels leaves the names, switch icons and open flags unchanged.
     */
    private void updateChannelViews(BGLDevice device) {
        if (device == null) {
            return;
        }
        List<Channel> channels = device.getChannels();
        if (channels == null || channels.size() < 3) {
            return;
        }
        Channel channel1 = channels.get(1);
        Channel channel2 = channels.get(2);
        firstChannelName.setText(channel1.getDevName());
        secondChannelName.setText(channel2.getDevName());
        channel1Open = channel1.open();
        channel2Open = channel2.open();
        channel1Switch.setImageResource(channel1Open ? R.drawable.ic_on : R.drawable.ic_off);
        channel2Switch.setImageResource(channel2Open ? R.drawable.ic_on : R.drawable.ic_off);
    }

    /**
     * Observes the conflict LiveData: true shows the edit button and false hides it, but only
     * outside edit mode, where the button must stay hidden.
     */
    private void setEditButtonVisible(boolean visible) {
        if (!editMode) {
            editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null list is ignored, so the previous snapshot and grid stay. Otherwise the snapshot is
     * taken before display so later comparisons start from what the view model sent.
     */
    private void onPlantsChanged(List<BaseSystemPlant> plants) {
        if (plants == null) {
            return;
        }
        savedPlantsJson = JSON.toJSONString(plants);
        plantAdapter.setDataItems(plants);
    }

    private void onSplitChanged(List<BaseSystemPlant> plants) {
        if (plants == null) {
            return;
        }
        savedSplitJson = JSON.toJSONString(plants);
        splitAdapter.setDataItems(plants);
    }

    /**
     * Runs at the end of every drag. It clears both tip areas and zone highlights and gives the
     * next button back its enabled state, text and background, which the long-press handlers
     * change.
     */
    private void resetDropTargets() {
        splitTipText.setVisibility(View.GONE);
        plantTipText.setVisibility(View.GONE);
        splitTipBar.setVisibility(View.GONE);
        plantTipBar.setVisibility(View.GONE);
        mainDropZone.setBackgroundResource(R.drawable.md_drop_background);
        splitDropZone.setBackgroundResource(R.drawable.md_drop_background);
        nextButton.setEnabled(true);
        nextButton.setText(getString(R.string.msbgl_next));
        nextButton.setBackgroundResource(R.drawable.next_button_drawable);
    }

    /**
     * Converts both grids to id and type pairs before branching, so both branches work from the
     * on-screen order at the moment of leaving.
     */
    private void saveAndFinish(boolean finish) {
        List<Object> mainList = plantAdapter.getDataList();
        List<BasePlant> mainPlants = toBasePlants(mainList);
        List<Object> splitList = splitAdapter.getDataList();
        List<BasePlant> splitPlants = toBasePlants(splitList);
        // With finish set (title icon or back key) openType 2 closes at once. Otherwise it closes
        // only when both lists match their snapshots and the view model reports no other changes;
        // any difference triggers savePlantsAndTimers.
        if (openType == 2) {
            if (finish) {
                this.finish();
            } else {
                String mainJson = JSON.toJSONString(mainList);
                String splitJson = JSON.toJSONString(splitList);
                if (TextUtils.equals(savedPlantsJson, mainJson)
                        && TextUtils.equals(savedSplitJson, splitJson)
                        && !viewModel.hasChanges()) {
                    this.finish();
                } else {
                    viewModel.savePlantsAndTimers(mainPlants, splitPlants);
                }
            }
        } else {
            // The old JSON is read before the fields are overwritten below. hadOld is false on a
            // first save, so no config is cleared then.
            String oldMainJson = JSON.toJSONString(MSBGLUtils.getInstance().plants);
            String oldSplitJson = JSON.toJSONString(MSBGLUtils.getInstance().savedPlants);
            boolean hadOld = MSBGLUtils.getInstance().plants != null && MSBGLUtils.getInstance().savedPlants != null;
            MSBGLUtils.getInstance().plants = mainPlants;
            // Edit mode stores selectedIndex 1 and drops the split list, since all plants are in
            // the main list; this also makes initViews reopen in edit mode. Otherwise it stores -1
            // and the split list.
            if (editMode) {
                MSBGLUtils.getInstance().selectedIndex = 1;
                MSBGLUtils.getInstance().savedPlants = null;
            } else {
                MSBGLUtils.getInstance().selectedIndex = -1;
                MSBGLUtils.getInstance().savedPlants = splitPlants;
            }
            String mainJson = JSON.toJSONString(mainPlants);
            String splitJson = JSON.toJSONString(splitPlants);
            // The "old" JSON comes from the values stored before this assignment, and comparing it
            // with the new JSON decides whether plan and stage data are cleared.
            if (!editMode && hadOld) {
                if (!TextUtils.equals(oldMainJson, mainJson) || !TextUtils.equals(oldSplitJson, splitJson)) {
                    MSBGLUtils.getInstance().clearEnvironmentConfig();
                    MSBGLUtils.getInstance().resetIndexes();
                }
            }
            // Parses both JSON strings into fresh lists and concatenates them, e.g. main [A, B]
            // and split [C] become [A, B, C], which getSystemPlants turns into the shared
            // systemPlants list.
            List<BasePlant> allPlants = JSON.parseArray(mainJson, BasePlant.class);
            allPlants.addAll(JSON.parseArray(splitJson, BasePlant.class));
            MSBGLUtils.getInstance().systemPlants = MSBGLControlUtils.getInstance().getSystemPlants(allPlants);
            if (finish) {
                this.finish();
            }
        }
    }

    /**
     * Used when the long-pressed plant is the last one in its grid; resetDropTargets enables the
     * button again when the drag ends.
     */
    private void disableNextButton() {
        nextButton.setText(getString(R.string.next_step));
        nextButton.setBackgroundResource(R.drawable.bg_button_disabled);
        nextButton.setEnabled(false);
    }

    /**
     * Changes only text and background and leaves the enabled state as it was.
     */
    private void resetNextButton() {
        nextButton.setText(getString(R.string.next_step));
        nextButton.setBackgroundResource(R.drawable.bg_button_disabled);
    }

    private void showCancelEditDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msbgl_categories_exit_edit_hint))
                .setNegativeButton(getString(R.string.dialog_cancel),
                        (d, w) -> dismissCancelDialog(d, w))
                .setPositiveButton(R.string.dialog_confirm, (d, w) -> onConfirmCancel(d, w))
                .show()
                .show();
    }

    /**
     * The key joins the user id, the device uuid and "plant_split", so the hint shows once per
     * user and device.
     */
    private void showSplitHintDialog() {
        String key = String.format("%s%s%s",
                AccountRepository.getInstance().getUserId(),
                uuid,
                "plant_split");
        boolean shown = SharedPreferencesUtils.getInstance().getBoolean(key, false);
        if (shown) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msbgl_categories_plant_partition_hint))
                .setPositiveButton(R.string.mbase_go_it, (d, w) -> saveSplitHintShown(key, d, w))
                .show()
                .show();
    }

    private void showEditConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.mbase_text_tips))
                .setMessage(getString(R.string.msbgl_categories_enter_edit_hint))
                .setNegativeButton(getString(R.string.dialog_cancel),
                        (d, w) -> dismissEditDialog(d, w))
                .setPositiveButton(R.string.dialog_confirm, (d, w) -> onConfirmEdit(d, w))
                .show()
                .show();
    }

    /**
     * The snapshots are taken before merging so cancelling edit mode can bring back the old split.
     * The split items are appended to the main data list and the whole list goes through
     * getSystemPlants, e.g. main [A, B] and split [C] become one main grid built from [A, B, C]
     * and an empty split grid.
     */
    private void enterEditMode() {
        BGLDevice device = viewModel.getDeviceLive().getValue();
        if (device != null) {
            updateChannelViews(device);
        }
        List mainList = plantAdapter.getDataList();
        List splitList = splitAdapter.getDataList();
        savedPlantsJson = JSON.toJSONString(mainList);
        savedSplitJson = JSON.toJSONString(splitList);
        mainList.addAll(splitList);
        List<BasePlant> combined = toBasePlants(mainList);
        List<BaseSystemPlant> distributed = MSBGLControlUtils.getInstance().getSystemPlants(combined);
        plantAdapter.setDataItems(distributed);
        splitAdapter.clearAllData();
    }

    /**
     * Only openType 1 outside edit mode checks conflicts. Each grid is converted and resolved on
     * its own and both are passed to updateConflict, whose result drives the edit button through
     * the conflict LiveData.
     */
    private void publishPlants() {
        if (openType != 1 || editMode) {
            return;
        }
        List<Object> mainList = plantAdapter.getDataList();
        List<BasePlant> mainPlants = toBasePlants(mainList);
        List<BaseSystemPlant> leftPlants = MSBGLControlUtils.getInstance().getSystemPlants(mainPlants);
        List<Object> rightList = splitAdapter.getDataList();
        List<BasePlant> rightPlants = toBasePlants(rightList);
        List<BaseSystemPlant> rightSystemPlants = MSBGLControlUtils.getInstance().getSystemPlants(rightPlants);
        MSBGLCategorizationPlantsViewModel vm = viewModel;
        if (vm != null) {
            vm.updateConflict(leftPlants, rightSystemPlants);
        }
    }

    /**
     * Drops every entry with the given id from the main snapshot, and from the split snapshot when
     * one exists. This keeps the snapshots in step with plants deleted by dropping, so restoring
     * edit mode does not bring them back.
     */
    private void removePlantById(String plantId) {
        List<BasePlant> saved = JSON.parseArray(savedPlantsJson, BasePlant.class);
        Iterator<BasePlant> iterator = saved.iterator();
        while (iterator.hasNext()) {
            BasePlant plant = iterator.next();
            if (TextUtils.equals(plantId, plant.getId())) {
                iterator.remove();
            }
        }
        savedPlantsJson = JSON.toJSONString(saved);
        if (!TextUtils.isEmpty(savedSplitJson)) {
            List<BasePlant> splitSaved = JSON.parseArray(savedSplitJson, BasePlant.class);
            Iterator<BasePlant> iterator2 = splitSaved.iterator();
            while (iterator2.hasNext()) {
                BasePlant plant = iterator2.next();
                if (TextUtils.equals(plantId, plant.getId())) {
                    iterator2.remove();
                }
            }
            savedSplitJson = JSON.toJSONString(splitSaved);
        }
    }

    /**
     * Channel views are refreshed first so the switches match the device again after leaving edit
     * mode.
     */
    private void restorePlants() {
        BGLDevice device = viewModel.getDeviceLive().getValue();
        if (device != null) {
            updateChannelViews(device);
        }
        // With no split snapshot, the resolved main list goes to the view model's
        // distributePlants, which publishes the lists through its LiveData; otherwise both grids
        // are filled directly from their snapshots.
        if (TextUtils.isEmpty(savedSplitJson)) {
            List<BasePlant> saved = JSON.parseArray(savedPlantsJson, BasePlant.class);
            viewModel.distributePlants(MSBGLControlUtils.getInstance().getSystemPlants(saved));
            return;
        }
        List<BasePlant> mainSaved = JSON.parseArray(savedPlantsJson, BasePlant.class);
        plantAdapter.setDataItems(MSBGLControlUtils.getInstance().getSystemPlants(mainSaved));
        List<BasePlant> splitSaved = JSON.parseArray(savedSplitJson, BasePlant.class);
        splitAdapter.setDataItems(MSBGLControlUtils.getInstance().getSystemPlants(splitSaved));
    }

    /**
     * Keeps only BaseSystemPlant items and copies just their id and type into new BasePlant
     * objects; other items are skipped, and an empty input gives an empty list.
     */
    private List<BasePlant> toBasePlants(List<Object> list) {
        List<BasePlant> result = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof BaseSystemPlant) {
                BaseSystemPlant plant = (BaseSystemPlant) item;
                BasePlant basePlant = new BasePlant(plant.getId(), plant.getType());
                result.add(basePlant);
            }
        }
        return result;
    }

    /**
     * Views must already be bound because this method changes the title, drop card and buttons
     * before loading.
     */
    private void initViewModel() {
        if (openType == 2) {
            // For openType 2 the title's Save text calls onBackClick, which saves through the view
            // model. Hiding the drop card removes the delete target, matching the openType check
            // in onDragFinish.
            getTitleLayout().setRightTextWithColor(getString(R.string.save), R.color.white, this::onBackClick);
            dropCard.setVisibility(View.GONE);
            UnifiedControlConfig config = MSBGLControlUtils.getInstance().getUnifiedControlConfig(uuid);
            // A config with status 1 forces edit mode. In that case cancel and guide are hidden as
            // well, so the user cannot leave edit mode here.
            editMode = (config != null && config.getStatus() == 1);
            updateEditButtons();
            if (editMode) {
                cancelEditButton.setVisibility(View.GONE);
                guideButton.setVisibility(View.GONE);
            }
        } else {
            getTitleLayout().hideRightIcons();
            getTitleLayout().hideRightText();
            dropCard.setVisibility(View.VISIBLE);
            firstChannelName.setText(getString(R.string.msbgl_categories_mother));
            secondChannelName.setText(getString(R.string.msbgl_categories_son));
        }

        // Observers are registered before setDeviceUuid and loadPlants so the first results reach
        // the adapters, the channel views and the edit button.
        viewModel = new ViewModelProvider(this).get(MSBGLCategorizationPlantsViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::onFinishRequested);
        viewModel.getDeviceLive().observe(this, this::updateChannelViews);
        viewModel.getConflict().observe(this, this::setEditButtonVisible);
        viewModel.getLeftPlants().observe(this, this::onPlantsChanged);
        viewModel.getRightPlants().observe(this, this::onSplitChanged);
        viewModel.setDeviceUuid(uuid);
        viewModel.loadPlants(openType);
        showSplitHintDialog();
    }

    /**
     * The drag helper and its listener are created before the adapters because the long-press
     * handlers start drags through it and dispatchTouchEvent forwards every touch to it.
     */
    private void initRecyclers() {
        dragHelper = new ItemDragHelper(dragLayout);
        dragHelper.setOnItemDragListener(dragListener);
        plantsRecycler.post(this::adjustPlantsHeight);
        splitRecycler.post(this::adjustSplitHeight);
        int base = (int) getResources().getDimension(R.dimen.dp2);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        ((LinearLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        plantsRecycler.setLayoutManager(layoutManager);
        plantsRecycler.addItemDecoration(new GridDivider(2, base, plantsRecycler));
        plantsRecycler.setHasFixedSize(true);
        plantAdapter = new BaseItemAdapter(new ContentViewManager());
        plantsRecycler.setAdapter(plantAdapter);
        plantAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            protected void onItemLongClick(BaseViewHolder holder) {
                BaseSystemPlant plant = (BaseSystemPlant) holder.getItemData();
                List<Object> splitList = splitAdapter.getDataList();
                List<Object> plantList = plantAdapter.getDataList();
                boolean compatible = viewModel.isCompatible(plant, splitList);
                // A grid may not give up its last plant: with one item hasOtherPlants is false,
                // e.g. size 1 shows the full tip and disables the next button.
                boolean hasOtherPlants = plantList != null && plantList.size() != 1;
                if (!hasOtherPlants) {
                    plantTipBar.setVisibility(View.VISIBLE);
                    plantTipText.setText(getString(R.string.msbgl_categories_plant_array_full));
                    plantTipText.setVisibility(View.VISIBLE);
                }
                // When the plant is incompatible with the other grid and also the last one, this
                // text replaces the full text set above.
                if (!compatible) {
                    plantTipBar.setVisibility(View.VISIBLE);
                    plantTipText.setText(getString(R.string.msbgl_categories_plant_cannot_move));
                    plantTipText.setVisibility(View.VISIBLE);
                }
                mainDropZone.setBackgroundResource(R.drawable.md_drop_activate);
                if (!hasOtherPlants) {
                    disableNextButton();
                } else {
                    resetNextButton();
                }
                // Only a plant that fits the other grid and is not the last in its own may change
                // grids; the flag is stored on the item before the drag starts.
                updateItemChangeable(holder, compatible && hasOtherPlants);
            }
        });
        layoutManager = new GridLayoutManager(this, 3);
        ((LinearLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
        splitRecycler.setLayoutManager(layoutManager);
        splitRecycler.addItemDecoration(new GridDivider(2, base, splitRecycler));
        splitRecycler.setHasFixedSize(true);
        splitAdapter = new BaseItemAdapter(new ContentViewManager());
        splitRecycler.setAdapter(splitAdapter);
        splitAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            protected void onItemLongClick(BaseViewHolder holder) {
                BaseSystemPlant plant = (BaseSystemPlant) holder.getItemData();
                List<Object> plantList = plantAdapter.getDataList();
                List<Object> splitList = splitAdapter.getDataList();
                boolean compatible = viewModel.isCompatible(plant, plantList);
                // Mirrors the main-grid handler with the roles swapped: compatibility is checked
                // against the main grid, and the split grid's own size decides whether it is the
                // last plant.
                boolean hasOtherPlants = splitList != null && splitList.size() != 1;
                if (!hasOtherPlants) {
                    splitTipBar.setVisibility(View.VISIBLE);
                    splitTipText.setText(getString(R.string.msbgl_categories_plant_array_full));
                    splitTipText.setVisibility(View.VISIBLE);
                }
                if (!compatible) {
                    splitTipBar.setVisibility(View.VISIBLE);
                    splitTipText.setText(getString(R.string.msbgl_categories_plant_cannot_move));
                    splitTipText.setVisibility(View.VISIBLE);
                }
                splitDropZone.setBackgroundResource(R.drawable.md_drop_activate);
                if (!hasOtherPlants) {
                    disableNextButton();
                } else {
                    resetNextButton();
                }
                updateItemChangeable(holder, compatible && hasOtherPlants);
            }
        });
    }

    /**
     * The flag written here is what canChangeRecycler reads in onDragMoving, so it has to be set
     * before startDrag.
     */
    private void updateItemChangeable(BaseViewHolder holder, boolean changeable) {
        BaseSystemPlant plant = (BaseSystemPlant) holder.getItemData();
        plant.setCanChangeRecycler(changeable);
        holder.itemData = plant;
        dragHelper.startDrag(holder);
    }

    private void initViews() {
        // saveAndFinish stores selectedIndex 1 in edit mode and -1 otherwise, so a later visit
        // reopens in the same mode.
        editMode = MSBGLUtils.getInstance().selectedIndex != -1;
        getTitleLayout().setTitle(getString(R.string.msbgl_categories_current_plan));
        getTitleLayout().setRightIcon(R.drawable.ic_back, this::onSaveClick);
        dragLayout = findViewById(R.id.drag_layout);
        mainDropZone = findViewById(R.id.main_drop_zone);
        splitDropZone = findViewById(R.id.split_drop_zone);
        editButton = findViewById(R.id.edit_button);
        cancelEditButton = findViewById(R.id.cancel_edit_button);
        swapButton = findViewById(R.id.swap_button);
        plantsRecycler = findViewById(R.id.plants_recycler);
        splitRecycler = findViewById(R.id.split_recycler);
        channel1Switch = findViewById(R.id.channel1_switch);
        channel2Switch = findViewById(R.id.channel2_switch);
        firstChannelName = findViewById(R.id.first_channel_name);
        secondChannelName = findViewById(R.id.second_channel_name);
        splitTipText = findViewById(R.id.split_tip_text);
        plantTipText = findViewById(R.id.plant_tip_text);
        splitTipBar = findViewById(R.id.split_tip_bar);
        plantTipBar = findViewById(R.id.plant_tip_bar);
        dropCard = findViewById(R.id.drop_card);
        guideButton = findViewById(R.id.guide_icon);
        guideButton.setOnClickListener(this::onGuideClick);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this::onNextClick);
        editButton.setOnClickListener(this::onEditButtonClick);
        cancelEditButton.setOnClickListener(this::onCancelEditClick);
        swapButton.setOnClickListener(this::onSwapClick);
        channel1Switch.setOnClickListener(this::onChannel1Click);
        channel2Switch.setOnClickListener(this::onChannel2Click);
        // Runs before initRecyclers so the edit, cancel, swap and split zone visibility match the
        // starting mode before the grids are set up.
        updateEditButtons();
        initRecyclers();
    }

    /**
     * Order matters: initViewModel uses views and adapters that initViews creates, and it sets
     * editMode after initViews has set it.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msbgl_categorization_plants);
        initViews();
        initViewModel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag helper sees every touch first; when it consumes the event, normal dispatch to
        // the views is skipped. It depends on dragHelper, which initRecyclers creates during
        // initViews2.
        return dragHelper.onTouch(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Shared by the drag helper for both grids; dragItem, canChangeRecycler, currentRecyclerView
     * and removeItem come from the OnItemDragListener base.
     */
    private final OnItemDragListener dragListener = new OnItemDragListener() {

        @Override
        public void onDragMoving(float x, float y) {
            ItemData dragging = dragItem;
            // Items flagged as unable to change grids move without highlighting a zone. A point
            // outside both zones leaves the current highlights unchanged.
            if (dragging == null || !canChangeRecycler(dragging)) {
                return;
            }
            int touchX = (int) x;
            int touchY = (int) y;
            if (ViewUtils.isPointInView(mainDropZone, touchX, touchY)) {
                mainDropZone.setBackgroundResource(R.drawable.md_drop_activate);
                splitDropZone.setBackgroundResource(R.drawable.md_drop_background);
            } else if (ViewUtils.isPointInView(splitDropZone, touchX, touchY)) {
                splitDropZone.setBackgroundResource(R.drawable.md_drop_activate);
                mainDropZone.setBackgroundResource(R.drawable.md_drop_background);
            }
        }

        @Override
        public void onDragFinish(RecyclerView previous, int fromIndex, float x, float y) {
            // Dropping a plant onto the card removes it from its list
            if (openType != 1 || !ViewUtils.isPointInView(dropCard, (int) x, (int) y) || currentRecyclerView == null) {
                resetDropTargets();
                return;
            }
            ItemData dragging = dragItem;
            String plantId = "";
            if (dragging instanceof BaseSystemPlant) {
                plantId = ((BaseSystemPlant) dragging).getId();
            }
            BaseItemAdapter adapter = (BaseItemAdapter) currentRecyclerView.getAdapter();
            // Lists with zero or one item are left alone, so dropping never empties a grid, e.g.
            // size 1 skips removal. The loop does not stop at the first hit, so the last entry
            // with the id is the one used.
            if (adapter != null && adapter.getDataList() != null
                    && !adapter.getDataList().isEmpty() && adapter.getDataList().size() != 1
                    && !TextUtils.isEmpty(plantId)) {
                List<Object> list = adapter.getDataList();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof BaseSystemPlant
                            && TextUtils.equals(plantId, ((BaseSystemPlant) item).getId())) {
                        index = i;
                    }
                }
                // The item at the matched index is removed.
                if (index != -1) {
                    removeItem(currentRecyclerView, index);
                    removePlantById(plantId);
                }
            }
            // Repeats the same size and id checks for the grid the drag started from, removing by
            // fromIndex when the id is found there.
            adapter = (BaseItemAdapter) previous.getAdapter();
            if (adapter != null && adapter.getDataList() != null
                    && !adapter.getDataList().isEmpty() && adapter.getDataList().size() != 1
                    && !TextUtils.isEmpty(plantId)) {
                List<Object> list = adapter.getDataList();
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof BaseSystemPlant
                            && TextUtils.equals(plantId, ((BaseSystemPlant) item).getId())) {
                        index = i;
                    }
                }
                if (index != -1) {
                    removeItem(previous, fromIndex);
                    removePlantById(plantId);
                }
            }
            // Runs after the removals so the conflict check sees the lists left after deletion,
            // then the drop zones and next button are reset.
            publishPlants();
            resetDropTargets();
        }
    };

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme's primaryColor attribute to a resource id and then to a color, so the
        // title bar follows the active theme.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    @Override
    public void onBackPressed() {
        // Same path as the title icon: openType 2 closes without saving, while other types store
        // into MSBGLUtils before closing.
        saveAndFinish(true);
    }

    /**
     * Binds BaseSystemPlant items to the item_drag_plant layout for both grids. Being a static
     * nested class, it holds no reference to the activity.
     */
    private static class ContentViewManager extends BaseViewHolderManager<BaseSystemPlant> {

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_drag_plant;
        }

        @Override
        protected void onCreateViewHolder(@NonNull BaseViewHolder holder) {
            ConstraintLayout root = getView(holder.itemView, R.id.drag_layout);
            // The height is set in a post so the item root has a measured width.
            root.post(() -> adjustItemHeight(root));
        }

        private static void adjustItemHeight(ConstraintLayout root) {
            int width = root.getWidth();
            if (width < 0) {
                return;
            }
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // Makes each item slightly taller than wide, e.g. width 200 gives height 210.
            params.height = width * 105 / 100;
            root.setLayoutParams(params);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, BaseSystemPlant data) {
            View itemView = viewHolder.itemView;
            ImageView stateIcon = getView(itemView, R.id.iv_state);
            TextView plantName = getView(itemView, R.id.tv_plant_name);
            // Type 1 and type 2 are cast to SystemPlant and type 3 to CustomPlant. Type 1 hides
            // the state icon with INVISIBLE, so it still takes up space; any other type leaves the
            // name and icon visibility unchanged.
            if (data.getType() == 1) {
                plantName.setText(((SystemPlant) data).getName().getNameByLanguage());
                stateIcon.setVisibility(View.INVISIBLE);
            } else if (data.getType() == 3) {
                plantName.setText(((CustomPlant) data).getName());
                stateIcon.setVisibility(View.VISIBLE);
            } else if (data.getType() == 2) {
                plantName.setText(((SystemPlant) data).getName().getNameByLanguage());
                stateIcon.setVisibility(View.VISIBLE);
            }
            ShapeableImageView plantImage = getView(itemView, R.id.sm_plant);
            // Type 1 always shows a fixed image and type 3 without an image URL shows a default
            // one. Every other case loads getImg through DisplayImage with a placeholder.
            if (data.getType() == 1) {
                plantImage.setImageResource(R.drawable.checkedpic);
            } else if (data.getType() == 3
                    && TextUtils.isEmpty(data.getImg())) {
                plantImage.setImageResource(R.drawable.defaults);
            } else {
                DisplayImage.loadWithPlaceholderAlt(
                        itemView.getContext(),
                        data.getImg(),
                        plantImage,
                        R.drawable.plant_default);
            }
            // Preference 2 and 1 get their own state icons; any other value, including 0, gets the
            // third icon.
            if (data.getPreference() == 2) {
                stateIcon.setImageResource(R.drawable.p2_spec);
            } else if (data.getPreference() == 1) {
                stateIcon.setImageResource(R.drawable.p38);
            } else {
                stateIcon.setImageResource(R.drawable.p0);
            }
        }
    }
}
