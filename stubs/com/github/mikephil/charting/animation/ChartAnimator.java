package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting), which no registry
 * serves. The app starts no chart animation, so both phases stay at 1 (everything shown).
 */
public class ChartAnimator {

    private float phaseX = 1f;
    private float phaseY = 1f;

    /** The x phase: the share of entries shown. */
    public float getPhaseX() {
        return phaseX;
    }

    /** The y phase: the share of each value shown. */
    public float getPhaseY() {
        return phaseY;
    }
}
