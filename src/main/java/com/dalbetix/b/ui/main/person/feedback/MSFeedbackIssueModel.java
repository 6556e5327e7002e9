/*
 * Holds one feedback category row: server id, display text, the selection flag set by the issue
 * screen, and effect. An effect of EFFECT_REMARK (1) makes the issue screen show the remark input.
 * Unset fields keep the int and boolean defaults, so effect starts as EFFECT_NORMAL.
 */
package com.dalbetix.b.ui.main.person.feedback;

import java.io.Serializable;

public class MSFeedbackIssueModel implements Serializable {
    public static final int EFFECT_NORMAL = 0;
    public static final int EFFECT_REMARK = 1;

    private int id;
    private String item;
    private boolean isSelected;
    private int effect;

    public int getEffect() {
        return effect;
    }

    public int getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
