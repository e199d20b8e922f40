/*
 * Maps animation progress to a damped sine: five full swings as the input goes from 0 to 1,
 * shrinking by e^(-6t), scaled so the first peak is 1.
 */
package talsara.in.ioslockscreenxs.utils;

import android.animation.TimeInterpolator;

public class ShakeInterpolator implements TimeInterpolator {

    private static final double AMP;
    private static final double FREQ = 5;
    private static final double DECAY = 6;

    static {
        // time of the first peak, used to normalise the amplitude to 1
        final double peakTime = 1/(FREQ*Math.PI*2)*Math.atan(FREQ*Math.PI*2/DECAY);
        AMP = 1 / (Math.sin(FREQ*peakTime*Math.PI*2)/Math.exp(peakTime*DECAY));
    }

    @Override
    public float getInterpolation(float input) {
        // Returns 0 at input 0, and nearly 0 at input 1, since sin(10π) is zero.
        return (float)(AMP * Math.sin(FREQ*input*Math.PI*2)/Math.exp(input*DECAY));
    }
}
