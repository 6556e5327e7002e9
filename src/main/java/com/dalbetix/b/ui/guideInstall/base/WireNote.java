/*
 * Describes one wire legend entry: a list of tip color values plus stroke, text and highlight
 * values, all read by WireNoteAdapter when it binds a row. The Builder sets the tip colors, text
 * color and text, while the stroke and highlight values come only through setters and otherwise
 * stay 0.
 */
package com.dalbetix.b.ui.guideInstall.base;

import java.io.Serializable;

public class WireNote implements Serializable {
    /**
     * Must be set before the item is bound, because the adapter loops over it. Each entry produces
     * one tip view.
     */
    private int[] tipColorId;
    private int strokeColorId;
    private int textColorId;
    private int textResId;

    /**
     * The adapter applies highlighting only when both of these are nonzero.
     */
    private int spannableStringId;
    private int spannableStringColorId;

    public int getStrokeColorId() {
        return strokeColorId;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int[] getTipColorId() {
        return tipColorId;
    }

    public void setStrokeColorId(int strokeColorId) {
        this.strokeColorId = strokeColorId;
    }


    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public void setTipColorId(int[] tipColorId) {
        this.tipColorId = tipColorId;
    }

    public int getSpannableStringColorId() {
        return spannableStringColorId;
    }

    public int getSpannableStringId() {
        return spannableStringId;
    }

    public void setSpannableStringColorId(int spannableStringColorId) {
        this.spannableStringColorId = spannableStringColorId;
    }

    public void setSpannableStringId(int spannableStringId) {
        this.spannableStringId = spannableStringId;
    }

    public static class Builder {
        private final WireNote wireNote;

        public Builder() {
            wireNote = new WireNote();
        }

        public Builder tipColors(int... colors) {
            wireNote.tipColorId = colors;
            return this;
        }

        public Builder textColor(int colorResId) {
            wireNote.textColorId = colorResId;
            return this;
        }

        public Builder textRes(int resId) {
            wireNote.textResId = resId;
            return this;
        }

        /**
         * Returns the Builder's own instance, so later Builder calls still change it.
         */
        public WireNote build() {
            return wireNote;
        }
    }
}
