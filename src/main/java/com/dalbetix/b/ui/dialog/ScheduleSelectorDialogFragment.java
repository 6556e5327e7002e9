/*
 * Shows a dialog of week items with toggleable selection, where the first row works as a
 * select-all switch, and hands the chosen items to a listener on confirm. newInstance puts the
 * list and the title in the arguments. onViewCreated wires the buttons and the RecyclerView, then
 * setupData loads the list into both the items field and the adapter. Each row click changes
 * select flags in items, rebinds the adapter and enables confirm only while some enabled item is
 * selected. Confirm reports the enabled, selected items after the first row, and only when there
 * is at least one.
 */
package com.dalbetix.b.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleSelectorDialogFragment extends BaseDialogFragment {
    private TextView titleView;
    private Button confirmButton;

    private String title;

    /**
     * Holds the list the adapter shows; clicks change its select flags in place and then pass it
     * back to the adapter.
     */
    private ArrayList<PublicWeekItem> items = new ArrayList<>();
    private PublicSelectorAdapter adapter;
    private ClickItem listener;

    private final BaseQuickAdapter.OnItemClickListener itemClickListener =
            (adapter, view, position) -> onItemClicked(adapter, view, position);

    public static ScheduleSelectorDialogFragment newInstance(String title,
                                                             ArrayList<PublicWeekItem> items) {
        ScheduleSelectorDialogFragment d = new ScheduleSelectorDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_DATA", items);
        b.putString("EXTRA_TITLE", title);
        d.setArguments(b);
        return d;
    }

    private void setupData() {
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("EXTRA_TITLE");
            // Replaces the initial empty list with the list deserialized from the arguments.
            items = (ArrayList<PublicWeekItem>) b.getSerializable("EXTRA_DATA");
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        adapter.setNewData(items);
    }

    @SuppressWarnings("unchecked")
    private void onItemClicked(BaseQuickAdapter adapter, View v, int position) {
        if (!items.isEmpty()) {
            // the first item toggles all days at once
            if (position == 0) {
                // The new state is the inverse of row 0's current flag, and it is applied to every
                // row, including row 0 itself and disabled rows.
                boolean isAll = !items.get(0).select;
                for (PublicWeekItem i : items) {
                    i.select = isAll;
                }
            } else {
                PublicWeekItem item = items.get(position);
                item.select = !item.select;
                // Row 0 becomes selected only if every enabled row from index 1 onward is
                // selected; disabled rows are skipped. For example, with Mon selected, Tue just
                // toggled on and Wed disabled, isAll stays true and row 0 turns on.
                boolean isAll = true;
                for (int i = 1; i < items.size(); i++) {
                    PublicWeekItem it = items.get(i);
                    if (it.enable) {
                        isAll = isAll && it.select;
                    }
                }
                items.get(0).select = isAll;
            }
        }
        // Passes the changed list back so each row redraws its icon.
        this.adapter.setNewData(items);
        // Confirm is enabled when any enabled row, row 0 included, is selected; with no enabled
        // rows it stays disabled.
        boolean enable = false;
        for (PublicWeekItem i : items) {
            if (i.enable) {
                enable = enable || i.select;
            }
        }
        confirmButton.setEnabled(enable);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            List<PublicWeekItem> selected = new ArrayList<>();
            // Starts at 1 to skip the select-all row.
            for (int i = 1; i < items.size(); i++) {
                PublicWeekItem item = items.get(i);
                if (item.enable) {
                    if (item.select) {
                        selected.add(item);
                    }
                }
            }

            // An empty selection calls no listener, but the dialog still closes below.
            if (!selected.isEmpty()) {
                listener.onItemsSelected(selected);
            }
        }

        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_dialog_schedule_list, null);
    }

    public void setOnSelectedListener(ClickItem listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView close = view.findViewById(R.id.iv_close_dialog_general);
        titleView = view.findViewById(R.id.tv_title_dialog_general);
        confirmButton = view.findViewById(R.id.btn_confirm_dialog_general);
        close.setOnClickListener(v -> onCancelClick(v));

        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        RecyclerView r = view.findViewById(R.id.rv_ssd);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        r.setLayoutManager(manager);
        r.setHasFixedSize(true);

        adapter = new PublicSelectorAdapter(R.layout.item_dialog_ssd);
        adapter.bindToRecyclerView(r);
        adapter.setOnItemClickListener(itemClickListener);

        r.setAdapter(adapter);

        // Called last because setupData writes to titleView and to the adapter created above.
        setupData();
    }

    private static class PublicSelectorAdapter extends BaseQuickAdapter<PublicWeekItem, BaseViewHolder> {

        public PublicSelectorAdapter(int layoutResId) {
            // Starts without data; setupData supplies the list later.
            super(layoutResId, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, PublicWeekItem item) {
            ImageView iv = helper.getView(R.id.iv_icon_iss);

            // Disabled rows always show the disabled icon, whatever their select flag.
            if (item.enable) {
                if (item.select) {
                    iv.setImageResource(R.mipmap.ic_day_selected);
                } else {
                    iv.setImageResource(R.mipmap.ic_day_normal);
                }
            } else {
                iv.setImageResource(R.mipmap.ic_day_disable);
            }
            TextView title = helper.getView(R.id.tv_title_dialog_general);
            title.setText(item.title);
            // Only greys out the label; onItemClicked does not check enable, so clicking a
            // disabled row still flips its select flag.
            title.setEnabled(item.enable);
        }
    }

    public interface ClickItem {
        void onItemsSelected(List<PublicWeekItem> items);
    }

    /**
     * Serializable so that a list of these can travel in the fragment arguments; day is not read
     * in this dialog.
     */
    public static class PublicWeekItem implements Serializable {
        public int day;
        public String title;
        public boolean select;
        public boolean enable;
    }
}
