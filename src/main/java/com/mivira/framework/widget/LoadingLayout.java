/*
 * Inflates three state layouts (empty, error and loading) as its first three children and hides
 * them at construction; content goes after them. Each layout comes from an XML attribute or falls
 * back to a library default. The empty layout's retry button and the view with id error_view both
 * route clicks through performRetryClick. That method drops fast repeated taps before calling the
 * listener given to setOnRetryClickListener. showCustomView swaps the empty container's contents
 * for a caller's view, shows only that state, and stops the loading animation.
 */
package com.mivira.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalbetix.R;
import com.mivira.framework.utils.ClickUtils;

public class LoadingLayout extends CoordinatorLayout {

    /**
     * Builds a layout in code and adds the given view after the three state views at match-parent
     * size. As with any addView, the view must not already have a parent.
     */
    public static LoadingLayout wrapView(Context context, View view) {
        LoadingLayout loadingLayout = new LoadingLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.addView(view);
        return loadingLayout;
    }

    private ImageView progressImageView;
    private final RotateAnimation rotateAnimation;
    private OnClickListener retryClickListener;
    private TextView emptyTextView;

    private int emptyViewId;
    private int errorViewId;
    private int loadingViewId;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // get attrs
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.LoadingLayout, 0, 0);

        try {
            // get layouts
            emptyViewId = typedArray.getResourceId(R.styleable.LoadingLayout_emptyView, R.layout.empty_view);
            errorViewId = typedArray.getResourceId(R.styleable.LoadingLayout_errorView, R.layout.error_view);
            loadingViewId = typedArray.getResourceId(R.styleable.LoadingLayout_loadingView, R.layout.loading_view);


            // inflate layouts
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // The inflation order fixes the child indices: 0 is empty, 1 is error and 2 is
            // loading, with each layout adding one root view. The visibility setup below and
            // showCustomView rely on these indices.
            layoutInflater.inflate(emptyViewId, this, true);
            layoutInflater.inflate(errorViewId, this, true);
            layoutInflater.inflate(loadingViewId, this, true);

            // collect views
            progressImageView = findViewById(R.id.iv_progress_lib);

            // init animation
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Integer.MAX_VALUE);

            // init visibility
            getChildAt(0).setVisibility(INVISIBLE);
            getChildAt(1).setVisibility(INVISIBLE);
            getChildAt(2).setVisibility(INVISIBLE);

        } finally {
            // Runs in finally, so the TypedArray is recycled even if inflation throws.
            typedArray.recycle();
        }

        // Whichever empty layout is used must contain btn_empty_retry; otherwise findViewById
        // returns null and this call throws.
        findViewById(R.id.btn_empty_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performRetryClick(v);
            }
        });

        emptyTextView = findViewById(R.id.tv_empty);


        // A tap anywhere on the view with id error_view counts as a retry.
        findViewById(R.id.error_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performRetryClick(v);
            }
        });

    }

    /**
     * Cancelling the animation and clearing it from the image view together stop the spinner and
     * detach the animation.
     */
    private void stopLoadingAnimation() {
        // stop animation
        rotateAnimation.cancel();
        progressImageView.clearAnimation();
    }


    public void performRetryClick(View view) {
        // A tap the fast-click check rejects is dropped. A missing listener is ignored.
        if (ClickUtils.isNotFastClick()) {
            if (retryClickListener != null) {
                retryClickListener.onClick(view);
            }
        }

    }

    /**
     * The view with id empty_view must be a FrameLayout. Its children are replaced by the custom
     * view at -1 by -1, which is MATCH_PARENT in both directions.
     */
    public void showCustomView(View customView) {
        FrameLayout rootView = findViewById(R.id.empty_view);
        rootView.removeAllViews();
        rootView.addView(customView, -1, -1);
        // Only index 0 is made visible. Every other child is set INVISIBLE, including the error
        // and loading views and any wrapped content.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (i == 0) {
                childAt.setVisibility(VISIBLE);
            } else {
                childAt.setVisibility(INVISIBLE);
            }
        }
        stopLoadingAnimation();
    }

    public void setOnRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }
}
