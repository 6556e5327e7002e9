/*
 * Lists LED modes by display name, with a mark whose visibility follows each item's selected flag.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.enums.LedMode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;

public class LedAdapter extends BaseQuickAdapter<LedAdapter.Item, BaseViewHolder> {
    public LedAdapter() {
        super(R.layout.item_dialog_led_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setText(R.id.title, DeviceUtil.getLedModeName(mContext, item.mode));
        // setGone with true makes the view visible, so only selected items show the mark, and
        // unselected ones take no space for it.
        helper.setGone(R.id.select, item.selected);
    }

    /**
     * Serializable, so a list of these can be placed in a Bundle or Intent.
     */
    public static class Item implements Serializable {
        public LedMode mode;
        public boolean selected;

        public Item(LedMode mode, boolean selected) {
            this.mode = mode;
            this.selected = selected;
        }
    }
}
