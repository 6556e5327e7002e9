/*
 * Binds WireNote items into rows of item_wire_note. For each item it rebuilds a column of small
 * rounded tip views, one per tip color, and then sets the row text. Sizes are read once in the
 * constructor as pixel dimensions and reused for every row. A nonzero stroke color switches the
 * tips from a plain resource background to a GradientDrawable with fill, border and rounded
 * corners.
 */
package com.dalbetix.b.ui.guideInstall.base;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.StringUtils;

import java.util.List;

public class WireNoteAdapter extends BaseQuickAdapter<WireNote, BaseViewHolder> {
    private final Context context;
    private final LinearLayout.LayoutParams layoutParams;
    private final int layoutWidth;
    private final int layoutHeight;
    private final int bottomMargin;

    private final float cornerRadius;
    private final int strokeWidth;

    public WireNoteAdapter(Context context, @Nullable List<WireNote> data) {
        super(R.layout.item_wire_note, data);
        this.context = context;
        this.cornerRadius = context.getResources().getDimension(R.dimen.dp_1);
        // The dimension is truncated to int before 1 is added; for example, 2.75 px becomes 2,
        // giving a stroke of 3 px.
        this.strokeWidth = (int) context.getResources().getDimension(R.dimen.dp_1) + 1;
        this.layoutWidth = (int) context.getResources().getDimension(R.dimen.dp_13);
        this.layoutHeight = (int) context.getResources().getDimension(R.dimen.dp_5);
        this.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_3);
        // This single LayoutParams object is shared by every tip view of every row.
        this.layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
    }

    /**
     * colorId and strokeColor are color resource ids resolved with a null theme, and strokeWidth
     * is in pixels.
     */
    private GradientDrawable createBackground(int colorId, int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        //设置颜色
        drawable.setColor(context.getResources().getColor(colorId, null));
        //设置描边，参数1：描边宽度，参数2：边框颜色
        drawable.setStroke(strokeWidth, context.getResources().getColor(strokeColor, null));
        drawable.setCornerRadius(cornerRadius);
        return
                drawable;
    }

    @Override
    protected void convert(BaseViewHolder helper, WireNote item) {
        LinearLayout tipLayout = helper.getView(R.id.tipLayout);
        // A recycled holder keeps the tips of its previous item, so they are cleared before the
        // new ones are added.
        tipLayout.removeAllViews();
        for (Integer colorId : item.getTipColorId()) {
            View tipView = new View(context);
            layoutParams.bottomMargin = bottomMargin;
            tipView.setLayoutParams(layoutParams);
            tipView.setClipToOutline(true);
            // Clipping to this outline rounds the corners even when the background is a plain
            // resource with no radius of its own.
            tipView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            if (item.getStrokeColorId() == 0) {
                tipView.setBackgroundResource(colorId);
            } else {
                GradientDrawable background = createBackground(colorId, item.getStrokeColorId(), strokeWidth, cornerRadius);
                tipView.setBackground(background);
            }
            tipLayout.addView(tipView);
        }

        // A zero text color leaves the view's current text color unchanged.
        if (item.getTextColorId() != 0) {
            helper.setTextColor(R.id.wire_note_text, context.getResources().getColor(item.getTextColorId(), null));
        }
        int textResId = item.getTextResId();
        int strId = item.getSpannableStringId();
        int colorId = item.getSpannableStringColorId();
        // Highlighting needs both the highlight string and its color. If either one is 0, the
        // plain text resource is shown instead.
        if (strId != 0 && colorId != 0) {

            helper.setText(R.id.wire_note_text, StringUtils.highlightByResource(context, textResId, strId, colorId));
        }else {
            helper.setText(R.id.wire_note_text, textResId);
        }


    }
}
