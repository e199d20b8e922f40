// Stand-in for at.wirecube.additiveanimations.additive_animator.AdditiveAnimator of the
// additive_animations library, which the package registry does not serve: the calls
// PassCodeScreen's shake makes, moving the targets' x by an amount through one ValueAnimator.
package at.wirecube.additiveanimations.additive_animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public class AdditiveAnimator {

    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private View[] mTargets = new View[0];
    private float mXBy;
    private boolean mWithLayer;

    public AdditiveAnimator targets(View... targets) {
        mTargets = targets;
        return this;
    }

    /**
     * Moves each target's x by this amount, scaled at every frame by the interpolated fraction.
     */
    public AdditiveAnimator xBy(float xBy) {
        mXBy = xBy;
        return this;
    }

    public AdditiveAnimator setInterpolator(TimeInterpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
        return this;
    }

    public AdditiveAnimator setDuration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public AdditiveAnimator addListener(Animator.AnimatorListener listener) {
        mAnimator.addListener(listener);
        return this;
    }

    /**
     * Draws the targets through a hardware layer while the animation runs.
     */
    public AdditiveAnimator withLayer() {
        mWithLayer = true;
        return this;
    }

    public void start() {
        final View[] targets = mTargets;
        final float[] startX = new float[targets.length];
        final int[] layerTypes = new int[targets.length];
        for (int i = 0; i < targets.length; i++) {
            startX[i] = targets[i].getTranslationX();
            layerTypes[i] = targets[i].getLayerType();
        }
        mAnimator.addUpdateListener(animation -> {
            float fraction = (Float) animation.getAnimatedValue();
            for (int i = 0; i < targets.length; i++) {
                targets[i].setTranslationX(startX[i] + mXBy * fraction);
            }
        });
        if (mWithLayer) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (View target : targets) {
                        target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    for (int i = 0; i < targets.length; i++) {
                        targets[i].setLayerType(layerTypes[i], null);
                    }
                }
            });
        }
        mAnimator.start();
    }
}
