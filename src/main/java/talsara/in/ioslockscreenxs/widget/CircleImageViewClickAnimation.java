/*
 * Gives an image view a press-to-zoom effect and an optional rotation. Touch-down scales it to
 * zoomValue through the interpolator from setCustomAnimator, and release or cancel scales it back
 * to 1. Without that interpolator no scaling happens at all.
 */
package talsara.in.ioslockscreenxs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import talsara.in.ioslockscreenxs.R;

public class CircleImageViewClickAnimation extends AppCompatImageView {
    private float zoomValue = 1.1f;
    private CustomAnimator customAnimator;

    private Animation animRotation;

    /**
     * initView is skipped here, so zoomValue stays 1.1 and animRotation stays null, making
     * updateRotationImage do nothing.
     */
    public CircleImageViewClickAnimation(Context context) {
        super(context);
    }

    public CircleImageViewClickAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CircleImageViewClickAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ClickZoomAnimation);
        // 1.1 means 10% larger when unset.
        zoomValue = attributeArray.getFloat(R.styleable.ClickZoomAnimation_zoomValue, 1.1f);
        // The TypedArray must be recycled after reading so it can be reused.
        attributeArray.recycle();

        animRotation = AnimationUtils.loadAnimation(context, R.anim.circle_rotate);
    }

    /**
     * Starts the loaded rotation when isRot is true, otherwise cancels it.
     */
    public final void updateRotationImage(boolean isRot) {
        if (this.animRotation != null) {
            if (!isRot) {
                animRotation.cancel();
            } else {
                startAnimation(animRotation);
            }
        }
    }

    public void setCustomAnimator(CustomAnimator customAnimator) {
        this.customAnimator = customAnimator;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null && customAnimator != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // For example, with zoomValue 1.1 a 100 px icon grows to 110 px over 350 ms.
                    animate().scaleX(zoomValue).scaleY(zoomValue).setDuration(350).setInterpolator(customAnimator).start();
                    break;
                case MotionEvent.ACTION_UP:
                    // animate() returns the view's reused animator, so the duration and
                    // interpolator set on press still apply, and it starts on its own.
                    animate().scaleX(1.0f).scaleY(1.0f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1.0f).scaleY(1.0f);
                    break;
            }
        }

        // The superclass still handles every event, so click listeners keep working.
        return super.onTouchEvent(event);
    }
}
