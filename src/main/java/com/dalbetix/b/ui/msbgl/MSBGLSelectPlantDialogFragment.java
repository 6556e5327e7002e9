/*
 * Shows a dialog listing plants in a two-column grid, where tapping a plant's check box removes it
 * from the list and records it in chosenPlants. However the dialog is dismissed, onDismiss hands
 * that list to the listener. onViewCreated finds the views and builds the adapter before
 * loadArguments runs, because loadArguments writes to both. After each removal, the summary text,
 * arrow and confirm button are recomputed from the adapter's current data. In selection mode 2 the
 * confirm button is hidden and the last remaining plant cannot be removed, and the edit button on
 * a custom plant opens the custom-plant activity.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.dialog.BaseDialogFragment;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.StringUtils;
import com.mivira.framework.widget.GridDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MSBGLSelectPlantDialogFragment extends BaseDialogFragment {
    private TextView titleView;
    private TextView summaryView;
    private ImageView arrowView;
    private ConstraintLayout dismissArea;
    private PublicSelectorAdapter adapter;
    private EditPlantInterface listener;
    private ArrayList<BaseSystemPlant> plants = new ArrayList<>();
    /**
     * Plants removed through the check box, in tap order. The list is never cleared here, so each
     * dismissal reports every removal made since the fragment was created.
     */
    private final ArrayList<BaseSystemPlant> chosenPlants = new ArrayList<>();
    /**
     * Stays 1 unless the arguments set it. Value 2 hides the confirm button and blocks removing
     * the final plant.
     */
    private int selectionMode = 1;
    private String title;
    private TextView confirmView;
    /**
     * Built once in the constructor as a method reference, so onViewCreated can hand the same
     * instance to the adapter.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener;

    public MSBGLSelectPlantDialogFragment() {
        this.itemChildClickListener = this::onItemChildClick;
    }

    /**
     * Reads the adapter's current data rather than the plants field, so removals are counted. An
     * empty list shows the empty-state text, hides the arrow while keeping its space, and disables
     * confirm. Otherwise the count goes into the template and the same digits are coloured; for
     * example, three plants substitute "3" and highlight "3".
     */
    private void refreshSummary() {
        List<BaseSystemPlant> data = adapter.getData();
        if (data.isEmpty()) {
            summaryView.setText(getString(R.string.m30003_str_0324));
            arrowView.setVisibility(View.INVISIBLE);
            confirmView.setEnabled(false);
        } else {
            int count = data.size();
            summaryView.setText(StringUtils.highlight(
                String.format(getString(R.string.m30003_str_0312), String.valueOf(count)),
                String.valueOf(count),
                getResources().getColor(R.color.ColorConstant_FFA82D, null)
            ));
            arrowView.setVisibility(View.VISIBLE);
            confirmView.setEnabled(true);
        }
    }

    /**
     * The keys "EXTRA_DATA", "type" and "EXTRA_TITLE" must match those read in loadArguments. The
     * plant list travels as a Serializable.
     */
    public static MSBGLSelectPlantDialogFragment newInstance(String title, int type, ArrayList<BaseSystemPlant> plants) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DATA", plants);
        args.putInt("type", type);
        args.putString("EXTRA_TITLE", title);
        MSBGLSelectPlantDialogFragment fragment = new MSBGLSelectPlantDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs titleView, confirmView and adapter to be set already. With no arguments, the empty
     * initial list and mode 1 are used. The layout's title is replaced only by a non-empty string.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("EXTRA_TITLE");
            selectionMode = args.getInt("type");
            plants = (ArrayList<BaseSystemPlant>) args.getSerializable("EXTRA_DATA");
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (selectionMode == 2) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(plants);
        refreshSummary();
    }

    /**
     * Handles the two child views that convert registers, the check box and the edit area, and
     * uses the tapped position to pick the item.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.check_box) {
            List<BaseSystemPlant> data = this.adapter.getData();
            // With one plant left in mode 2, the tap only shows a warning and nothing is removed
            // or recorded.
            if (selectionMode == 2 && data.size() == 1) {
                showLastPlantWarning();
                return;
            }
            // Finds the first entry whose id equals the tapped plant's id; TextUtils.equals also
            // treats two null ids as equal. Removal goes through the iterator so the list can
            // change during the loop. The break means that when ids repeat, only that first entry
            // moves to chosenPlants.
            BasePlant plant = data.get(position);
            Iterator<BaseSystemPlant> iterator = data.iterator();
            while (iterator.hasNext()) {
                BasePlant candidate = iterator.next();
                if (TextUtils.equals(plant.getId(), candidate.getId())) {
                    chosenPlants.add((BaseSystemPlant) candidate);
                    iterator.remove();
                    break;
                }
            }
            refreshSummary();
            // Rebinds the adapter with the shortened list so the grid drops the removed cell.
            this.adapter.setNewData(data);
        } else if (view.getId() == R.id.edit_view) {
            BaseSystemPlant item = this.adapter.getItem(position);
            // Only CustomPlant items open the editor, which receives 2 and the current selection
            // mode. Other plants ignore the tap.
            if (item instanceof CustomPlant) {
                CustomPlant customPlant = (CustomPlant) item;
                Intent intent = MSBGLCreateCustomPlantActivity.newIntent(getActivity(), 2, customPlant, selectionMode);
                startActivity(intent);
            }
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Calls next() before dismissing, and the dismissal then triggers onDismiss, so the listener
     * sees next() and then onPlantsChosen. Without a listener, the tap does nothing and the dialog
     * stays open.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.next();
            dismiss();
        }
    }

    /**
     * Rotates the arrow over 200 ms and dismisses after the same delay, so the rotation finishes
     * before the dialog closes.
     */
    private void onArrowClicked(View view) {
        arrowView.animate().setDuration(200L).rotation(-180.0F).start();
        arrowView.postDelayed(this::dismiss, 200L);
    }

    /**
     * Static so it fits the button's click-listener shape; it only closes the warning.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Skips the warning when the fragment has no activity, because the builder needs one as its
     * context.
     */
    private void showLastPlantWarning() {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.m30003_str_0217))
                .setPositiveButton(R.string.my_str_0003, MSBGLSelectPlantDialogFragment::dismissDialog)
                .show();
        }
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.m30003_dialog_select_plant, null);
    }

    public void setEditPlantListener(EditPlantInterface listener) {
        this.listener = listener;
    }

    /**
     * Runs on every dismissal path (close, confirm, outside area), so the listener gets the chosen
     * list even when it is empty.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onPlantsChosen(chosenPlants);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.m30003_btn_close).setOnClickListener(this::onCloseClicked);
        titleView = view.findViewById(R.id.m30003_text_title);
        summaryView = view.findViewById(R.id.public_choose);
        arrowView = view.findViewById(R.id.public_isexpandable);
        dismissArea = view.findViewById(R.id.public_outside);
        confirmView = view.findViewById(R.id.public_btn_dismiss);
        confirmView.setOnClickListener(this::onConfirmClicked);
        arrowView.setImageResource(R.drawable.m30003_arrow_top);
        dismissArea.setOnClickListener(this::onArrowClicked);
        RecyclerView recyclerView = view.findViewById(R.id.public_selector_recycler);
        // The two-column span matches the span count passed to GridDivider below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDivider(2, (int) getResources().getDimension(R.dimen.public_spacing_medium), recyclerView));
        adapter = new PublicSelectorAdapter(R.layout.item_plant_grid_header, getActivity());
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        // Runs last because it sets data on the adapter and writes to views found above.
        loadArguments();
    }

    /**
     * Binds a plant cell: its name, logo, preference icon, and the edit area shown only for custom
     * plants.
     */
    private static class PublicSelectorAdapter extends BaseQuickAdapter<BaseSystemPlant, BaseViewHolder> {
        private final Context context;

        public PublicSelectorAdapter(int layoutResId, Context context) {
            super(layoutResId, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, BaseSystemPlant plant) {
            LinearLayout editView = holder.getView(R.id.edit_view);
            holder.setVisible(R.id.check_box, true);
            // Assumes type 3 items are CustomPlant and every other type is SystemPlant; the casts
            // depend on that. Only custom plants show the edit area.
            if (plant.getType() == 3) {
                holder.setText(R.id.title_view, ((CustomPlant) plant).getName());
                editView.setVisibility(View.VISIBLE);
            } else {
                holder.setText(R.id.title_view, ((SystemPlant) plant).getName().getNameByLanguage());
                editView.setVisibility(View.INVISIBLE);
            }
            ImageView imageView = holder.getView(R.id.logo_view);
            DisplayImage.loadWithPlaceholder(context, imageView, plant.getImg(), R.drawable.m30003_default_plant);
            // Preference 2 shows the checked icon, 1 the cancelled icon, and any other value the
            // unavailable icon.
            if (plant.getPreference() == 2) {
                holder.setImageResource(R.id.icon_image, R.drawable.m30003_checked);
            } else if (plant.getPreference() == 1) {
                holder.setImageResource(R.id.icon_image, R.drawable.m30003_canceled_new);
            } else {
                holder.setImageResource(R.id.icon_image, R.drawable.m30003_unavailable);
            }
            // Registers both child views so taps reach the dialog's item-child listener.
            holder.addOnClickListener(R.id.edit_view);
            holder.addOnClickListener(R.id.check_box);
        }
    }

    /**
     * next() is called on confirm before dismissal, and onPlantsChosen is called on every
     * dismissal with the plants removed so far.
     */
    public interface EditPlantInterface {
        void next();

        void onPlantsChosen(List<BaseSystemPlant> chosenPlants);
    }
}
