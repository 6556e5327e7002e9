/*
 * Chooses the app language and country from a stored user choice, the device locale and a
 * preferred-language list supplied by the caller. The stored language is read and checked against
 * that list once, on the first getLanguage2 call, then cached; without a stored choice the device
 * language is matched against the list, falling back to its first entry or en. getLocale and
 * getLanguageResId build on getLanguage2.
 */
package com.mivira.framework.utils;

import android.os.Build;
import android.text.TextUtils;

import com.dalbetix.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class LocaleManager {
    private static LocaleManager instance;

    private String countryOverride;
    private String languageOverride;

    /**
     * Empty until setPreferredLanguages is called; every fallback then resolves to en.
     */
    private final List<String> preferredLanguages = new LinkedList<>();

    /**
     * Maps language tags to string resource ids; findLanguageResId scans it in order.
     */
    private static Object[][] languageTable = new Object[][]{
            {"en", R.string.english},
            {"ja", R.string.japanese},
            {"de", R.string.deutsch},
            {"fr", R.string.french},
            {"it", R.string.italian},
            {"es", R.string.spanish},
            {"zh-Hant", R.string.chinese_tw},
            {"ru", R.string.russian},
            {"nl", R.string.nederland},
            {"tr", R.string.MS960},
            {"ar", R.string.MS961},
    };


    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    private String resolveSupportedLanguage(String candidate) {
        if (candidate != null) {
            String match = null;
            // Keeps the candidate only if it appears in the list: stored de with list [en, de]
            // stays de, while stored pt falls back to the first entry, en.
            for (String language : getPreferredLanguages()) {
                if (candidate.equals(language)) {
                    match = language;
                    break;
                }
            }
            candidate = match;
        }
        if (candidate == null) {
            if (getPreferredLanguages().isEmpty()) {
                candidate = "en";
            } else {
                candidate = getPreferredLanguages().get(0);
            }
        }
        return candidate;
    }

    private String matchSystemLanguage() {
        String result = null, systemLanguage = Locale.getDefault().getLanguage();

        // No break, so a later match overwrites an earlier one; zh-Hant in the list matches any zh
        // device language through getChineseHantTag, which may yield en.
        for (String l : preferredLanguages) {
            if (l == null) {
                continue;
            }

            if ("zh-Hant".equals(l) && "zh".equals(systemLanguage)) {
                result = getChineseHantTag();
                continue;
            }

            if (l.equals(systemLanguage)) {
                result = l;
            }
        }

        if (result == null) {
            if (getPreferredLanguages().isEmpty()) {
                result = "en";
            } else {
                result = getPreferredLanguages().get(0);
            }
        }

        return result;
    }

    private String getChineseHantTag() {
        Locale def = Locale.getDefault();
        // Locale.getScript exists only from API 21, so older devices fall through to the country
        // check.
        String defScript = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                def.getScript() : null;

        String result = "en";
        if (!TextUtils.isEmpty(defScript)) {
            // When the device names a script, it decides alone: Hans gives en even for an HK
            // country.
            if ("Hant".equals(defScript)) {
                result = "zh-Hant";
            }
            return result;
        }

        String country = def.getCountry();
        if ("HK".equals(country)
                || "TW".equals(country)
                || "MO".equals(country)) {
            result = "zh-Hant";
        }
        return result;
    }

    public Locale getLocale() {
        String lang = getLanguage2();
        Locale result = null;

        for (String l : preferredLanguages) {
            if (l == null) {
                continue;
            }

            // zh-Hant maps to a zh_HK locale, while other tags keep the device's country.
            if ("zh-Hant".equals(l) && "zh-Hant".equals(lang)) {
                result = getHongKongLocale();
                continue;
            }

            if (l.equals(lang)) {
                result = new Locale(lang, Locale.getDefault().getCountry());
            }
        }

        if (result == null) {
            String firstLang = getPreferredLanguages().isEmpty() ? "en" : getPreferredLanguages().get(0);
            result = new Locale(firstLang, Locale.getDefault().getCountry());
        }
        return result;
    }

    public Locale getHongKongLocale() {
        return new Locale("zh", "HK");
    }

    public int getLanguageResId() {
        return findLanguageResId(getLanguage2());
    }


    public String getLanguage2() {
        if (languageOverride == null) {
            languageOverride = SharedPreferencesUtils.getInstance().getString("meross_language", null);
            // Resolved against the list as it is at first call, then cached; if the list is still
            // empty, a stored value becomes en until the process restarts or setLanguage is
            // called.
            if (languageOverride != null) {
                languageOverride = resolveSupportedLanguage(languageOverride);
            }
        }
        return StringUtils.isNullOrEmpty(languageOverride) ? matchSystemLanguage() : languageOverride;
    }

    public String getCountry2() {
        if (countryOverride == null) {
            // The default empty string is non-null, so the preference is read only once; an empty
            // value falls back to the device country.
            countryOverride = SharedPreferencesUtils.getInstance().getString("meross_locale", "");
        }
        return (StringUtils.isNullOrEmpty(countryOverride) ? Locale.getDefault().getCountry() : countryOverride).toLowerCase();
    }

    public List<String> getPreferredLanguages() {
        return preferredLanguages;
    }


    public int findLanguageResId(String langTag) {
        int resId = -1;
        for (Object[] i : languageTable) {
            String key = null;
            if (i[0] instanceof String) {
                key = (String) i[0];
            }
            int value = 0;
            if (i[1] instanceof Integer) {
                value = (int) i[1];
            }
            // langTag must not be null; an unlisted tag yields -1.
            if (langTag.equals(key)) {
                resId = value;
                break;
            }
        }
        return resId;
    }

    public void setLanguage(String key) {
        if (!StringUtils.isNullOrEmpty(key)) {
            SharedPreferencesUtils.getInstance().putString("meross_language", key);
            // Stored as given, without the check against the preferred list that a value read from
            // storage gets.
            languageOverride = key;
        }
    }

    public void setCountry(String key) {
        if (!StringUtils.isNullOrEmpty(key)) {
            SharedPreferencesUtils.getInstance().putString("meross_locale", key);
            countryOverride = key;
        }
    }

    public void setPreferredLanguages(List<String> languages) {
        // A null or empty list is ignored, keeping the previous entries.
        if (languages != null && !languages.isEmpty()) {
            preferredLanguages.clear();
            preferredLanguages.addAll(languages);
        }
    }
}
