/*
 * A full-screen pager of images that takes its whole configuration from ViewerSpec.INSTANCE. It
 * applies the theme, then builds a ViewPager2 over the spec's list with an optional "n/total"
 * indicator. Each page's MyPhotoView reports drags through photoListener: the background fades
 * from white toward light grey as an image is pulled. A pull past the dismiss threshold runs the
 * return transition through TransitionEndHelper, which finishes the activity. Tapping an image
 * also closes the viewer.
 */
package com.dalbetix.b.utils.imageViewer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalbetix.ViewUtils;
import com.dalbetix.b.R;
import com.mivira.framework.base.BaseActivity;

public class ImageViewerActivity extends BaseActivity {
    private TextView indicatorView;
    private BackgroundView backgroundView;
    private ViewPager2 viewPager;
    ImageViewerAdapter adapter;
    ViewerSpec spec;

    /**
     * 图片总数
     */
    private int pageCount;
    private boolean showIndicator;

    private final MyPhotoView.Listener photoListener =
            new MyPhotoView.Listener() {
                @Override
                public void onSingleTouchChanged(boolean singleTouch) {
                    // A second finger going down reports false, so paging is blocked during pinch
                    // zoom and allowed again after release.
                    viewPager.setUserInputEnabled(singleTouch);
                }

                @Override
                public void onDragProgress(MyPhotoView photoView, Float dismissProgress) {
                    // Progress 0 keeps white and 1 gives 0xFFEEEEEE; MyPhotoView caps it at 1.
                    backgroundView.blendColor(dismissProgress, Color.WHITE, 0xFFEEEEEE);
                }

                @Override
                public void onDismiss(MyPhotoView photoView,
                                      RecyclerView.ViewHolder viewHolder) {
                    backgroundView.animateToColor(0xFFEEEEEE);
                    TransitionEndHelper.getInstance().scheduleTransition(ImageViewerActivity.this,
                            null, viewHolder);
                }

                @Override
                public void onDragCancel(MyPhotoView photoView, Float dismissProgress) {
                    backgroundView.blendColor(dismissProgress, Color.WHITE, 0xFFEEEEEE);
                }
            };

    private final ViewPager2.OnPageChangeCallback pageChangeCallback =
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (showIndicator) {
                        updateIndicator(position, pageCount);
                    }
                }
            };

    private void init() {
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
        backgroundView = (BackgroundView) findViewById(R.id.container_background);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        adapter = new ImageViewerAdapter(spec.listData);
        viewPager.setAdapter(adapter);
        // Keeps one page built on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setPhotoListener(photoListener);
    }

    private void applyNavigationBarMargin() {
        if (!ViewUtils.isNavigationBarHidden() && ViewUtils.isWindowNavigationBarShown(this, this.getWindow())) {
            ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            // Lifts the indicator above a visible navigation bar; the cast requires the
            // indicator's parent to be a FrameLayout.
            params.setMargins(0, 0, 0, ViewUtils.getNavigationBarHeight(this));
        }
    }

    private void setupInitialPage() {
        final int position = spec.position;
        pageCount = adapter.getItemCount();
        // Posted so the jump runs after the pager has laid out with its adapter; a negative
        // position leaves the pager on its first page.
        viewPager.post(() -> scrollToPage(position));
        // An empty list never shows the indicator, whatever the spec asks for.
        showIndicator = spec.isShowIndicator && pageCount > 0;
        if (showIndicator) {
            indicatorView.setVisibility(View.VISIBLE);
        }
        applyNavigationBarMargin();
    }

    private void onItemClick(View view, int position) {
        finish();
    }

    private void scrollToPage(int position) {
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            updateIndicator(position, pageCount);
        }
    }

    private void updateIndicator(int position, int pageCount) {
        // The number shown is 1-based and capped at the total: position 0 of 5 shows "1/5", and
        // position 7 of 5 shows "5/5".
        indicatorView.setText(String.format("%s/%s", Math.min(position + 1, pageCount), pageCount));
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(false);
        // The theme is applied before setContentView so the inflated layout uses it.
        spec = ViewerSpec.INSTANCE;
        int theme = spec.theme;
        setTheme(theme);
        setContentView(R.layout.activity_image_viewer);
        init();
        setupInitialPage();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation; this also applies when TransitionEndHelper
        // finishes the activity.
        overridePendingTransition(R.anim.viewer_close_enter, R.anim.viewer_close_exit);
    }

    @Override
    protected void onDestroy() {
        if (spec != null) {
            // Drops the loader from the shared spec so it is not kept after the viewer closes; the
            // adapter creates a Glide loader if it finds none.
            spec.imageLoader = null;
        }
        super.onDestroy();
    }
}
