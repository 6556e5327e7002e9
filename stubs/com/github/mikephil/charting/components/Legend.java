package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry serves.
 * The app only turns the legend off, so the chart holds it and draws none.
 */
public class Legend extends ComponentBase {
}
