/*
 * Binds each issue model to an item_feedback_cate row, showing its text and showing the check icon
 * only for selected items.
 */
package com.dalbetix.b.ui.main.person.feedback;

import androidx.annotation.Nullable;

import com.dalbetix.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FeedbackCateAdapter extends BaseQuickAdapter<MSFeedbackIssueModel, BaseViewHolder> {

    public FeedbackCateAdapter(@Nullable List<MSFeedbackIssueModel> data) {
        super(R.layout.item_feedback_cate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MSFeedbackIssueModel item) {
        helper.setText(R.id.tv_content, item.getItem());
        // Selection lives on the model, so after toggling it the adapter must be notified to
        // redraw the row.
        helper.setVisible(R.id.img_cate_check, item.isSelected());
    }
}
