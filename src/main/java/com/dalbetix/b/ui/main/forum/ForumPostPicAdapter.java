/*
 * Shows a draggable list of post pictures. Each string item is handed to Glide as the image to
 * load, and each cell has a delete icon.
 */
package com.dalbetix.b.ui.main.forum;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.dalbetix.b.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ForumPostPicAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    public ForumPostPicAdapter(@LayoutRes int layoutResId) {
        // Starts with no data; items reach the base adapter later.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Taps on the delete icon go to the adapter's item-child click listener rather than being
        // handled here.
        helper.addOnClickListener(R.id.iv_delete);
        ImageView imageView = helper.getView(R.id.iv_post_pic);
        // The placeholder shows until loading finishes, and tying the request to itemView scopes
        // it to that view.
        Glide.with(helper.itemView).load(item)
                .placeholder(R.drawable.pic_default)
                .into(imageView);
    }
}
