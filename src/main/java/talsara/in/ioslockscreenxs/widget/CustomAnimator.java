/*
 * Interpolator producing a damped cosine that starts at 0 and settles toward 1, swinging past it
 * by less each time.
 */
package talsara.in.ioslockscreenxs.widget;

import android.view.animation.Interpolator;

public final class CustomAnimator implements Interpolator {
    private double decay = 1.0;
    private double frequency = 10.0;

    public CustomAnimator() {
        // The constructor overrides the field initializers.
        this.decay = 0.5;
        this.frequency = 5.0;
    }

    @Override
    public final float getInterpolation(float time) {
        double a = -1.0;
        // Example: t=1 gives 1 − e^-2·cos 5 ≈ 0.96.
        double envelope = Math.pow(Math.E, -time / decay);
        double oscillation = Math.cos(frequency * time);
        return (float) (a * envelope * oscillation + 1);
    }
}
