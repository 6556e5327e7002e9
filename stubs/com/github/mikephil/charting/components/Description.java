package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), which no registry
 * serves. The app only turns the description off and sets no text, so none is drawn.
 */
public class Description extends ComponentBase {
}
