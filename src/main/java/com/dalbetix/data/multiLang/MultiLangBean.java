/*
 * Map from language code to localized name. getNameByLanguage tries the LocaleManager getLanguage2
 * code, then the "en" entry, and returns null when both are missing or empty.
 */
package com.dalbetix.data.multiLang;

import com.mivira.framework.utils.LocaleManager;

import java.util.HashMap;

public class MultiLangBean extends HashMap<String, String> {

    public String getNameByLanguage() {
        String name = null;
        String code2 = LocaleManager.getInstance().getLanguage2();
        if (code2 != null && !code2.isEmpty()) {
            name = this.get(code2);
        }
        if (name == null || name.isEmpty()) {
            name = this.get("en");
        }
        if (name == null || name.isEmpty()) {
            name = null;
        }
        return name;
    }
}
