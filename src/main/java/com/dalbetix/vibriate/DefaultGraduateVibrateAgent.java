/*
 * Plays a short haptic waveform on Android O and later, shaped by how soon it follows the previous
 * call. vibrate compares the current time with the window saved in lastElement and picks offsets
 * for that case. It then scales the four segments to MAX_AMPLITUDE in total and saves a new window
 * for the next call. The Vibrator is fetched from the stored context once and then kept.
 */
package com.dalbetix.vibriate;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class DefaultGraduateVibrateAgent extends GraduateVibrateAgent {

    private final int maxCycles = 12;
    private final long pulseDuration = 126;
    private final long gapDuration = 3;
    /**
     * -1 tells createWaveform to play the pattern once without repeating.
     */
    private final int repeatIndex = -1;
    /**
     * Integer.MIN_VALUE marks that no chain of rapid calls is in progress.
     */
    private int cycleIndex = Integer.MIN_VALUE;
    private static final int MAX_AMPLITUDE = 129;
    private VibrateElement lastElement;

    private DefaultGraduateVibrateAgent(Context context) {
        this.context = context;
    }

    public static GraduateVibrateAgent create(Context context) {
        return new DefaultGraduateVibrateAgent(context);
    }

    @Override
    public void vibrate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        long startTime = 0;
        long midTime = 0;
        long pulseDuration = this.pulseDuration;
        long gapDuration = this.gapDuration;
        long now = System.currentTimeMillis();
        if (lastElement != null) {
            if (now < lastElement.startTime) {
                cycleIndex = Integer.MIN_VALUE;
                startTime = midTime = pulseDuration = gapDuration = 0;
            } else if (now >= lastElement.startTime && now <= lastElement.midTime) {
                startTime = lastElement.midTime - now;
                midTime = gapDuration;
                if (cycleIndex >= maxCycles) {
                    cycleIndex = Integer.MIN_VALUE;
                    startTime = 0;
                } else if (cycleIndex == Integer.MIN_VALUE) {
                    cycleIndex = 0;
                } else {
                    cycleIndex += 1;
                }
            } else if (now > lastElement.midTime && now <= lastElement.endTime) {
                startTime = 0;
                midTime = lastElement.endTime - now;
                cycleIndex = Integer.MIN_VALUE;
            } else if (now > lastElement.endTime) {
                cycleIndex = Integer.MIN_VALUE;
            } else {
                cycleIndex = Integer.MIN_VALUE;
                startTime = midTime = pulseDuration = gapDuration = 0;
            }
        } else {
            cycleIndex = Integer.MIN_VALUE;
        }
        // scale the segments so that the whole waveform lasts 129 ms
        long totalAmplitude = startTime + midTime + pulseDuration + gapDuration;
        // Truncation can leave the sum short of 129; with no history the defaults 0, 0, 126 and 3
        // already total 129 and pass through unchanged. A zero total, as after the clock ran
        // backwards, falls back to those defaults.
        if (totalAmplitude > 0) {
            startTime = (long) (1F * startTime / totalAmplitude * MAX_AMPLITUDE);
            midTime = (long) (1F * midTime / totalAmplitude * MAX_AMPLITUDE);
            pulseDuration = (long) (1F * pulseDuration / totalAmplitude * MAX_AMPLITUDE);
            gapDuration = (long) (1F * gapDuration / totalAmplitude * MAX_AMPLITUDE);
        } else {
            cycleIndex = Integer.MIN_VALUE;
            startTime = midTime = 0;
            pulseDuration = this.pulseDuration;
            gapDuration = this.gapDuration;
        }
        long[] timings = new long[]{startTime, midTime, pulseDuration, gapDuration};
        // Amplitudes alternate off and on, so startTime and pulseDuration are silences and midTime
        // and gapDuration buzz at the device default strength.
        int[] amplitudes = new int[]{0, VibrationEffect.DEFAULT_AMPLITUDE, 0, VibrationEffect.DEFAULT_AMPLITUDE};
        VibrateElement element = new VibrateElement();
        lastElement = element;
        element.startTime = now;
        // The saved window spans just the scaled pulse and gap from now, and the next call tests
        // its time against it.
        element.midTime = (timings[2]) + now;
        element.endTime = (timings[2] + timings[3]) + now;
        VibrationEffect effect = VibrationEffect.createWaveform(timings, amplitudes, repeatIndex);
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(effect);
    }

    public static class VibrateElement {
        public long startTime, endTime, midTime;
    }
}
