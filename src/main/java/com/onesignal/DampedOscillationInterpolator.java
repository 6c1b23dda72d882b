/*
 * Eases from 0 toward 1 as 1 − e^(−t/damping)·cos(frequency·t), overshooting and swinging around 1
 * with shrinking swings. t=0 gives 0, and damping must not be 0.
 */
package com.onesignal;

import android.view.animation.Interpolator;

public class DampedOscillationInterpolator implements Interpolator {
    public double damping;
    public double frequency;

    public DampedOscillationInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }
    
    @Override
    public float getInterpolation(float input) {
        double base = -1f * (Math.pow(Math.E, -1 * input/this.damping) * Math.cos(this.frequency * input));
        return (float) (1 + base);
    }
}
