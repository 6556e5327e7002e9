/*
 * Pages through a list of models, one page each, using its own PagerAdapter and calling the
 * BannerAdapter callback to fill each page. setData copies the models and refreshes the pages, so
 * later changes to the caller's list do not show. Nothing shows until a non-zero layout is given.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of models, one page each, inflated from the given layout. The adapter binds
 * a model to its page; a tap on a page goes to the click listener.
 */
public class TestBanner extends ViewPager {
    private int layoutResId;
    private final List<Object> models = new ArrayList<>();
    private BannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;

    public TestBanner(@NonNull Context context) {
        this(context, null);
    }

    public TestBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This goes to ViewPager.setAdapter, because PagesAdapter is a PagerAdapter; the
        // BannerAdapter overload below only stores the callback. Both setData and that overload
        // rely on this adapter already being installed.
        setAdapter(new PagesAdapter());
    }

    public void setData(int layoutResId, List<?> models) {
        this.layoutResId = layoutResId;
        // Clears before copying, so passing null empties the banner.
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setBannerData(int layoutResId, List<?> models) {
        setData(layoutResId, models);
    }

    public void setPages(int layoutResId, List<?> models) {
        setData(layoutResId, models);
    }

    public void setAdapter(BannerAdapter adapter) {
        this.bannerAdapter = adapter;
        getAdapter().notifyDataSetChanged();
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setBindListener(BannerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getBannerCurrentItem() {
        return getCurrentItem();
    }

    public void setBannerCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    public interface BannerAdapter {
        void loadBanner(TestBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(TestBanner banner, Object model, View view, int position);
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With no layout to inflate, the count is 0 even when models exist.
            return layoutResId == 0 ? 0 : models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild every page, so new models or
            // a new callback show on pages already created.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
            Object model = models.get(position);
            // The listener captures this page's model and position, so a later setData does not
            // change what a tap on an old page reports.
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(TestBanner.this, model, v, position);
                }
            });
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(TestBanner.this, model, page, position);
            }
            // The inflated view itself is the key object, which is why isViewFromObject compares
            // by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
