/*
 * Delete-row item. create uses the same text as both the shown text and the title, which keys the
 * row in the operator map.
 */
package com.dalbetix.b.ui.deviceSettings;

public class DeleteItem extends BaseItem {
    private String text;

    private DeleteItem() {
        super();
    }

    public static DeleteItem create(String text) {
        DeleteItem item = new DeleteItem();
        item.text = text;
        item.setTitle(text);
        return item;
    }

    public String getText() {
        return text;
    }
}
