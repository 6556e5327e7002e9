/*
 * Keeps the theme choice as a ThemeConfigBean, cached in memory and stored as JSON in shared
 * preferences under themeConfigF. getThemeConfig loads it once. When nothing is stored or the JSON
 * fails to parse, it falls back to themeMode, clamped to 1..3. saveThemeConfig updates both the
 * cache and storage, and resetThemeConfig rebuilds the bean from themeMode and saves it.
 */
package com.dalbetix.theme;

import com.alibaba.fastjson.JSON;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.io.Serializable;

class ThemeConfigRepository {
    /**
     * The holder class delays creation until getInstance is first called, and class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        private static final ThemeConfigRepository INSTANCE = new ThemeConfigRepository();
    }

    static ThemeConfigRepository getInstance() {
        return Holder.INSTANCE;
    }

    private ThemeConfigBean themeConfig;
    /**
     * Fallback value only; changing it after the config is cached has no effect until
     * resetThemeConfig runs.
     */
    private int themeMode;

    private ThemeConfigRepository() {
    }

    ThemeConfigBean getThemeConfig() {
        if (themeConfig == null) {
            SharedPreferencesUtils preferencesUtil = SharedPreferencesUtils.getInstance();
            String json_t = preferencesUtil.getString("themeConfigF", null);
            ThemeConfigBean config = null;
            if (json_t != null) {
                try {
                    config = JSON.parseObject(json_t, ThemeConfigBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: a themeMode never set is 0, out of range, so it becomes 1, while a
            // themeMode of 2 stays 2. This fallback is cached but not written to preferences.
            if (config == null) {
                int mode = this.themeMode;   // 如果没用，默认是 1
                if (mode < 1 || mode > 3) {
                    mode = 1;
                }
                config = new ThemeConfigBean();
                config.setThemeValue(mode);
            }
            themeConfig = config;
        }
        return themeConfig;
    }

    void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    void saveThemeConfig(ThemeConfigBean config) {
        this.themeConfig = config;
        SharedPreferencesUtils.getInstance().putString("themeConfigF", JSON.toJSONString(config));
    }

    void resetThemeConfig() {
        int mode = this.themeMode;   // 如果没用，默认是 1
        if (mode < 1 || mode > 3) {
            mode = 1;
        }
        ThemeConfigBean config = new ThemeConfigBean();
        config.setThemeValue(mode);
        saveThemeConfig(config);
    }

    public static final class ThemeConfigBean implements Serializable {
        /**
         * 1 默认
         * 2、3 其他主题
         */
        private int themeValue;

        public int getThemeValue() {
            return themeValue;
        }

        public void setThemeValue(int themeValue) {
            this.themeValue = themeValue;
        }
    }
}
