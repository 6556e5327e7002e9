/*
 * Runs a screen that creates a custom plant or, when the "type" extra is 2, edits the plant passed
 * in the intent. Option grids for preference and category are filled from the view model's
 * LiveData, and each tap is recorded in the preference and category fields. Saving checks the
 * trimmed name and both choices, applies default brightness and duration ranges for the chosen
 * preference, and passes the plant and any cropped image path to the view model. When the view
 * model emits a plant, after a save or a delete, the activity returns it as RESULT_OK data and
 * closes. A photo goes from the media picker to a crop activity, and the cropped file's path is
 * kept in imagePath until save.
 */
package com.dalbetix.b.ui.msbgl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.R;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.b.utils.GetPictureUtil;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.b.utils.imageViewer.ImageCropActivity;
import com.dalbetix.data.device.utils.LocalCacheUtils;
import com.dalbetix.data.device.utils.LocalFileUtils;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.theme.ThemeResourceUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.FileUtils;
import com.mivira.framework.utils.Utils;
import com.mivira.framework.widget.GridDivider;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MSBGLCreateCustomPlantActivity extends MBaseActivity2 {

    private NestedScrollView scrollView;

    private EditText nameInput;
    private ShapeableImageView placeholderImage;
    private ShapeableImageView plantImage;
    /**
     * Shown only in edit mode. Its click goes to onDeleteClick, so it opens the delete flow rather
     * than saving.
     */
    private Button saveButton;

    /**
     * Each label normally shows its hint in the primary text colour. When its field fails
     * validation it switches to the warning colour and plays the hyperspace_jump animation.
     */
    private TextView nameError;
    private TextView preferenceError;
    private TextView categoryError;

    /**
     * Both adapters use the same item layout. Their items are the view model's Custom objects, and
     * this activity changes their selected and enabled flags in place.
     */
    private CustomAdapter preferenceAdapter;
    private CustomAdapter categoryAdapter;

    /**
     * The plant read from the intent in edit mode. savePlant changes this object in place and
     * sends it, so the same instance holds the user's edits. It stays null in create mode.
     */
    private CustomPlant plant;
    private MSBGLCreateCustomPlantViewModel viewModel;

    /**
     * Path of the cropped image. It stays null until a crop succeeds, and a non-empty value makes
     * validateAndSave go on to save even when the name and both choices match the stored plant.
     */
    private String imagePath;
    /**
     * 2 means edit. Any other value, including the default of 1, creates a new plant.
     */
    private int mode;
    private int deviceType;

    /**
     * inUse is true when MSBGLUtils has a plant with this id. It locks every preference option and
     * turns delete into an information dialog. selected copies plant.isSelected() and is used in
     * the preference conflict check.
     */
    private boolean inUse = false;
    private boolean selected = false;
    /**
     * -1 means nothing chosen yet, and validateAndSave rejects it. In edit mode both are set from
     * the stored plant when the option lists arrive.
     */
    private int preference = -1;
    private int category = -1;

    /**
     * Created once in initViews and reused for every photo pick.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;

    /**
     * The keys written here must match the ones initViewModel reads. Type 2 opens in edit mode,
     * and plant may be null when creating.
     */
    public static Intent newIntent(Context context, int type, CustomPlant plant, int deviceType) {
        Intent intent = new Intent(context, MSBGLCreateCustomPlantActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("EXTRA_DATA", plant);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msbgl_create_custom_plant);

        // Views and adapters must exist before initViewModel, because its observers and
        // populateFields write into them.
        initViews();
        initViewModel();
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.create_custom_plant_title));
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        // The title bar's save text is the only path to validateAndSave.
        getTitleLayout().setRightTextWithColor(getString(R.string.save), R.color.white, this::onSaveClick);

        scrollView = findViewById(R.id.scroll);
        // Any scroll takes focus off the name field and hides the keyboard.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
        );

        ImageView clearNameButton = findViewById(R.id.clear_name_button);
        RecyclerView preferenceRecyclerView = findViewById(R.id.preference_recycler_view);
        RecyclerView categoryRecyclerView = findViewById(R.id.category_recycler_view);
        ConstraintLayout imageArea = findViewById(R.id.image_area);
        nameInput = findViewById(R.id.name_input);
        placeholderImage = findViewById(R.id.placeholder_image);
        plantImage = findViewById(R.id.plant_image);
        saveButton = findViewById(R.id.save_button);
        nameError = findViewById(R.id.name_error);
        preferenceError = findViewById(R.id.preference_error);
        categoryError = findViewById(R.id.category_error);

        // Tapping an error label only clears the name focus.
        nameError.setOnClickListener(this::onNameErrorClick);
        preferenceError.setOnClickListener(this::onPreferenceErrorClick);
        categoryError.setOnClickListener(this::onCategoryErrorClick);

        // Two-column vertical grid with dp_10 spacing between items.
        GridLayoutManager preferenceLayoutManager = new GridLayoutManager(this, 2);
        preferenceLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        preferenceRecyclerView.setLayoutManager(preferenceLayoutManager);
        preferenceRecyclerView.addItemDecoration(new GridDivider(2, (int) getResources().getDimension(R.dimen.dp_10), preferenceRecyclerView));

        preferenceAdapter = new CustomAdapter(R.layout.item_msbgl_custom_plant, this);
        preferenceAdapter.bindToRecyclerView(preferenceRecyclerView);
        preferenceRecyclerView.setAdapter(preferenceAdapter);
        // Item clicks go through the fast-click guard in onPreferenceItemClick.
        preferenceAdapter.setOnItemClickListener((adapter, view, position) -> {
            onPreferenceItemClick(adapter, view, position);
        });

        GridLayoutManager categoryLayoutManager = new GridLayoutManager(this, 2);
        preferenceLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        categoryRecyclerView.addItemDecoration(new GridDivider(2, (int) getResources().getDimension(R.dimen.dp_10), categoryRecyclerView));
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);

        categoryAdapter = new CustomAdapter(R.layout.item_msbgl_custom_plant, this);
        categoryAdapter.bindToRecyclerView(categoryRecyclerView);
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCategoryItemClick(adapter, view, position);
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text resets the name label to its normal hint and colour. Clearing the field
                // does not bring back the warning colour; only a failed save does that.
                if (s.length() >= 1) {
                    nameError.setText(getString(R.string.plant_name_hint));
                    nameError.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
                }
                // INVISIBLE rather than GONE, so the clear button keeps its layout space.
                clearNameButton.setVisibility(s.length() >= 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        clearNameButton.setOnClickListener(this::onClearNameClick);
        saveButton.setOnClickListener(this::onDeleteClick);
        imageArea.setOnClickListener(this::onPhotoClick);

        // The picked Uri goes to onImagePicked, which starts the crop step.
        pickMediaLauncher = GetPictureUtil.getInstance().createSinglePickerLauncher(this, this::onImagePicked);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // The title bar takes the theme's primaryColor attribute.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    private void initViewModel() {
        // When the extras are missing, mode and device type both default to 1, which means create
        // mode.
        mode = getIntent().getIntExtra("type", 1);
        deviceType = getIntent().getIntExtra("EXTRA_DEVICE_TYPE", 1);
        if (mode == 2) {
            // If the extra is absent or is not a CustomPlant, plant stays null. The prefill in
            // populateFields and the option setters is then skipped.
            Serializable serializable = getIntent().getSerializableExtra("EXTRA_DATA");
            if (serializable instanceof CustomPlant) {
                plant = (CustomPlant) serializable;
                inUse = MSBGLUtils.getInstance().hasPlantWithId(plant.getId());
                selected = plant.isSelected();
            }
            // The delete button becomes visible only in edit mode.
            saveButton.setVisibility(View.VISIBLE);
        }

        viewModel = new ViewModelProvider(this)
                .get(MSBGLCreateCustomPlantViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::handleLoading);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::handleFinished);
        // Options come through these observers, which also mark the stored selections in edit
        // mode. They are registered before loadOptions posts the lists.
        viewModel.getPreferenceOptions().observe(this, this::setPreferenceItems);
        viewModel.getCategoryOptions().observe(this, this::setCategoryItems);
        // Emitted after a successful save or delete.
        viewModel.getPlant().observe(this, this::finishWithPlant);
        viewModel.loadOptions();

        // The name and image are filled here right away. The preference and category selections
        // come later, through the option observers.
        populateFields();
    }

    /**
     * Fills the name and image for an edit. A stored img URL is loaded with plant_placeholder as
     * its fallback; an empty one shows the placeholder view instead.
     */
    private void populateFields() {
        if (mode == 2 && plant != null) {
            nameInput.setText(plant.getName());
            if (!TextUtils.isEmpty(plant.getImg())) {
                placeholderImage.setVisibility(View.GONE);
                plantImage.setVisibility(View.VISIBLE);
                DisplayImage.loadWithPlaceholderAlt(this, plant.getImg(), plantImage, R.drawable.plant_placeholder);
            } else {
                placeholderImage.setVisibility(View.VISIBLE);
                plantImage.setVisibility(View.GONE);
            }
        }
    }

    private void handleLoading(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void handleFinished(Boolean finished) {
        if (finished) {
            finish();
        }
    }

    private void onBackClick(final View view) {
        finish();
    }

    private void onSaveClick(final View view) {
        validateAndSave();
    }

    private void onPhotoClick(View view) {
        pickPhoto();
    }

    private void pickPhoto() {
        GetPictureUtil.getInstance().launchSinglePicker(this, pickMediaLauncher);
    }

    /**
     * A null uri leaves the current image unchanged. Otherwise the uri is turned into a file and
     * cropped into a new cache path under request code 1, and onActivityResult handles the result.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            String fileName = GetPictureUtil.getInstance().createImageCachePath(this);
            File imageFile = LocalFileUtils.getFileFromUri(uri, this);
            startActivityForResult(ImageCropActivity.createIntent(this,
                    imageFile.getPath(), fileName, 2), 1);
        }
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        clearNameFocus();
    }

    private void onNameErrorClick(View v) {
        clearNameFocus();
    }

    private void onPreferenceErrorClick(View v) {
        clearNameFocus();
    }

    private void onCategoryErrorClick(View v) {
        clearNameFocus();
    }

    /**
     * Disabled items, which are all of them when the plant is in use, ignore taps. The conflict
     * check compares against the stored preference, not the pending one. Example: the stored
     * preference is 1 and the user first picks 3, which is allowed; a later tap on 2 is still
     * blocked. Moves from 3 to 1 or to 2 are never blocked.
     */
    private void onPreferenceItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isNotFastClick()) {
            MSBGLCreateCustomPlantViewModel.Custom preferenceItem = ((MSBGLCreateCustomPlantViewModel.Custom)
                    adapter.getData().get(position));

            if (!preferenceItem.enabled) {
                return;
            }

            // A selected plant on device type 2 may not switch between preferences 1 and 2
            if (mode == 2 && selected && deviceType == 2) {
                boolean flag = false;
                if (plant.getPreference() == 1 && preferenceItem.value == 2) {
                    flag = true;
                } else if (plant.getPreference() == 2 && preferenceItem.value == 1) {
                    flag = true;
                }
                if (flag) {
                    showTypeConflictDialog();
                    return;
                }
            }

            // Updates the grid first, then records the value and resets the label to its normal
            // hint colour.
            selectPreference(preferenceItem.value);
            preference = preferenceItem.value;
            preferenceError.setText(getString(R.string.plant_preference_hint));
            preferenceError.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
        }
    }

    /**
     * Category items are never checked for enabled, so categories stay editable even when the
     * plant is in use.
     */
    private void onCategoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isNotFastClick()) {
            MSBGLCreateCustomPlantViewModel.Custom categoryItem = ((MSBGLCreateCustomPlantViewModel.Custom)
                    adapter.getData().get(position));
            selectCategory(categoryItem.value);
            category = categoryItem.value;
            categoryError.setText(getString(R.string.plant_category_hint));
            categoryError.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryTextColor)));
        }
    }

    private void onClearNameClick(final View view) {
        // Setting empty text fires afterTextChanged, which hides the clear button.
        nameInput.setText("");
    }

    private void onDeleteClick(final View view) {
        confirmDelete();
    }

    /**
     * A plant in use can't be deleted and gets only an information dialog. Otherwise confirming
     * deletes this.plant through the view model, whose result then closes the screen.
     */
    private void confirmDelete() {
        if (inUse) {
            showInUseDialog();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.custom_plant_delete_message))
                    .setNegativeButton(getString(R.string.cancel), MSBGLCreateCustomPlantActivity::dismissCancelDialog)
                    .setPositiveButton(R.string.confirm_button, this::onDeleteConfirmed).show();
        }
    }

    private static void dismissCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        viewModel.deletePlant(this.plant);
    }

    private void showInUseDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.custom_plant_in_use))
                .setPositiveButton(R.string.ok, MSBGLCreateCustomPlantActivity::dismissOkDialog).show();
    }

    private static void dismissOkDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showTypeConflictDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.plant_type_conflict))
                .setPositiveButton(R.string.understood, MSBGLCreateCustomPlantActivity::dismissInfoDialog).show();
    }

    private static void dismissInfoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Selects only the item whose value matches, and clears every other flag; if none match,
     * nothing stays selected. setNewData with the same list redraws the grid.
     */
    private void selectPreference(int value) {
        List<MSBGLCreateCustomPlantViewModel.Custom> items = preferenceAdapter.getData();
        for (MSBGLCreateCustomPlantViewModel.Custom item : items) {
            item.selected = item.value == value;
        }
        preferenceAdapter.setNewData(items);
    }

    private void selectCategory(int value) {
        List<MSBGLCreateCustomPlantViewModel.Custom> items = categoryAdapter.getData();
        for (MSBGLCreateCustomPlantViewModel.Custom item : items) {
            item.selected = item.value == value;
        }
        categoryAdapter.setNewData(items);
    }

    /**
     * All three checks run, so every missing field is flagged at once instead of stopping at the
     * first one. Example: in edit mode with a stored name of "Basil", an input of "Basil " trims
     * to an equal name. If the choices match too and no new image was cropped, the screen closes
     * without setting a result.
     */
    private void validateAndSave() {
        final String name = nameInput.getText().toString().trim();
        boolean pass = true;
        if (TextUtils.isEmpty(name)) {
            pass = false;
            nameError.setText(getString(R.string.plant_name_hint));
            nameError.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
            showErrorHint(nameError);
        }
        if (this.preference == -1) {
            pass = false;
            preferenceError.setText(getString(R.string.plant_preference_hint));
            preferenceError.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
            showErrorHint(preferenceError);
        }
        if (this.category == -1) {
            pass = false;
            categoryError.setText(getString(R.string.plant_category_hint));
            categoryError.setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.buttonWarningBackgroundColorEnable)));
            showErrorHint(categoryError);
        }
        if (pass) {
            // Nothing changed while editing: just close
            if (mode == 2
                    && name.equals(plant.getName())
                    && preference == plant.getPreference()
                    && category == plant.getCategory()
                    && TextUtils.isEmpty(imagePath)) {
                finish();
                return;
            }
            savePlant();
        }
    }

    /**
     * In edit mode the intent's plant object is changed and sent as is. Each save overwrites
     * brightness and duration with the presets for the chosen preference. For example, preference
     * 1 gives brightness 40 within 10 to 70 and duration 480 within 240 to 720. A preference
     * outside 1 to 3 leaves the existing values unchanged.
     */
    private void savePlant() {
        CustomPlant plant;
        if (mode == 2) {
            plant = this.plant;
            plant.setId(this.plant.getId());
        } else {
            plant = new CustomPlant();
        }
        plant.setName(nameInput.getText().toString().trim());
        plant.setPreference(preference);
        plant.setCategory(category);

        // Default brightness and duration ranges for each preference
        if (preference == 1) {
            plant.setBrightness(40);
            plant.setLowBrightness(10);
            plant.setHighBrightness(70);
            plant.setDuration(480);
            plant.setLowDuration(240);
            plant.setHighDuration(720);
        } else if (preference == 3) {
            plant.setBrightness(60);
            plant.setLowBrightness(30);
            plant.setHighBrightness(80);
            plant.setDuration(720);
            plant.setLowDuration(480);
            plant.setHighDuration(840);
        } else if (preference == 2) {
            plant.setBrightness(80);
            plant.setLowBrightness(50);
            plant.setHighBrightness(100);
            plant.setDuration(840);
            plant.setLowDuration(600);
            plant.setHighDuration(960);
        }
        // imagePath may be null here; the view model uploads only when it is non-empty.
        viewModel.savePlant(imagePath, plant, mode);
    }

    /**
     * A null view is ignored. Posting the animation queues its start behind the text and colour
     * changes just made.
     */
    private void showErrorHint(TextView view) {
        if (view == null) {
            return;
        }
        final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
        view.post(() -> startViewAnimation(view, hyperspaceJumpAnimation));
    }

    private static void startViewAnimation(TextView view, Animation hyperspaceJumpAnimation) {
        view.startAnimation(hyperspaceJumpAnimation);
    }

    /**
     * In edit mode this marks the stored preference and restores the preference field. It also
     * disables every item when the plant is in use, which makes taps ignored and shows each item's
     * lock cover. If no item matches, preference stays -1.
     */
    private void setPreferenceItems(List<MSBGLCreateCustomPlantViewModel.Custom> items) {
        if (items != null) {
            if (mode == 2 && plant != null) {
                for (MSBGLCreateCustomPlantViewModel.Custom item : items) {
                    if (item.value == plant.getPreference()) {
                        item.selected = true;
                        preference = plant.getPreference();
                    } else {
                        item.selected = false;
                    }
                    item.enabled = !inUse;
                }
            }
            preferenceAdapter.setNewData(items);
        }
    }

    /**
     * Same prefill as the preference list, but it never changes enabled.
     */
    private void setCategoryItems(List<MSBGLCreateCustomPlantViewModel.Custom> items) {
        if (items != null) {
            if (mode == 2 && plant != null) {
                for (MSBGLCreateCustomPlantViewModel.Custom item : items) {
                    if (item.value == plant.getCategory()) {
                        item.selected = true;
                        category = plant.getCategory();
                    } else {
                        item.selected = false;
                    }
                }
            }
            categoryAdapter.setNewData(items);
        }
    }

    /**
     * Used for both the save and the delete result. After a delete the plant's state is "INVALID".
     */
    private void finishWithPlant(CustomPlant plant) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", plant);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void clearNameFocus() {
        if (nameInput.isFocused()) {
            hideKeyboard();
            nameInput.clearFocus();
        }
    }

    /**
     * Request code 1 is the crop started in onImagePicked. The image cache is cleared for every
     * crop result, including a cancel. A missing output file shows error 10005 and keeps the
     * previous image and imagePath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1: image crop result
        if (requestCode == 1) {
            LocalCacheUtils.clearImageCache(this);
            if (resultCode == RESULT_OK) {
                String outputFilePath = data.getStringExtra("output_file_path");
                if (!FileUtils.pathExists(outputFilePath)) {
                    showToast(Utils.getContext().getString(R.string.image_error_format, 10005));
                    return;
                }
                imagePath = outputFilePath;
                if (imagePath != null) {
                    placeholderImage.setVisibility(View.GONE);
                    plantImage.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(Uri.fromFile(new File(imagePath)))
                            .apply(DisplayImage.defaultOptions)
                            .into(plantImage);
                } else {
                    placeholderImage.setVisibility(View.VISIBLE);
                    plantImage.setVisibility(View.GONE);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class CustomAdapter extends BaseQuickAdapter<MSBGLCreateCustomPlantViewModel.Custom, BaseViewHolder> {
        private final Context context;

        public CustomAdapter(int layoutResId, Context context) {
            // The adapter starts with no items until setNewData supplies a list.
            super(layoutResId, null);
            this.context = context;
        }

        /**
         * An iconResId of -1, which every category item has, hides the icon. The content's
         * selected state drives its selected styling, and the lock cover appears when the item is
         * disabled.
         */
        @Override
        protected void convert(BaseViewHolder helper, MSBGLCreateCustomPlantViewModel.Custom data) {
            ImageView iconImage = helper.getView(R.id.icon_image);
            if (data.iconResId == -1) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.icon_image, data.iconResId);
            }
            helper.setText(R.id.tv_name, context.getString(data.nameResId));
            ConstraintLayout constraintLayout = helper.getView(R.id.content);
            constraintLayout.setSelected(data.selected);
            helper.setVisible(R.id.cover_locked, !data.enabled);
        }
    }
}
