/*
 * Static helpers that read the stored theme value, turn it into a style resource for a Context,
 * and write or reset the value through ThemeConfigRepository. The set*ThemeMode methods only
 * change the repository's fallback mode, used when no config is stored or on reset. The persist*
 * methods write a config at once. Every read clamps the value to 1..3, so applyTheme and the is*
 * checks see only those values.
 */
package com.dalbetix.theme;

import android.content.Context;

import androidx.annotation.StyleRes;

import com.dalbetix.R;

public class ThemeConfigUtils {
    public static void applyTheme(Context activity) {
        if (activity != null) {
            activity.setTheme(getStyleRes(getCurrentThemeValue()));
        }
    }

    @StyleRes
    private static int getStyleRes(int themeValue) {
        // 2 and 3 pick their own styles; 1 and any other value get the default style.
        switch (themeValue) {
            case 2:
                return R.style.AppTheme_Meross;
            case 3:
                return R.style.AppTheme_BBSolar;
            default:
                return R.style.MSAppTheme;
        }
    }

    /**
     * A value outside 1..3 from stored JSON is read as 1, for example a stored 7 gives the default
     * theme.
     */
    private static int getCurrentThemeValue() {
        ThemeConfigRepository.ThemeConfigBean themeConfig = ThemeConfigRepository.getInstance().getThemeConfig();
        int value;
        if (themeConfig != null) {
            value = themeConfig.getThemeValue();
            if (value < 1 || value > 3) {
                value = 1;
            }
        } else {
            value = 1;
        }
        return value;
    }

    public static void setThirdThemeMode() {
        ThemeConfigRepository.getInstance().setThemeMode(3);
    }

    public static void setDefaultThemeMode() {
        ThemeConfigRepository.getInstance().setThemeMode(1);
    }

    public static void setSecondThemeMode() {
        ThemeConfigRepository.getInstance().setThemeMode(2);
    }


    private static void persistTheme(int value) {
        if (value < 1 || value > 3) {
            value = 1;
        }

        ThemeConfigRepository.ThemeConfigBean config = new ThemeConfigRepository.ThemeConfigBean();
        config.setThemeValue(value);
        ThemeConfigRepository.getInstance().saveThemeConfig(config);
    }


    public static void persistThirdTheme() {
        persistTheme(3);
    }

    public static void persistDefaultTheme() {
        persistTheme(1);
    }

    public static void resetThemeConfig() {
        ThemeConfigRepository.getInstance().resetThemeConfig();
    }

    public static void persistSecondTheme() {
        persistTheme(2);
    }

    public static boolean isThirdTheme() {
        return getCurrentThemeValue() == 3;
    }

    public static boolean isDefaultTheme() {
        return getCurrentThemeValue() == 1;
    }

    public static boolean isSecondTheme() {
        return getCurrentThemeValue() == 2;
    }
}
