/*
 * Carries the data for one guide step as a serializable, mutable set of int values, Strength
 * arrays and WireNote arrays. A Builder fills some fields in a chain, and setters fill others
 * after build(), so a Step is usually assembled in two phases. Equality and hashing cover only
 * part of the fields, and toString shows just the tag. Strength is an immutable pair of two ints
 * plus an optional click listener type from StringUtils.
 */
package com.dalbetix.b.ui.guideInstall.base;

import com.mivira.framework.utils.StringUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Any int field left unset stays 0 and any array field stays null, so callers reading the getters
 * must handle both.
 */
public class Step implements Serializable {
    private String tag;
    private int title;
    private int contentTxt;
    private int contentImg;
    private int noteTxt;
    private int noteTxtColor;
    private int firstBtn;
    private int secondBtn;
    private int firstLabel;
    private int secondLabel;
    private int contentFillTxt;

    /**
     * Each Strength array goes with the int text field of the matching name. Arrays are stored as
     * passed, not copied, so later changes to the caller's array show through.
     */
    private Strength[] contentFillTxtStrengths;
    private Strength[] titleStrengths;
    private Strength[] contentTxtStrengths;
    private Strength[] noteTxtStrengths;
    private Strength[] firstLabelStrengths;
    private Strength[] secondLabelStrengths;

    private int[] contentStr;

    /**
     * The caution fields have setters but no Builder method, so they can only be filled after
     * build().
     */
    private int caution;
    private int cautionNote;
    private int[] cautionNoteStr;

    private WireNote[] wiresNotes;

    public int getCaution() {
        return caution;
    }

    public int getCautionNote() {
        return cautionNote;
    }

    public int[] getCautionNoteStr() {
        return cautionNoteStr;
    }

    public void setCaution(int caution) {
        this.caution = caution;
    }

    public void setCautionNote(int cautionNote) {
        this.cautionNote = cautionNote;
    }

    public void setCautionNoteStr(int[] cautionNoteStr) {
        this.cautionNoteStr = cautionNoteStr;
    }

    public int getContentFillTxt() {
        return contentFillTxt;
    }

    public void setContentFillTxt(int contentFillTxt) {
        this.contentFillTxt = contentFillTxt;
    }

    public int[] getContentStr() {
        return contentStr;
    }

    public void setContentStr(int[] contentStr) {
        this.contentStr = contentStr;
    }

    public int getFirstLabel() {
        return firstLabel;
    }

    public int getSecondLabel() {
        return secondLabel;
    }

    public int getTitle() {
        return title;
    }

    public int getFirstBtn() {
        return firstBtn;
    }

    public Strength[] getContentTxtStrengths() {
        return contentTxtStrengths;
    }

    public Strength[] getTitleStrengths() {
        return titleStrengths;
    }

    public Strength[] getFirstLabelStrengths() {
        return firstLabelStrengths;
    }

    public Strength[] getSecondLabelStrengths() {
        return secondLabelStrengths;
    }

    public Strength[] getContentFillTxtStrengths() {
        return contentFillTxtStrengths;
    }

    public void setContentFillTxtStrengths(Strength[] contentFillTxtStrengths) {
        this.contentFillTxtStrengths = contentFillTxtStrengths;
    }

    public int getNoteTxt() {
        return noteTxt;
    }

    public Strength[] getNoteTxtStrengths() {
        return noteTxtStrengths;
    }

    public int getSecondBtn() {
        return secondBtn;
    }

    public int getContentImg() {
        return contentImg;
    }

    public void setContentImg(int contentImg) {
        this.contentImg = contentImg;
    }

    public int getContentTxt() {
        return contentTxt;
    }

    public int getNoteTxtColor() {
        return noteTxtColor;
    }

    public void setNoteTxtColor(int noteTxtColor) {
        this.noteTxtColor = noteTxtColor;
    }

    public WireNote[] getWiresNotes() {
        return wiresNotes;
    }

    public void setWiresNotes(WireNote[] wiresNotes) {
        this.wiresNotes = wiresNotes;
    }

    /**
     * build() hands out the same Step the Builder has been writing into. Calling Builder methods
     * after build() still changes that Step, so use a new Builder for each step.
     */
    public static class Builder {
        private final Step step;

        public Builder() {
            step = new Step();
        }

        public Builder contentTxt(int contentTxt) {
            step.contentTxt = contentTxt;
            return this;
        }

        /**
         * This is a varargs method, so calling it with no arguments stores an empty array, not
         * null.
         */
        public Builder contentTxtStrengths(Strength... strengths) {
            step.contentTxtStrengths = strengths;
            return this;
        }

        public Builder title(int title) {
            step.title = title;
            return this;
        }

        public Builder contentImg(int contentImg) {
            step.contentImg = contentImg;
            return this;
        }

        public Builder tag(String tag) {
            step.tag = tag;
            return this;
        }


        public Builder firstBtn(int firstBtn) {
            step.firstBtn = firstBtn;
            return this;
        }

        /**
         * Despite its name, this sets firstLabel. No Builder method sets secondLabel.
         */
        public Builder setLabelText(int firstLabel) {
            step.firstLabel = firstLabel;
            return this;
        }

        public Builder secondBtn(int secondBtn) {
            step.secondBtn = secondBtn;
            return this;
        }

        public Step build() {
            return step;
        }
    }

    /**
     * Two distinct Steps are equal only when all nine int fields match and both tags are non-null
     * and equal, so a Step whose tag is null is equal only to itself. Arrays, the caution fields
     * and noteTxtColor are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Step)) {
            return false;
        }
        Step step = (Step) o;
        return title == step.title &&
                contentTxt == step.contentTxt &&
                contentImg == step.contentImg &&
                noteTxt == step.noteTxt &&
                firstBtn == step.firstBtn &&
                secondBtn == step.secondBtn &&
                firstLabel == step.firstLabel &&
                secondLabel == step.secondLabel &&
                contentFillTxt == step.contentFillTxt &&
                tag != null && step.tag != null &&
                tag.equals(step.tag);
    }

    @Override
    public int hashCode() {
        // Combines the nine ints compared in equals with the contentFillTxtStrengths and
        // contentStr arrays. The tag is not hashed.
        return Objects.hash(title, contentTxt, contentImg, noteTxt, firstBtn, secondBtn, firstLabel, secondLabel, contentFillTxt, contentFillTxtStrengths, contentStr);
    }

    @Override
    public String toString() {
        // Only the tag is printed, so any two Steps with null tags print the same.
        return "Step{" +
                "tag='" + tag + '\'' +
                '}';
    }

    /**
     * Immutable once constructed: the text value, the color value and the listener are final and
     * have no setters.
     */
    public static class Strength implements Serializable {
        private final int strengthTxtRes;
        private final int strengthColorRes;
        private final StringUtils.OnStrengthenClickListener onClickListener;

        /**
         * The two-argument form leaves the listener null, so getOnClickListener may return null.
         */
        public Strength(int strengthTxtRes, int strengthColorRes) {
            this(strengthTxtRes, strengthColorRes, null);
        }

        public StringUtils.OnStrengthenClickListener getOnClickListener() {
            return onClickListener;
        }

        public int getStrengthColorRes() {
            return strengthColorRes;
        }

        public int getStrengthTxtRes() {
            return strengthTxtRes;
        }

        public Strength(int strengthTxtRes, int strengthColorRes, StringUtils.OnStrengthenClickListener onClickListener) {
            this.strengthTxtRes = strengthTxtRes;
            this.strengthColorRes = strengthColorRes;
            this.onClickListener = onClickListener;
        }
    }

}
