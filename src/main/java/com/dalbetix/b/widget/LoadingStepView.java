/*
 * A row widget with an icon and a title that shows one step of a loading sequence: setStepText
 * shows the in-progress text and keeps the finished text for later, startLoading swaps in a
 * spinner image and rotates it, and showDone stops the rotation and shows the finished text and
 * image. setStepText must come before showDone, or doneText is still null when it is shown.
 */
package com.dalbetix.b.widget;

import com.dalbetix.b.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LoadingStepView extends LinearLayout {
    private final Context context;
    private ImageView icon;
    private TextView title;

    public LoadingStepView(Context context) {
        this(context, null);
    }

    public LoadingStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views as children of this LinearLayout,
        // so bindViews can find them through the returned view.
        View view = inflater.inflate(R.layout.loading_step_view, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        icon = view.findViewById(R.id.icon_img);
        title = view.findViewById(R.id.title);
    }

    private String doneText;

    public void setStepText(String loadingText, String doneText) {
        this.doneText = doneText;
        title.setText(loadingText);
    }

    private Animation loadingAnimation;

    public void startLoading() {
        icon.setImageResource(R.mipmap.loading);
        // The rotation is loaded once and reused by later startLoading calls; the linear
        // interpolator keeps the spin at a constant speed instead of easing in and out.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation);
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnimation.setInterpolator(lin);
        }
        icon.startAnimation(loadingAnimation);
    }

    public void showDone(){
        title.setText(doneText);
        // Stops the rotation started by startLoading so the done image does not keep spinning.
        icon.clearAnimation();
        icon.setImageResource(R.mipmap.share_ok);
    }

    public void setLeftIconVisible(boolean visible) {
        if (icon!=null){
            // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift
            // sideways.
            icon.setVisibility(visible?VISIBLE:INVISIBLE);
        }
    }
}
