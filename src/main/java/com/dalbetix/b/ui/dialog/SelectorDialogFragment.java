/*
 * Shows a single-choice list dialog with a title, an optional line of text and rows with optional
 * icons, and reports the tapped row to a listener. newInstance stores the list, title and text in
 * the arguments. onViewCreated binds the views and the adapter, then setupData fills them. Any row
 * tap notifies the listener with the item and its position and then dismisses, so there is no
 * separate confirm step.
 */
package com.dalbetix.b.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class SelectorDialogFragment extends BaseDialogFragment {
    private TextView titleView;
    private TextView textView;

    private String title;
    private String text;

    /**
     * Starts empty and is replaced by the arguments list in setupData.
     */
    private ArrayList<PublicSelectItem> items = new ArrayList<>();
    private PublicSelectorAdapter adapter;
    private ClickItem listener;

    private final BaseQuickAdapter.OnItemClickListener itemClickListener =
            (adapter, view, position) -> onItemClicked(adapter, view, position);

    public static SelectorDialogFragment newInstance(String title,
                                                     String text,
                                                     ArrayList<PublicSelectItem> items) {
        SelectorDialogFragment d = new SelectorDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_DATA", items);
        b.putString("EXTRA_TITLE", title);
        b.putString("text", text);
        d.setArguments(b);
        return d;
    }

    private void setupData() {
        Bundle b = getArguments();
        if (b != null) {
            text = b.getString("text");
            title = b.getString("EXTRA_TITLE");
            items = (ArrayList<PublicSelectItem>) b.getSerializable("EXTRA_DATA");
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // The text line takes up no space when no text is given.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }

        adapter.setNewData(items);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View v, int position) {
        // Reads from the adapter, so position indexes the list last given to setNewData.
        PublicSelectItem item = (PublicSelectItem) adapter.getItem(position);
        if (item != null && listener != null) {
            listener.onItemSelected(item, position);
        }
        // Dismisses even when no listener is set or the lookup returns null.
        dismiss();
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_dialog_selector_list, null);
    }

    public void setOnSelectedListener(ClickItem listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tv_title_dialog_general);
        textView = view.findViewById(R.id.tv_content_dsl);

        RecyclerView r = view.findViewById(R.id.rv_ssd);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        r.setLayoutManager(manager);
        r.setHasFixedSize(true);

        // Built with the initial empty list; the real data arrives in setupData.
        adapter = new PublicSelectorAdapter(R.layout.item_dialog_dsl, items);
        adapter.bindToRecyclerView(r);
        r.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);

        // Runs last because it fills titleView, textView and the adapter created above.
        setupData();
    }

    private static class PublicSelectorAdapter extends BaseQuickAdapter<PublicSelectItem, BaseViewHolder> {

        public PublicSelectorAdapter(int layoutResId, List<PublicSelectItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PublicSelectItem item) {
            ImageView img = helper.getView(R.id.iv_icon_dsl);

            // -1 is the no-icon marker and the default of PublicSelectItem.src; any other value is
            // used as a drawable resource id.
            if (item.src != -1) {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(item.src);
            } else {
                img.setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_title_dsl, item.title);
            // The select flag only shows a marker on the row; tapping a row does not change it
            // here.
            helper.setVisible(R.id.iv_name_dsl, item.select);
        }
    }

    public interface ClickItem {
        void onItemSelected(PublicSelectItem item, int position);
    }

    /**
     * Serializable so that a list of these can go into the fragment arguments.
     */
    public static class PublicSelectItem implements Serializable {
        public String title;
        public boolean select;
        public int src = -1;

    }
}
