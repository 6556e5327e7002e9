/*
 * Data for a header row: the display text lives in title2 and the lookup tag in the inherited
 * title. createHeader is the only way to build one.
 */
package com.dalbetix.b.ui.deviceSettings;

public class HeaderItem extends BaseItem {

    private String title2;

    public String getTitle2() {
        return title2;
    }

    private HeaderItem() {
    }

    public static HeaderItem createHeader(String strName, String strTag) {
        HeaderItem item = new HeaderItem();
        item.title2 = strName;
        item.setTitle(strTag);
        return item;
    }
}
