/*
 * Describes one settings row for NormalOperator: the display name in title3, copied into the
 * inherited title so it also serves as the lookup tag, plus an optional subtitle, switch state and
 * divider flag. Each factory fills a different subset, and NormalOperator picks the row layout
 * from which fields are non-null.
 */
package com.dalbetix.b.ui.deviceSettings;

import androidx.annotation.NonNull;

public class NormalItem extends BaseItem {

    private String title3;
    private String subtitle;
    /**
     * Boxed so that null means the row has no switch; only createWithSwitch sets it.
     */
    private Boolean checked;
    private String detail;
    private boolean showDivider;


    private NormalItem() {
    }

    /**
     * Gives a row with a subtitle and no switch, which NormalOperator renders with the subtitle
     * layout.
     */
    public static NormalItem createWithSubtitle(@NonNull String strName, String strSub, boolean showDivider) {
        NormalItem item = new NormalItem();
        item.title3 = strName;
        item.subtitle = strSub;
        item.showDivider = showDivider;
        item.setTitle(strName);
        return item;
    }

    public static NormalItem createSimple(@NonNull String strName, boolean showDivider) {
        NormalItem item = new NormalItem();
        item.title3 = strName;
        item.showDivider = showDivider;
        item.setTitle(strName);
        return item;
    }

    public static NormalItem createWithSwitch(@NonNull String strName, boolean checked, boolean showDivider) {
        NormalItem item = new NormalItem();
        item.title3 = strName;
        item.checked = checked;
        item.showDivider = showDivider;
        item.setTitle(strName);
        return item;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle3() {
        return title3;
    }

    public Boolean getChecked() {
        return checked;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
