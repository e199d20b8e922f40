/*
 * Hide animation listener for a PassCodeScreen that starts like PassCodeAnimationListener, calling
 * hideView on all ten digit buttons. At the end it clears the animation, sets alpha 0 and marks
 * the screen GONE, and it notifies no PassCodeEventListener.
 */
package talsara.in.ioslockscreenxs.listener;

import android.view.View;
import android.view.animation.Animation;

import talsara.in.ioslockscreenxs.view.PassCodeScreen;

public class PassCodeHideOnlyAnimationListener implements Animation.AnimationListener{
    private final PassCodeScreen passCodeScreen;

    public PassCodeHideOnlyAnimationListener(PassCodeScreen passCodeScreen){
        this.passCodeScreen = passCodeScreen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        passCodeScreen.btn0.hideView();
        passCodeScreen.btn1.hideView();
        passCodeScreen.btn2.hideView();
        passCodeScreen.btn3.hideView();
        passCodeScreen.btn4.hideView();
        passCodeScreen.btn5.hideView();
        passCodeScreen.btn6.hideView();
        passCodeScreen.btn7.hideView();
        passCodeScreen.btn8.hideView();
        passCodeScreen.btn9.hideView();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        passCodeScreen.clearAnimation();
        passCodeScreen.setAlpha(0f);
        // GONE also frees the screen's layout space, which alpha 0 alone would not.
        passCodeScreen.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
