/*
 * Drags a view vertically at a damped rate, fades it as it moves and springs it back on release.
 * Touch down records the start offset and notifies the optional SwipeButtonListener. Each move
 * sets translation and alpha, and up or cancel animates the view back to rest. Once alpha reaches
 * zero the view animates back, and when that finishes the listener gets onSwipeButtonEvent. Every
 * event is consumed.
 */
package talsara.in.ioslockscreenxs.listener;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

public class MoveViewTouchListener implements View.OnTouchListener {

    private SwipeButtonListener swipeButtonListener;
    /**
     * Raw Y at touch down minus the view's current translation, so a move yields translation
     * relative to where the drag began.
     */
    private float yPos;
    /**
     * Set once a swipe has fired, so later moves are swallowed; the next down, up or cancel clears
     * it.
     */
    private boolean passAction = false;

    public MoveViewTouchListener() {
        super();
    }

    public void setSwipeButtonListener(SwipeButtonListener swipeButtonListener) {
        this.swipeButtonListener = swipeButtonListener;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        final int action = event.getAction();
        if (passAction && action == MotionEvent.ACTION_MOVE) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                passAction = false;
                yPos = event.getRawY() - view.getTranslationY();

                if (swipeButtonListener != null) {
                    swipeButtonListener.onSwipeButtonDown();
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                passAction = false;
                animate(view);
                break;

            case MotionEvent.ACTION_MOVE:

                float dest = event.getRawY() - yPos;
                AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(0.15f);
                // Constant damping: AccelerateInterpolator with factor 0.15 computes 0.39^0.3,
                // about 0.754, so the view moves roughly a quarter of the finger's travel (dest
                // 400 gives about 98).
                float pos = accelerateInterpolator.getInterpolation(0.39f);
                pos = dest * (1f - Math.min(pos, 0.9f));
                view.setTranslationY(pos);
                // Fade distance is a fifth of the view's width plus one: width 999 gives 200, so
                // alpha reaches 0 at |pos| 200, a finger travel near 813 px.
                float alpha = 1 - Math.abs(pos) / ((view.getMeasuredWidth() + 1) * 0.2f);
                view.setAlpha(alpha);

                // Fully faded out: trigger the swipe action once
                if (alpha <= 0) {
                    animateAction(view);
                    passAction = true;
                }
                break;

            default:
                break;
        }

        return true;
    }


    /**
     * setListener(null) drops any end listener left by animateAction, so a plain snap-back never
     * fires onSwipeButtonEvent.
     */
    private void animate(View v) {
        if (v != null) {
            v.animate()
                    .alpha(1)
                    .translationY(0)
                    .setDuration(255)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(null)
                    .start();
        }
    }

    private void animateAction(final View v) {
        if (v != null) {
            v.animate()
                    .alpha(1)
                    .translationY(0)
                    .setDuration(269)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (swipeButtonListener != null) {
                                swipeButtonListener.onSwipeButtonEvent();
                            }
                            v.clearAnimation();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();

        }
    }
}
