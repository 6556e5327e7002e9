/*
 * Presents a single-choice list in a dialog with a title, an optional message, and confirm and
 * cancel buttons. newInstance packs the title, message and items into the fragment arguments.
 * onViewCreated wires the list and buttons, then bindArguments reads the arguments back and hands
 * the items to the adapter. Tapping a row marks only that row selected. Confirm passes the first
 * selected item and its index to the ClickItem listener, if one is set, and then dismisses.
 */
package com.dalbetix.b.ui.msbgl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.R;
import com.dalbetix.b.ui.dialog.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectorStyleDialogFragment extends BaseDialogFragment {
    private TextView titleView;
    private TextView textView;
    private RecyclerView recyclerView;
    private PublicSelectorAdapter adapter;
    private String title;
    private String text;
    /**
     * Optional; when null, confirm still dismisses without reporting a choice.
     */
    private ClickItem clickItem;
    /**
     * Starts empty so the adapter has a list before arguments are bound; bindArguments replaces it
     * with the argument list, which onItemSelected then changes in place.
     */
    private ArrayList<PublicSelectItem> items = new ArrayList<>();

    /**
     * The listener lives only in this field, not in the arguments, so a recreated fragment starts
     * without one until it is set again.
     */
    public void setClickItemListener(ClickItem clickItem) {
        this.clickItem = clickItem;
    }

    /**
     * The keys used here must match those read in bindArguments; the items travel as a
     * Serializable ArrayList, so each item's select flag comes along and a row can arrive already
     * selected.
     */
    public static SelectorStyleDialogFragment newInstance(String title, String text, ArrayList<PublicSelectItem> items) {
        SelectorStyleDialogFragment confirmDialogFragment = new SelectorStyleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_DATA", items);
        bundle.putString("EXTRA_TITLE", title);
        bundle.putString("text", text);
        confirmDialogFragment.setArguments(bundle);
        return confirmDialogFragment;
    }


    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_selector_style, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title_tv);
        textView = view.findViewById(R.id.message_tv);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with the empty field list; bindArguments swaps in the real data once
        // the views exist.
        adapter = new PublicSelectorAdapter(R.layout.item_selector_style, items);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this::onConfirmClicked);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this::onCancelClicked);
        // Runs last because it writes to titleView, textView and adapter, which are all assigned
        // above.
        bindArguments();
    }

    /**
     * 绑定参数
     */
    private void bindArguments() {
        Bundle params = getArguments();
        if (null != params) {
            text = params.getString("text");
            title = params.getString("EXTRA_TITLE");
            items = (ArrayList<PublicSelectItem>) params.getSerializable("EXTRA_DATA");
        }
        // An empty title leaves whatever text the layout gives titleView; an empty message hides
        // the message view entirely.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
        adapter.setNewData(items);
    }

    private final BaseQuickAdapter.OnItemClickListener itemClickListener = this::onItemSelected;

    /**
     * Makes the choice exclusive: with four items and position 2, only items.get(2).select becomes
     * true and the other three false, then the whole list is redrawn.
     */
    private void onItemSelected(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).select = position == i;
        }
        adapter.setNewData(items);
    }

    private void onConfirmClicked(View view) {
        // 获取选择item
        confirmSelection();
    }

    /**
     * Takes the first row whose select flag is set; with none selected the listener is not called,
     * but the dialog still closes.
     */
    private void confirmSelection() {
        List<PublicSelectItem> data = adapter.getData();
        PublicSelectItem selectedItem = null;
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            PublicSelectItem item = data.get(i);
            if (item.select) {
                selectedItem = item;
                index = i;
                break;
            }
        }
        if (selectedItem != null) {
            if (clickItem != null) {
                clickItem.onItemClick(selectedItem, index);
            }
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }
    /**
     * Serializable so that a list of these can pass through the fragment arguments; select drives
     * both the row's check view and which item confirm reports.
     */
    public static class PublicSelectItem implements Serializable {
        public String title;
        public boolean select;
    }

    private static class PublicSelectorAdapter extends BaseQuickAdapter<PublicSelectItem, BaseViewHolder> {

        public PublicSelectorAdapter(int layoutResId, @Nullable List<PublicSelectItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PublicSelectItem item) {
            helper.setText(R.id.title, item.title);
            // The check view follows the select flag, so after a tap only the tapped row shows it.
            helper.setVisible(R.id.select, item.select);
        }
    }

    /**
     * index is the row's position in the adapter's data at confirm time.
     */
    public interface ClickItem {
        void onItemClick(PublicSelectItem item, int index);
    }
}
