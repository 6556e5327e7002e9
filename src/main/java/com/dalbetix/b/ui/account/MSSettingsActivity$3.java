package com.dalbetix.b.ui.account;

import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.data.device.utils.LocalCacheUtils;

/**
 * Completion handler for cache clearing: re-reads the cache size instead of trusting the Boolean
 * result.
 */
class MSSettingsActivity$3 extends AwesomeSubscriber<Boolean> {
    final MSSettingsActivity activity;

    MSSettingsActivity$3(MSSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean data) {
        TextView tvCache = activity.findViewById(R.id.cache_size_view);
        // The view may be absent if the layout is gone by the time the callback runs.
        if (tvCache != null) {
            tvCache.setText(LocalCacheUtils.formatSizeMb(LocalCacheUtils.getCacheSize(activity)));
        }
    }

    @Override
    public void onFailure(int code, String err) {
    }
}
