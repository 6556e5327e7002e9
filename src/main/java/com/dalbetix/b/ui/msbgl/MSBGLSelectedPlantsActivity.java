/*
 * Lets the user pick plants for a device from a two-column grid loaded through
 * MSBGLSelectedPlantsViewModel, in one of two modes set by the intent's "type" extra. In mode 1
 * the selection is kept in the shared MSBGLUtils.systemPlants and the next button opens the
 * following setup screen. In mode 2 the screen starts from a passed-in list for one channel and,
 * on save, sends any change through the view model. plantList is the full loaded list and decides
 * what counts as selected; the adapter shows it, or a search-filtered subset, built from the same
 * item objects. Item clicks apply the rules between the type-1 entry and the rest, a selection cap
 * and, in mode 2, pairing checks, then refresh the summary bar and persist the selection.
 */
package com.dalbetix.b.ui.msbgl;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dalbetix.ViewUtils;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.dalbetix.theme.ThemeResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.StringUtils;
import com.mivira.framework.widget.GridDivider;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MSBGLSelectedPlantsActivity extends MBaseActivity2 {

    private MSBGLSelectedPlantsViewModel viewModel;
    private PlantAdapter plantAdapter;
    private EditText searchEdit;
    private ImageView clearSearchIcon;
    private TextView confirmText;
    private ImageView expandArrow;
    private TextView summaryText;
    private TextView nextButton;
    private ConstraintLayout guideLayout;
    private TextView guideDismissText;
    private Button guideButton;
    private ImageView guideImage;
    /**
     * Index of the next basic-guide image to show; showGuide reads it and then increments it, so
     * after the last image it equals guideStepCount.
     */
    private int guideStep = 0;

    private static final int MODE_BASIC = 1;

    private static final int MODE_CUSTOM = 2;

    /**
     * Number of basic-guide pages; guideImageIds must hold at least this many entries, since
     * showGuide indexes it with guideStep up to guideStepCount - 1.
     */
    private final int guideStepCount = 3;

    /** 指引模式1:基础;2:自定义 */
    private int guideMode = 1;

    private final int[] guideImageIds = {
            R.drawable.plant_guide_step1,
            R.drawable.plant_guide_step2,
            R.drawable.plant_guide_step3,
    };

    /**
     * 1 or 2, read from the "type" extra (default 1); it picks the buttons shown, the selection
     * cap, which guide appears and how the pairing checks run.
     */
    private int selectType;
    private int channel;
    /**
     * Full loaded plant list, and the list getSelectedPlants and the cap count read from; null
     * until the first load or creation fills it.
     */
    private List<BaseSystemPlant> plantList;
    /**
     * Plants to preselect when the list loads: the intent's list in mode 2, or a copy of the
     * shared systemPlants in mode 1 and after onResume.
     */
    private ArrayList<BasePlant> extraPlants;
    private String deviceUuid;
    /**
     * JSON of the list passed in mode 2, kept as the baseline saveAndFinish compares against to
     * decide whether a save request is needed.
     */
    private String originalJson = "";
    private SmartRefreshLayout refreshLayout;
    private MSBGLSelectPlantDialogFragment selectPlantDialog;

    private ActivityResultLauncher<CustomPlant> editPlantLauncher;
    private ActivityResultLauncher<CustomPlant> createPlantLauncher;

    /**
     * Upper bound on selected non-type-1 plants, checked in onPlantItemClick; initData sets it to
     * 6 in mode 1 and 5 in mode 2.
     */
    private int maxSelectCount = 6;

    private void initViews() {
        LinearLayout headerLayout = findViewById(R.id.titleLayout);
        // 标题栏下移状态栏高度
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) headerLayout.getLayoutParams();
        // Pushes the title bar below the status bar, one pixel short of its full height.
        lp.setMargins(0, ViewUtils.getStatusBarHeight(this) - 1, 0, 0);
        headerLayout.setLayoutParams(lp);
        ConstraintLayout rootLayout = findViewById(R.id.searchLayout);
        // Bottom padding keeps the content above the navigation bar.
        rootLayout.setPadding(0, 0, 0, ViewUtils.getNavigationBarHeight(this));
        TextView titleText = findViewById(R.id.nameTitleTv);
        titleText.setText(getString(R.string.selected_plants_title));
        summaryText = findViewById(R.id.btnLayout);
        nextButton = findViewById(R.id.nextBtn);
        searchEdit = findViewById(R.id.etSearch);
        clearSearchIcon = findViewById(R.id.ivClear);
        ImageView confirmButton = findViewById(R.id.ivBack);
        confirmText = findViewById(R.id.rightBtn);
        expandArrow = findViewById(R.id.imgExapndIndicator);
        ConstraintLayout expandLayout = findViewById(R.id.clMainLayout);
        guideLayout = findViewById(R.id.clGuideLayout);
        guideDismissText = findViewById(R.id.tvGuideToClickDismiss);
        guideButton = findViewById(R.id.guideToBtn);
        guideImage = findViewById(R.id.guideImg);
        // The empty listener makes the guide overlay consume taps so they do not reach the list
        // beneath it.
        guideLayout.setOnClickListener(v ->  {
            //拦截事件
        });

        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        guideDismissText.setOnClickListener(v -> onGuideDismissClick(v));

        confirmText.setOnClickListener(v -> onSaveClick(v));

        // Posted so it runs after the first layout pass; -1 is MATCH_PARENT for both width and
        // height.
        guideImage.post(() -> {
            ViewGroup.MarginLayoutParams lp2 = (ConstraintLayout.LayoutParams) guideImage.getLayoutParams();
            lp2.width = -1;
            lp2.height = -1;
            guideImage.setLayoutParams(lp2);
        });

        guideButton.setOnClickListener(v -> onGuideNextClick(v));

        refreshLayout = findViewById(R.id.spotChooseRefresh);
        RecyclerView plantRecycler = findViewById(R.id.plantRecycler);
        ImageView helpButton = findViewById(R.id.questionBtn);
        helpButton.setOnClickListener(v -> onGuideHelpClick(v));
        GridLayoutManager gridLayout = new GridLayoutManager(this, 2);
        gridLayout.setOrientation(RecyclerView.VERTICAL);
        plantRecycler.setLayoutManager(gridLayout);
        int spacing = (int) this.getResources().getDimension(R.dimen.dp_18);
        plantRecycler.addItemDecoration(new GridDivider(2, spacing, plantRecycler));
        plantRecycler.setHasFixedSize(true);
        // Any change in scroll state while the search box has focus hides the keyboard and drops
        // the focus.
        plantRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (searchEdit.isFocused()) {
                    hideKeyboard();
                    searchEdit.clearFocus();
                }
            }
        });
        plantAdapter = new PlantAdapter(R.layout.item_msbgl_selected_plant, this);
        // Binding the adapter to the RecyclerView lets it find its views, for example for the
        // empty view.
        plantAdapter.bindToRecyclerView(plantRecycler);
        plantRecycler.setAdapter(plantAdapter);
        plantAdapter.setOnItemClickListener((adapter, view, position) -> onPlantItemClick(adapter, view, position));

        plantAdapter.setOnItemChildClickListener((adapter, view, position) -> onPlantChildClick(adapter, view, position));

        searchEdit.addTextChangedListener(searchWatcher);

        clearSearchIcon.setOnClickListener(v -> onClearSearchClick(v));

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshLoad(refreshLayout));
        expandLayout.setOnClickListener(v -> onExpandClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));

        // Both launchers use the same contract: create passes null, edit passes the plant. The
        // Activity Result API requires registering before the activity is started, which is why
        // this is done during view setup.
        createPlantLauncher = registerForActivityResult(new StartCreateCustomContact(), plant -> onPlantCreated(plantRecycler, plant));

        editPlantLauncher = registerForActivityResult(new StartCreateCustomContact(), plant -> onPlantEdited(plant));
    }

    private void initData() {
        // The extras read here use the keys that getStartIntent writes.
        deviceUuid = getIntent().getStringExtra("uuid");
        selectType = getIntent().getIntExtra("type", 1);

        // Mode 2 shows the save text instead of the next button and caps the selection at 5. It
        // also keeps a JSON copy of the incoming list so an unchanged selection can finish without
        // a request.
        if (selectType == 2) {
            channel = getIntent().getIntExtra("channel", 1);
            confirmText.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            extraPlants = (ArrayList<BasePlant>) getIntent().getSerializableExtra("EXTRA_DATA");
            originalJson = JSON.toJSONString(extraPlants);
            maxSelectCount = 5;
        } else {
            confirmText.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            // Mode 1 preselects from whatever an earlier screen left in the shared systemPlants;
            // with none, extraPlants stays null and nothing is preselected.
            if (MSBGLUtils.getInstance().systemPlants != null && !MSBGLUtils.getInstance().systemPlants.isEmpty()) {
                extraPlants = new ArrayList<>(MSBGLUtils.getInstance().systemPlants);
            }
            maxSelectCount = 6;
        }

        // The view model and its observers are set up before autoRefresh. The refresh listener
        // calls reloadSelectedPlants, and its result comes back through getSelectedPlants into
        // onPlantsLoaded.
        viewModel = new ViewModelProvider(this).get(MSBGLSelectedPlantsViewModel.class);

        viewModel.getProgressLiveData().observe(this, b -> onLoadingChanged(b));
        viewModel.getMessageLiveData().observe(this, str -> showToast(str));
        viewModel.getCompleteLiveData().observe(this, aBoolean -> onFinishRequested(aBoolean));
        viewModel.getLoadingState().observe(this, b -> finishRefresh(b));
        viewModel.getSelectedPlants().observe(this, list -> onPlantsLoaded(list));
        refreshLayout.autoRefresh();

        showGuide();
    }

    private void onLoadingChanged(Boolean b) {
        if (b) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onFinishRequested(Boolean b) {
        if (b) {
            finish();
        }
    }

    /**
     * Bound to the back icon. Mode 1 writes the current selection to the shared systemPlants
     * before closing; mode 2 closes without saving anything.
     */
    private void onConfirmClick(View v) {
        if (selectType == 1) {
            MSBGLUtils.getInstance().systemPlants = getSelectedPlants();
        }
        finish();
    }

    private void onNextClick(View v) {
        openAddPlant();
    }

    /**
     * Runs for both the grid's add flow and the empty view's add button. A null result, or a plant
     * without an id, means nothing was created.
     */
    private void onPlantCreated(RecyclerView plantRecycler, CustomPlant plant) {
        if (plant != null && !TextUtils.isEmpty(plant.getId())) {
            showCustomGuide();
            // Clearing the search makes the watcher rebuild the adapter from plantList, so the new
            // plant is appended to the full list rather than to a filtered one.
            searchEdit.setText("");
            new Handler().postDelayed(() -> {
                // In mode 2 the new plant starts disabled when MSBGLUtils reports it as paired
                // with the current selection.
                if (selectType == 2){
                    List<BaseSystemPlant> list = getSelectedPlants();
                    boolean enable = !MSBGLUtils.getInstance().hasPairedPlant(plant, list);
                    plant.setEnable(enable);
                }
                if (plantList == null) {
                    plantList = new ArrayList<>();
                }
                plantList.add(plant);
                // The adapter gets a fresh copy of plantList, which now ends with the new plant;
                // that is why the scroll below targets the last position.
                plantAdapter.setNewData(new ArrayList<>(plantList));
                updateSummary();
                // The plant is also added to the repository's shared list, so it stays present
                // when the list is next served from there.
                MSBGLPlantRepository.getInstance().getPlantList().add(plant);
                plantRecycler.scrollToPosition(plantAdapter.getItemCount() - 1);
            }, 200);
        }
    }

    /**
     * A null result means the edit screen was left without a result.
     */
    private void onPlantEdited(CustomPlant plant) {
        if (plant == null) {
            return;
        }
        //删除情况下
        if (TextUtils.equals("INVALID", plant.getState())) {
            // Only the first entry whose id matches is removed.
            Iterator<BaseSystemPlant> iterator = plantList.iterator();
            while (iterator.hasNext()) {
                BaseSystemPlant baseSystemPlant = iterator.next();
                if (TextUtils.equals(baseSystemPlant.getId(), plant.getId())) {
                    iterator.remove();
                    break;
                }
            }
            plantAdapter.setNewData(new ArrayList<>(plantList));
        } else {
            for (int i = 0; i < plantList.size(); i++) {
                BaseSystemPlant baseSystemPlant = plantList.get(i);
                if (TextUtils.equals(baseSystemPlant.getId(), plant.getId())) {
                    // In the non-deleted case, the returned object replaces the first entry with a
                    // matching id, so the list now holds the edited copy.
                    plantList.set(i, plant);
                    break;
                }
            }
            plantAdapter.setNewData(new ArrayList<>(plantList));
        }
        // Any edit or deletion drops the cached indexes, plants and environment config, then
        // stores the current selection again.
        clearCachedSelection();
        persistSelection();
    }

    private void onGuideDismissClick(View v) {
        saveGuideShown();
    }

    private void onSaveClick(View v) {
        saveAndFinish();
    }

    /**
     * In custom mode the button only closes the custom guide. In basic mode it advances through
     * the pages, for example: step 1 shows page 2 (2/3), step 2 shows page 3 (3/3), and step 3
     * equals guideStepCount, so the next tap stores the flag and hides the overlay.
     */
    private void onGuideNextClick(View v) {
        if (guideMode == MODE_CUSTOM) {
            saveCustomGuideShown();
        }
        else if (guideMode == MODE_BASIC) {
            if (guideStep == guideStepCount) {
                saveGuideShown();
            } else {
                showGuide();
            }
        }
    }

    private void onGuideHelpClick(View v) {
        startActivity(MSBGLChoosePlantsGuideActivity.createIntent(this));
    }

    private void onClearSearchClick(View v) {
        searchEdit.setText("");
    }

    private void onRefreshLoad(RefreshLayout refreshLayout) {
        viewModel.reloadSelectedPlants();
    }

    private void onExpandClick(View v) {
        // The arrow is only visible when the selection holds a non-default plant (see
        // updateSummary), so taps on the bar do nothing otherwise.
        if (expandArrow.getVisibility() != View.VISIBLE) {
            return;
        }
        // Toggles the selected-plants dialog; the arrow turns 180 degrees while it is open and
        // back to 0 when it closes.
        if (selectPlantDialog != null && selectPlantDialog.isVisible()) {
            selectPlantDialog.dismiss();
            expandArrow.animate().setDuration(200).rotation(0).start();
        } else {
            showSelectPlantDialog();
            expandArrow.animate().setDuration(200).rotation(180).start();
        }
    }

    private void onEmptyAddClick(View v) {
        searchEdit.clearFocus();
        // A null input makes the contract open the create screen in mode 1.
        createPlantLauncher.launch(null);
    }

    private static void dismissLimitDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissCannotRemoveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDuplicateDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onConfirmDefaultSelection(DialogInterface dialog, int which) {
        selectDefaultPlants();
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * An empty or null load keeps what is on screen. If the adapter has items, their selection
     * flags are copied back onto plantList by id; otherwise the empty view is shown.
     */
    private void onPlantsLoaded(List<BaseSystemPlant> baseSystemPlants) {
        if (baseSystemPlants == null || baseSystemPlants.isEmpty()) {
            if (plantAdapter.getData().isEmpty()) {
                showEmptyView();
            }
            else {
                updateSelection(plantList, plantAdapter.getData());
            }
        } else {
            if (extraPlants != null && !extraPlants.isEmpty()) {
                // When the preselection is just the type-1 entry, every type-1 item is selected
                // and every other item is deselected and disabled.
                if (extraPlants.size() == 1 && extraPlants.get(0).getType() == 1) {
                    //如果仅仅选择DefaultPlant，将其它设置为不可热插拔
                    for (BaseSystemPlant spot : baseSystemPlants) {
                        if (spot.getType() == 1) {
                            spot.setSelected(true);
                            spot.setEnable(true);
                        } else {
                            spot.setSelected(false);
                            spot.setEnable(false);
                        }
                    }
                } else {
                    // Otherwise, items whose id appears in extraPlants are selected, and each item
                    // is enabled only if MSBGLUtils reports no pairing with extraPlants converted
                    // to system plants.
                    List<BaseSystemPlant> systemPlants = MSBGLControlUtils.getInstance().getSystemPlants(extraPlants);
                    for (BaseSystemPlant spot : baseSystemPlants) {
                        for (BasePlant plant : extraPlants) {
                            if (TextUtils.equals(spot.getId(), plant.getId())) {
                                spot.setSelected(true);
                            }
                            spot.setEnable(!MSBGLUtils.getInstance().hasPairedPlant(spot, systemPlants));
                        }
                    }
                }
            }
            // updateSelection then copies the adapter's current flags onto the loaded items by id.
            // On the first load the adapter is empty, so the preselection stands; on a
            // pull-to-refresh, selections made on screen win for ids present in both lists.
            updateSelection(baseSystemPlants, plantAdapter.getData());
            updateSummary();
        }
    }

    private void onPlantChildClick(BaseQuickAdapter<BaseSystemPlant, BaseViewHolder> adapter, View view, int position) {
        // Only custom plants get an edit button, and the instanceof check keeps the cast from
        // failing on any other item.
        if (view.getId() == R.id.btn_edit && plantAdapter.getItem(position) instanceof CustomPlant) {
            CustomPlant plant = (CustomPlant) plantAdapter.getItem(position);
            editPlantLauncher.launch(plant);
        }
    }

    private void onPlantItemClick(BaseQuickAdapter<BaseSystemPlant, BaseViewHolder> adapter, View view, int position) {
        // Clicks that come too close together are ignored.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        List<BaseSystemPlant> datas = plantAdapter.getData();
        BaseSystemPlant spot = datas.get(position);
        //判断热插拔
        List<BaseSystemPlant> selectedPlants = getSelectedPlants();
        if (selectType == 2) {
            // In mode 2 the last selected plant cannot be deselected, and a plant reported as
            // paired with the current selection cannot be picked.
            if (selectedPlants.size() == 1 && spot.isSelected()) {
                showCannotRemoveDialog();
                return;
            }

            if (MSBGLUtils.getInstance().hasPairedPlant(spot, selectedPlants)) {
                showDuplicateDialog();
                return;
            }
        }

        // Picking the type-1 entry while other enabled plants are selected asks for confirmation
        // first, because selectDefaultPlants deselects and disables all the others.
        if (spot.getType() == 1) {
            if (!spot.isSelected()) {
                //判断是否有选择其它spots
                boolean isInvolvedWithOtherSpots = false;
                for (BaseSystemPlant baseSystemPlant : datas) {
                    if (baseSystemPlant.getType() == 1) {
                        continue;
                    }
                    if (baseSystemPlant.isEnable() && baseSystemPlant.isSelected()) {
                        isInvolvedWithOtherSpots = true;
                        break;
                    }
                }
                if (isInvolvedWithOtherSpots) {
                    showDeleteConfirmDialog();
                } else {
                    selectDefaultPlants();
                }
            } else {
                // Deselecting the type-1 entry clears every selection and re-enables every item.
                for (BaseSystemPlant baseSystemPlant : datas) {
                    baseSystemPlant.setEnable(true);
                    baseSystemPlant.setSelected(false);
                }
                plantAdapter.setNewData(datas);
            }
        } else {
            //判断选择数量超出上限为maxSelectCount
            int systemPlants = 0;
            // The count runs over plantList, not the adapter data, so plants hidden by an active
            // search still count toward the cap. For example, with the cap at 5 and 5 already
            // selected, an unselected plant shows the limit dialog, but a selected one can still
            // be deselected.
            for (BaseSystemPlant baseSystemPlant : plantList) {
                if (baseSystemPlant.isSelected()) {
                    systemPlants++;
                }
            }
            if (systemPlants >= maxSelectCount && !spot.isSelected()) {
                showLimitDialog();
                return;
            }
            // Selecting any other plant re-enables all items, deselects the type-1 entry and
            // toggles the clicked id. In mode 2 it then disables items paired with the pre-click
            // selection.
            for (BaseSystemPlant baseSystemPlant : datas) {
                baseSystemPlant.setEnable(true);
                if (baseSystemPlant.getType() == 1) {
                    baseSystemPlant.setSelected(false);
                }
                if (TextUtils.equals(baseSystemPlant.getId(), spot.getId())) {
                    baseSystemPlant.setSelected(!baseSystemPlant.isSelected());
                }
                baseSystemPlant.isSelected();
                // 根据选中的反推不可选
                if (selectType == 2) {
                    baseSystemPlant.setEnable(!MSBGLUtils.getInstance().hasPairedPlant(baseSystemPlant, selectedPlants));
                }
            }
            plantAdapter.setNewData(datas);
        }
        // The flags were changed on objects shared with plantList, so the summary and the stored
        // selection pick them up.
        updateSummary();
        persistSelection();
    }

    /**
     * Both flags are stored per account, keyed by the account guid followed by a fixed suffix, so
     * each account sees each guide once.
     */
    private void saveCustomGuideShown() {
        String guid = AccountRepository.getInstance().getGuid();
        String key = String.format("%s%s", guid, "plant_custom_guide");
        SharedPreferencesUtils.getInstance().put(key, Boolean.TRUE);
        guideLayout.setVisibility(View.GONE);
    }

    private void saveGuideShown() {
        String guid = AccountRepository.getInstance().getGuid();
        String key = String.format("%s%s", guid, "plant_guide");
        SharedPreferencesUtils.getInstance().put(key, Boolean.TRUE);
        guideLayout.setVisibility(View.GONE);
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Filtering rebuilds the grid from plantList on each edit. Custom plants match on their
        // name; system plants match on their localized name or common name, ignoring case. Plants
        // of any other class never match.
        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            if (!keyword.isEmpty()) {
                clearSearchIcon.setVisibility(View.VISIBLE);
                if (plantList == null || plantList.isEmpty()) {
                    showEmptyView();
                } else {
                    List<BaseSystemPlant> filtered = new ArrayList<>();
                    for (BaseSystemPlant plant : plantList) {
                        if (plant instanceof CustomPlant) {
                            CustomPlant customPlant = (CustomPlant) plant;
                            if (MSBGLUtils.getInstance().containsIgnoreCase(customPlant.getName(), keyword)) {
                                filtered.add(plant);
                            }
                        }
                        else if (plant instanceof SystemPlant) {
                            SystemPlant systemPlant = (SystemPlant) plant;
                            if ((systemPlant.getName() != null && systemPlant.getName().getNameByLanguage() != null && MSBGLUtils.getInstance().containsIgnoreCase(systemPlant.getName().getNameByLanguage(), keyword))
                                || (systemPlant.getCommonName() != null && systemPlant.getCommonName().getNameByLanguage() != null && MSBGLUtils.getInstance().containsIgnoreCase(systemPlant.getCommonName().getNameByLanguage(), keyword))) {
                                filtered.add(plant);
                            }
                        }
                    }
                    // The filtered list holds the same objects as plantList, so selecting during a
                    // search updates the full list too.
                    if (!filtered.isEmpty()) {
                        plantAdapter.isUseEmpty(false);
                        plantAdapter.setNewData(filtered);
                    } else {
                        showEmptyView();
                    }
                }
            } else {
                // An empty keyword turns the empty view off, hides the clear icon and shows a
                // fresh copy of the full list again.
                plantAdapter.isUseEmpty(false);
                clearSearchIcon.setVisibility(View.INVISIBLE);
                if (plantList != null) {
                    plantAdapter.setNewData(new ArrayList<>(plantList));
                }
            }
        }
    };

    /**
     * Grid cell binding: types 1 and 2 are read as SystemPlant and type 3 as CustomPlant. The edit
     * button is shown only for type 3 and the preference badge only for types 2 and 3.
     */
    private static class PlantAdapter extends BaseQuickAdapter<BaseSystemPlant, BaseViewHolder> {

        private final Context context;

        public PlantAdapter(int layoutResId, Context context) {
            super(layoutResId, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, BaseSystemPlant item) {
            LinearLayout editPlant = helper.getView(R.id.btn_edit);
            ImageView preferenceIv = helper.getView(R.id.iv_class);
            ConstraintLayout mainLayout = helper.getView(R.id.clMainLayout);
            if (item.getType() == 1) {
                helper.setText(R.id.tv_name, ((SystemPlant) item).getName().getNameByLanguage());
                editPlant.setVisibility(View.INVISIBLE);
                preferenceIv.setVisibility(View.INVISIBLE);
            } else if (item.getType() == 3) {
                helper.setText(R.id.tv_name, ((CustomPlant) item).getName());
                editPlant.setVisibility(View.VISIBLE);
                preferenceIv.setVisibility(View.VISIBLE);
            } else if (item.getType() == 2) {
                helper.setText(R.id.tv_name, ((SystemPlant) item).getName().getNameByLanguage());
                editPlant.setVisibility(View.INVISIBLE);
                preferenceIv.setVisibility(View.VISIBLE);
            }
            ShapeableImageView imgView = helper.getView(R.id.iv_plant);
            // The adapter position is stored as a tag on the image view. When the asynchronous
            // load finishes, its drawable is applied only if the view still carries the same
            // position, so a recycled cell does not show another row's image.
            int position = helper.getAbsoluteAdapterPosition();
            imgView.setTag(R.id.imgUrl, position);
            //图片和角标设置
            if (item.getType() == 1) {
                imgView.setImageResource(R.drawable.plant_default);
            } else if (item.getType() == 3 && TextUtils.isEmpty(item.getImg())) {
                imgView.setImageResource(R.drawable.plant_placeholder);
            } else {
                Glide.with(context).load(item.getImg()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (position == (int) imgView.getTag(R.id.imgUrl)) {
                            imgView.setImageDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Both a failed load and a cleared load leave the failure image in place.
                        imgView.setImageResource(R.drawable.plant_load_failed);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        imgView.setImageResource(R.drawable.plant_load_failed);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }
                });
            }
            // Preference 1 shows the high badge, 2 the medium badge and any other value the
            // neutral badge.
            if (item.getPreference() == 2) {
                helper.setImageResource(R.id.iv_class, R.drawable.ic_plant_class_medium);
            } else if (item.getPreference() == 1) {
                helper.setImageResource(R.id.iv_class, R.drawable.ic_plant_class_high);
            } else {
                helper.setImageResource(R.id.iv_class, R.drawable.ic_plant_class_neutral);
            }
            // Disabled items get an overlay, and selection is shown through the cell's selected
            // state.
            helper.setVisible(R.id.ivDisable, !item.isEnable());
            mainLayout.setSelected(item.isSelected());
            // Registers the edit button for child clicks, which reach onPlantChildClick.
            helper.addOnClickListener(R.id.btn_edit);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Builds a new list of the selected entries in plantList, including any hidden by a search; it
     * returns an empty list before the first load.
     */
    private ArrayList<BaseSystemPlant> getSelectedPlants() {
        ArrayList<BaseSystemPlant> selectedPlants = new ArrayList<>();
        if (plantList == null) {
            return selectedPlants;
        }
        for (BaseSystemPlant p : plantList) {
            if (p.isSelected()) {
                selectedPlants.add(p);
            }
        }
        return selectedPlants;
    }

    /**
     * Maps a null input to the create screen in mode 1 and a plant to the edit screen in mode 2,
     * passing selectType along. The result is the plant under "EXTRA_DATA", or null when the
     * screen was not closed with RESULT_OK and data.
     */
    private class StartCreateCustomContact extends ActivityResultContract<CustomPlant, CustomPlant> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, CustomPlant customPlant) {
            Intent intent;
            if (customPlant == null) {
                intent = MSBGLCreateCustomPlantActivity.newIntent(context, 1, null, selectType);
            } else {
                intent = MSBGLCreateCustomPlantActivity.newIntent(context, 2, customPlant, selectType);
            }
            return intent;
        }

        @Override
        public CustomPlant parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != RESULT_OK || intent == null) {
                return null;
            }
            return (CustomPlant) intent.getSerializableExtra("EXTRA_DATA");
        }
    }

    /**
     * Writes the extras initData reads; channel and the list are used only in mode 2.
     */
    public static Intent getStartIntent(Context context, int type, ArrayList<BasePlant> baseSystemPlant, String deviceUuid, int channel) {
        Intent intent = new Intent(context, MSBGLSelectedPlantsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("EXTRA_DATA", baseSystemPlant);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("channel", channel);
        return intent;
    }

    private void showEmptyView() {
        // The empty view is inflated once and reused. Replacing the data with an empty list is
        // what makes it appear.
        if (plantAdapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(MSBGLSelectedPlantsActivity.this).inflate(R.layout.empty_msbgl_selected_plants, null, false);
            emptyView.findViewById(R.id.addBtn).setOnClickListener(v -> onEmptyAddClick(v));
            plantAdapter.setEmptyView(emptyView);
        }
        plantAdapter.isUseEmpty(true);
        plantAdapter.replaceData(new ArrayList<>());
    }

    private void showLimitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.plant_limit_reached))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissLimitDialog(dialog, which))
                .show();
    }

    private void showCannotRemoveDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.plant_cannot_remove))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissCannotRemoveDialog(dialog, which))
                .show();
    }

    private void showDuplicateDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.plant_already_selected))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissDuplicateDialog(dialog, which))
                .show();
    }

    /**
     * Does nothing when nothing is selected. The dialog lists the current selection and reports
     * back which plants to drop, or asks to go on to the next step.
     */
    private void showSelectPlantDialog() {
        ArrayList<BaseSystemPlant> selectedSpots = getSelectedPlants();
        if (selectedSpots.size() == 0) {
            return;
        }
        selectPlantDialog = MSBGLSelectPlantDialogFragment.newInstance(getString(R.string.select_plants), selectType, selectedSpots);
        selectPlantDialog.setEditPlantListener(new MSBGLSelectPlantDialogFragment.EditPlantInterface() {
            @Override
            public void onPlantsChosen(List<BaseSystemPlant> baseSystemPlants) {
                expandArrow.animate().setDuration(200).rotation(0).start();
                // Plants returned by the dialog are deselected by id in plantList. The adapter's
                // own list, made of the same objects, is then re-set to redraw the cells, and the
                // result is summarized and stored.
                if (baseSystemPlants.size() > 0) {
                    List<BaseSystemPlant> datas = plantAdapter.getData();
                    for (BaseSystemPlant baseSystemPlant : plantList) {
                        Iterator<BaseSystemPlant> iterator = baseSystemPlants.iterator();
                        while (iterator.hasNext()) {
                            BasePlant plant = iterator.next();
                            if (TextUtils.equals(baseSystemPlant.getId(), plant.getId())) {
                                baseSystemPlant.setSelected(false);
                            }
                        }
                    }
                    plantAdapter.setNewData(datas);
                    updateSummary();
                    persistSelection();
                }
            }

            @Override
            public void next() {
                expandArrow.animate().setDuration(200).rotation(0).start();
                openAddPlant();
            }
        });
        selectPlantDialog.show(getSupportFragmentManager(), "MSBGLSelectPlantDialogFragment");
    }

    /**
     * Only mode 1 shows the basic guide, and only while the per-account flag is unset. Each call
     * shows the page at guideStep, labels the button with the 1-based page and the total, then
     * advances guideStep.
     */
    private void showGuide() {
        if (this.selectType == 1) {
            String guid = AccountRepository.getInstance().getGuid();
            String key = String.format("%s%s", guid, "plant_guide");
            boolean shown = (boolean) SharedPreferencesUtils.getInstance().get(key, Boolean.FALSE);
            if (!shown) {
                guideMode = MODE_BASIC;
                guideLayout.setVisibility(View.VISIBLE);
                guideDismissText.setVisibility(View.VISIBLE);
                guideImage.setImageResource(guideImageIds[guideStep]);
                guideButton.setText(String.format("%s(%s/%s)", getString(R.string.guide_next), String.valueOf(guideStep + 1), String.valueOf(guideStepCount)));
                guideStep++;
            }
        }
    }

    /**
     * Confirming switches the selection to the type-1 entry alone; cancelling leaves it as it was.
     */
    private void showDeleteConfirmDialog() {
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.plant_use_default_format), getString(R.string.default_setting)))
                .setPositiveButton(R.string.confirm_button, (dialog, which) -> onConfirmDefaultSelection(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDeleteDialog(dialog, which))
                .show();
    }

    /**
     * The loading flag is ignored; any update ends the pull-to-refresh animation.
     */
    private void finishRefresh(boolean b) {
        refreshLayout.finishRefresh();
    }

    /**
     * Shown after a custom plant is created, once per account. The dismiss text is hidden, so the
     * button, which stores the custom flag, is the only way to close it.
     */
    private void showCustomGuide() {
        String guid = AccountRepository.getInstance().getGuid();
        String key = String.format("%s%s", guid, "plant_custom_guide");
        boolean shown = (boolean) SharedPreferencesUtils.getInstance().get(key, Boolean.FALSE);
        if (!shown) {
            guideMode = MODE_CUSTOM;
            guideLayout.setVisibility(View.VISIBLE);
            guideDismissText.setVisibility(View.INVISIBLE);
            guideImage.setImageResource(R.drawable.plant_guide_done);
            guideButton.setText(getString(R.string.guide_next));
        }
    }

    /**
     * Drops the cached indexes, plant data and environment config held by MSBGLUtils.
     */
    private void clearCachedSelection() {
        MSBGLUtils.getInstance().resetIndexes();
        MSBGLUtils.getInstance().clearPlants();
        MSBGLUtils.getInstance().clearEnvironmentConfig();
    }

    /**
     * Copies the selection flag of each item in datas onto the item with the same id in
     * baseSystemPlants. isDefaultSelect ends up as the flag of the last type-1 item in datas; when
     * it is true, every unselected loaded item is disabled.
     */
    private void updateSelection(List<BaseSystemPlant> baseSystemPlants, List<BaseSystemPlant> datas) {
        boolean isDefaultSelect = false;
        for (BaseSystemPlant data : datas) {
            if (data.getType() == 1) {
                isDefaultSelect = data.isSelected();
            }
            for (BaseSystemPlant item : baseSystemPlants) {
                if (TextUtils.equals(data.getId(), item.getId())) {
                    item.setSelected(data.isSelected());
                }
            }
        }
        if (isDefaultSelect) {
            for (BaseSystemPlant item : baseSystemPlants) {
                if (!item.isSelected()) {
                    item.setEnable(false);
                }
            }
        }
        // plantList and the adapter's list are copies holding the same item objects: the loaded
        // list is the repository's own, which the empty search view clears in place. The search
        // filter rebuilds views from plantList, and selection flags set through adapter items
        // show up here as well.
        plantList = new ArrayList<>(baseSystemPlants);
        plantAdapter.setNewData(new ArrayList<>(baseSystemPlants));
    }

    /**
     * The summary reflects the selection in plantList. With none selected, the next button is
     * disabled and the arrow hidden. With only the type-1 entry selected, it shows the default
     * text with the arrow hidden. Otherwise it shows the count highlighted, for example "3" for
     * three plants, with the arrow visible.
     */
    private void updateSummary() {
        List<BaseSystemPlant> selectedSpots = getSelectedPlants();
        if (selectedSpots.isEmpty()) {
            summaryText.setText(getString(R.string.no_plants_selected));
            expandArrow.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        } else if (selectedSpots.size() == 1) {
            if (selectedSpots.get(0).getType() == 1) {
                summaryText.setText(StringUtils.highlight(String.format(getString(R.string.plants_using_default_format), getString(R.string.default_setting)), getString(R.string.default_setting), getResources().getColor(R.color.ColorConstant_FFA82D, getTheme())));
                expandArrow.setVisibility(View.INVISIBLE);
            } else {
                summaryText.setText(StringUtils.highlight(String.format(getString(R.string.plant_selected_count_one_format), "1"), "1", getResources().getColor(R.color.ColorConstant_FFA82D, getTheme())));
                expandArrow.setVisibility(View.VISIBLE);
            }
            nextButton.setEnabled(true);
        } else {
            int size = selectedSpots.size();
            summaryText.setText(StringUtils.highlight(String.format(getString(R.string.plants_selected_count_format), String.valueOf(size)), String.valueOf(size), getResources().getColor(R.color.ColorConstant_FFA82D, getTheme())));
            expandArrow.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
    }

    /**
     * Selects and enables each type-1 item and deselects and disables all the others among the
     * adapter's items, which are objects shared with plantList.
     */
    private void selectDefaultPlants() {
        List<BaseSystemPlant> datas = plantAdapter.getData();
        for (BaseSystemPlant baseSystemPlant : datas) {
            if (baseSystemPlant.getType() == 1) {
                baseSystemPlant.setSelected(true);
                baseSystemPlant.setEnable(true);
            } else {
                baseSystemPlant.setSelected(false);
                baseSystemPlant.setEnable(false);
            }
        }
        plantAdapter.setNewData(datas);
        persistSelection();
        updateSummary();
    }

    /**
     * When the shared list already exists and its JSON differs from the new selection, the derived
     * caches are dropped before the new selection replaces it; an identical selection keeps them.
     */
    private void persistSelection() {
        ArrayList<BaseSystemPlant> selected = getSelectedPlants();
        if (MSBGLUtils.getInstance().systemPlants != null && !TextUtils.equals(JSON.toJSONString(MSBGLUtils.getInstance().systemPlants), JSON.toJSONString(selected))) {
            clearCachedSelection();
        }
        MSBGLUtils.getInstance().systemPlants = selected;
    }

    /**
     * Plants are copied and serialized in the same form as the JSON baseline from initData. An
     * unchanged selection closes at once; otherwise the view model applies it to the device
     * channel, and its complete signal closes the screen through onFinishRequested.
     */
    private void saveAndFinish() {
        ArrayList<BaseSystemPlant> allSelectedPlants = getSelectedPlants();
        ArrayList<BasePlant> plants = MSBGLUtils.getInstance().copyPlants(allSelectedPlants);
        String plantsJsonStr = JSON.toJSONString(plants);
        if (TextUtils.equals(originalJson, plantsJsonStr)) {
            finish();
        } else {
            viewModel.applyPlantSettings(deviceUuid, channel, plants);
        }
    }

    private void openAddPlant() {
        // With exactly one plant selected, the next step is the growth-stage screen; with any
        // other count it routes to the categorization screen.
        if (getSelectedPlants().size() == 1) {
            startActivity(MSBGLAddGrowthStageActivity.newIntent(MSBGLSelectedPlantsActivity.this, deviceUuid, 3));
        } else {
            ARouter.getInstance().build("/device/bgl/add/Categorization").withString("uuid", deviceUuid).withInt("type", 1).navigation();
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // initViews runs before initData because initData sets visibility on views and starts the
        // refresh that initViews registered.
        resetStatusBar();
        setContentView(R.layout.activity_msbgl_selected_plants);
        initViews();

        initData();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning from a later screen, the grid is re-synced with the shared systemPlants. On
        // the first resume the adapter is still empty, so this step is skipped.
        if (MSBGLUtils.getInstance().systemPlants != null && !MSBGLUtils.getInstance().systemPlants.isEmpty() && plantAdapter != null && !plantAdapter.getData().isEmpty()) {
            extraPlants = new ArrayList<>(MSBGLUtils.getInstance().systemPlants);
            List<BaseSystemPlant> datas = plantAdapter.getData();
            // All items are deselected first, then the shared list, converted to system plants, is
            // marked selected and its flags are copied onto the adapter items by id. plantList
            // then becomes a copy of the adapter data.
            for (BaseSystemPlant data : datas) {
                data.setSelected(false);
            }
            List<BaseSystemPlant> systemPlants = MSBGLControlUtils.getInstance().getSystemPlants(extraPlants);
            for (BaseSystemPlant systemPlant : systemPlants) {
                systemPlant.setSelected(true);
            }
            updateSelection(datas, systemPlants);
            updateSummary();
        }
    }

}
