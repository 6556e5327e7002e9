/*
 * Describes a scene icon choice: an icon number, a default-name number, the icon id string, a
 * default action and a selected flag. Every constructor delegates to the five-argument one, which
 * sets selected to false and defaultAction to 1 when they are not given. Because of this, the
 * field initializer of defaultAction is always overwritten. There is no no-argument constructor.
 */
package com.dalbetix.model.scene;

import java.io.Serializable;

public class SceneIcon implements Serializable {

    private int icon;
    private int defaultName;
    private String iconId;
    private int defaultAction = 1;
    private boolean selected;

    public SceneIcon(int icon, int defaultName, String iconId) {
        this(icon, defaultName, iconId, false);
    }

    public SceneIcon(int icon, int defaultName, String iconId, boolean selected) {
        this(icon, defaultName, iconId, selected, 1);
    }

    public SceneIcon(int icon, int defaultName, String iconId, int defaultAction) {
        this(icon, defaultName, iconId, false, defaultAction);
    }

    /**
     * Every other constructor ends here; the arguments are stored unchanged, without checks.
     */
    public SceneIcon(int icon, int defaultName, String iconId, boolean selected, int defaultAction) {
        this.selected = selected;
        this.icon = icon;
        this.defaultName = defaultName;
        this.iconId = iconId;
        this.defaultAction = defaultAction;
    }


    public int getDefaultAction() {
        return defaultAction;
    }

    public int getDefaultName() {
        return defaultName;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconId() {
        return iconId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDefaultAction(int defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void setDefaultName(int defaultName) {
        this.defaultName = defaultName;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
