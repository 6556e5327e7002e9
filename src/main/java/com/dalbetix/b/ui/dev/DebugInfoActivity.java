/*
 * Renders a two-level map from the intent extra EXTRA_DATA as a sectioned list, where each group
 * name becomes a header row followed by one row per key and value. initViews2 flattens the map
 * into entries and hands that same list to the adapter. The click handler indexes entries by
 * adapter position, so both must remain the one list. Tapping a value row opens a dialog with the
 * key and the value text; tapping a header does nothing.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows grouped key/value debug information passed in the intent.
 */
public class DebugInfoActivity extends MBaseActivity2 {
    /**
     * debugInfo key : String, the name of the information group
     * debugInfo value : Map<String, Object>, the key value pair of the information
     */
    HashMap<String, Object> extraData;

    /**
     * KeyValue item
     */
    class KeyValue {
        /**
         * The name of the item
         */
        String key;
        /**
         * The value of the item
         */
        Object value;

        KeyValue(String _key, Object _value) {
            this.key = _key;
            this.value = _value;
        }
    }

    /**
     * Each entry is either a header holding the group name or a row wrapping one KeyValue in its t
     * field.
     */
    private class KeyValueSectionEntity extends SectionEntity<KeyValue> {
        KeyValueSectionEntity(boolean isHeader, String header) {
            super(isHeader, header);
        }

        KeyValueSectionEntity(KeyValue info) {
            super(info);
        }
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llyt_foot)
    View llyt_foot;

    List<KeyValueSectionEntity> entries = new ArrayList<>();


    /**
     * Header rows use item_subtitle and show the group name in tv_title. Value rows use
     * item_mqtt_info, with the key in tv_content and the value's toString in tv_state, so every
     * value must be non-null.
     */
    private class Adapter extends BaseSectionQuickAdapter<KeyValueSectionEntity, BaseViewHolder> {
        Adapter(int layoutResId, int sectionHeadResId, List<KeyValueSectionEntity> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, KeyValueSectionEntity item) {
            helper.setText(R.id.tv_title, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, KeyValueSectionEntity item) {
            helper.setText(R.id.tv_content, ((KeyValue) item.t).key);
            helper.setText(R.id.tv_state, ((KeyValue) item.t).value.toString());
        }


    }

    private Adapter adapter;

    private void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_debug_info);
        getTitleLayout().setTitle("Debug Info");
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        // The extra must be present and be a HashMap, and each of its values must be a Map<String,
        // Object>; groups appear in HashMap iteration order, not in the order they were added.
        extraData = (HashMap<String, Object>) getIntent().getSerializableExtra
                ("EXTRA_DATA");
        // For example, {net: {port: 80}} yields two entries: a header net, then a row with key
        // port and value 80.
        for (String group : extraData.keySet()) {
            KeyValueSectionEntity keyValueSectionEntity = new KeyValueSectionEntity(true, group);
            entries.add(keyValueSectionEntity);
            Map<String, Object> keyValueMap = (Map<String, Object>) extraData.get
                    (group);
            for (String item : keyValueMap.keySet()) {
                KeyValue info = new KeyValue(item, keyValueMap.get(item));
                entries.add(new KeyValueSectionEntity(info));
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new Adapter(R.layout.item_mqtt_info, R.layout.item_subtitle, this.entries);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes entries directly because the adapter was built on this same
                // list.
                KeyValueSectionEntity entity = (KeyValueSectionEntity) DebugInfoActivity.this
                        .entries.get
                        (position);
                if (!entity.isHeader) {//not header
                    // The OK listener takes no action of its own.
                    showConfirmDialog((entity.t).key, (entity.t).value.toString(),
                            getString(R.string.label_dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            }
        });
        recyclerView.setAdapter(this.adapter);
        llyt_foot.setVisibility(View.GONE);


    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // The title bar background uses the text_white color; Context.getColor(int) requires API
        // 23.
        return getColor(R.color.text_white);
    }


}
