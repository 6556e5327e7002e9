/*
 * Stores the beta-function switch as one boolean in shared preferences, off by default, behind a
 * single instance that is built lazily.
 */
package com.dalbetix.b.ui.dev;

import com.mivira.framework.utils.SharedPreferencesUtils;

/**
 * Whether the beta build's extra functions are switched on (BetaConfigListActivity switches them).
 */
public class BetaFunManager {
    private static final String KEY_ENABLED = "beta_fun_enabled";

    private BetaFunManager() {
    }

    public static BetaFunManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEnabled() {
        return SharedPreferencesUtils.getInstance().getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        SharedPreferencesUtils.getInstance().putBoolean(KEY_ENABLED, enabled);
    }

    /**
     * The holder class loads on the first getInstance call, so the one instance is created then,
     * and only once.
     */
    private static final class Holder {
        private static final BetaFunManager INSTANCE = new BetaFunManager();
    }
}
