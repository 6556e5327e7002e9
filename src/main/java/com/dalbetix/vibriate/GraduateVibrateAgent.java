/*
 * Base for vibration agents; subclasses fill context and may cache the vibrator.
 */
package com.dalbetix.vibriate;

import android.content.Context;
import android.os.Vibrator;

public abstract class GraduateVibrateAgent {
    protected Context context;
    protected Vibrator vibrator;

    public abstract void vibrate();
}
