/*
 * Binds sectioned lists of channel rename fields: header rows show a title, and each channel row
 * has an EditText whose edits are written back into that entity's newName. Recycled rows reuse the
 * same EditText, so each bind first detaches the watcher kept in the view's tag, then sets the
 * text, then attaches a fresh watcher tied to the current item. The watcher notifies an optional
 * listener, strips leading whitespace and caps the text at 30 characters.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.model.ChannelSectionEntity;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelNameAdapter extends BaseSectionQuickAdapter<ChannelSectionEntity, BaseViewHolder> {
    private OriginDevice device;
    /**
     * Null when the three-argument constructor is used; edits then only update the item.
     */
    private OnTextChangeListener listener;


    public ChannelNameAdapter(int layoutResId, int sectionHeadResId, List<ChannelSectionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public ChannelNameAdapter(int layoutResId, int sectionHeadResId, List<ChannelSectionEntity> data, OnTextChangeListener listener) {
        this(layoutResId, sectionHeadResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelSectionEntity item) {
        EditText etChannelName = helper.getView(R.id.device_rename_edit);
        TextView tvEmpty = helper.getView(R.id.tv_empty);

        Channel channel = item.t;

        tvEmpty.setVisibility(View.GONE);

        EmojiExcludeUtil.excludeEmojis(etChannelName);

        // Hint example: a header of "Channel" with index 0 gives "Channel 1", so index is
        // zero-based and the hint counts from one.
        if (!StringUtils.isNullOrEmpty(item.sectionHeader)) {
            String hint = item.sectionHeader + " " + (item.index + 1);
            etChannelName.setHint(hint);
        }

        // The tag is keyed by the field's own id and holds the watcher attached in this EditText's
        // last bind.
        Object oldWatcher = etChannelName.getTag(R.id.device_rename_edit);
        if (oldWatcher instanceof TextWatcher) {
            etChannelName.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // An empty saved name clears the text, so the hint shows.
        if (item.newName != null && !TextUtils.isEmpty(item.newName)) {
            etChannelName.setText(item.newName.trim());
        } else {
            etChannelName.setText("");
        }
        // The watcher from the previous bind is removed above, so only this row's watcher stays.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                KLog.b(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                KLog.b(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Saved before the edits below run; those edits call afterTextChanged again, which
                // saves the adjusted text and notifies the listener once more.
                item.newName = content.trim();
                if (listener != null) {
                    listener.onTextChange();
                }

                // The pattern is anchored at the start, so it removes one leading run of
                // whitespace; inner and trailing spaces stay in the field.
                Pattern p = Pattern.compile("^\\s+");
                Matcher m = p.matcher(content);
                while (m.find()) {
                    s.replace(m.start(), m.end(), "");
                }
                int allLength = s.toString().length();
                // Example: a 35-character entry loses indices 30 to 34, keeping its first 30
                // characters.
                if (allLength > 30) {
                    s.delete(30, allLength);
                }
            }
        };
        etChannelName.addTextChangedListener(watcher);
        etChannelName.setTag(R.id.device_rename_edit, watcher);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChannelSectionEntity item) {
        // Header rows show item.header, while channel hints use sectionHeader.
        String title = item.header;
        helper.setText(R.id.tv_name, title);
    }

    public void setDevice(OriginDevice device) {
        this.device = device;
    }

    public interface OnTextChangeListener {
        void onTextChange();
    }

}
