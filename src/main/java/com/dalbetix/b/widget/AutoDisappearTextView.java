/*
 * A text view that fades itself out after being shown. Calling setVisibility with VISIBLE resets
 * alpha to 1 and posts the view itself as a Runnable one second later. run then plays a 500 ms
 * alpha animation from 1 to 0, and the animation's end sets the view to GONE. That setVisibility
 * call goes back through the override, so alpha returns to 1 and the view is opaque for its next
 * show.
 */
package com.dalbetix.b.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AutoDisappearTextView extends androidx.appcompat.widget.AppCompatTextView implements Runnable {

    public AutoDisappearTextView(Context context) {
        super(context);
    }

    public AutoDisappearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoDisappearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built on the first run and reused for later fades.
     */
    ObjectAnimator fadeAnimator;

    @Override
    public void run() {
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeAnimator.setDuration(500);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Goes through this class's setVisibility, which also restores alpha, so the
                    // view is hidden but opaque again.
                    AutoDisappearTextView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // Each run restarts the same animator from alpha 1.
        fadeAnimator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setAlpha(1f);
        // 再次显示的时候，启动后台倒计时任务
        if (visibility == View.VISIBLE) {
            // Earlier posts are not removed, so each VISIBLE call schedules its own fade one
            // second later.
            postDelayed(this, 1000);
        }
    }
}
