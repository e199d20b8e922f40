/*
 * Layout that fades itself in when attached to a window and out when detached, and gives a short
 * haptic pulse on attach. init loads both fade animations and registers the view as their
 * listener, so whenever either one ends, onAnimationEnd clears it from the view. On attach, a
 * posted runnable calls vibrate. That method first tries the reflective haptic path in
 * semVibrateEnable and falls back to the standard Vibrator only when that path returns false.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import talsara.in.ioslockscreenxs.R;

public class ConstraintLayoutFade extends ConstraintLayout implements Animation.AnimationListener {

    private Animation mAnimFadeIn;
    private Animation mAnimFadeOut;

    private Vibrator mVibrator;

    public ConstraintLayoutFade(Context context) {
        super(context);
        init(context);
    }

    public ConstraintLayoutFade(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ConstraintLayoutFade(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The vibrator is shared by semVibrateEnable, which invokes methods on it by reflection,
        // and by VibrateRunnable, which passes it to vibrate.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mAnimFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_0);
        mAnimFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_0);

        mAnimFadeIn.setAnimationListener(this);
        mAnimFadeOut.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Called at the end of both fades, so the view does not keep holding the finished
        // animation.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The vibration is posted to the handler's looper instead of running inline, so it happens
        // after the attach callback returns.
        new Handler().post(new VibrateRunnable(this));

        // The enabled state follows attachment: it is true while attached and set false on detach.
        setEnabled(true);
        if (mAnimFadeIn != null) {
            startAnimation(mAnimFadeIn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setEnabled(false);
        if (mAnimFadeOut != null) {
            startAnimation(mAnimFadeOut);
        }
    }

    public void vibrate(Vibrator vibrator, int milliseconds) {
        // When semVibrateEnable returns true, it has already issued the vibration itself, so this
        // method does nothing more.
        if (!semVibrateEnable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, a one-shot effect at default amplitude is used; older
                // devices take the duration-only overload below.
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                return;
            }
            vibrator.vibrate(milliseconds);
        }
    }

    // Tries the vendor haptic API through reflection; returns false if it is unavailable.
    private boolean semVibrateEnable() {
        // Any failure, such as a missing class, method or field, or an error thrown by the invoked
        // call, is caught and yields false.
        boolean rt = false;
        try {
            Class vibratorClass = Class.forName("android.os.Vibrator");
            boolean isHapticSupported = (boolean) vibratorClass.getDeclaredMethod("semIsHapticSupported").invoke(mVibrator);

            if (isHapticSupported) {
                Class vibMapClass = Class.forName("android.os.Vibrator$SemMagnitudeTypes");
                Object TYPE_TOUCH = vibMapClass.getField("TYPE_TOUCH").get(null);
                // TYPE_TOUCH is read from the nested class and passed as the last argument, with
                // null audio attributes.
                Vibrator.class.getDeclaredMethod("semVibrate", int.class, int.class, AudioAttributes.class, vibMapClass).invoke(mVibrator, 50025, -1, null, TYPE_TOUCH);
                rt = true;
            }
        } catch (Exception e) {
            rt = false;
        }
        return rt;
    }

    private class VibrateRunnable implements Runnable {
        final ConstraintLayoutFade constraintLayoutFade;

        VibrateRunnable(ConstraintLayoutFade constraintLayoutFade) {
            this.constraintLayoutFade = constraintLayoutFade;
        }

        @Override
        public final void run() {
            // The 20 ms duration applies only when the reflective path is not taken.
            vibrate(mVibrator, 20);
        }
    }
}
