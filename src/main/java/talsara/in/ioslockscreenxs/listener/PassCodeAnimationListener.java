/*
 * Animation listener for a PassCodeScreen's hide animation. At start it calls hideView on the ten
 * digit buttons. At end it clears the animation, leaves the screen at alpha 0 and, if a
 * PassCodeEventListener is set, tells it that hiding finished.
 */
package talsara.in.ioslockscreenxs.listener;

import android.view.animation.Animation;

import talsara.in.ioslockscreenxs.view.PassCodeScreen;

public class PassCodeAnimationListener implements Animation.AnimationListener{
    private final PassCodeScreen passCodeScreen;

    public PassCodeAnimationListener(PassCodeScreen passCodeScreen){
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
        // Alpha 0 keeps the screen invisible after clearAnimation removes the animation's final
        // state.
        passCodeScreen.setAlpha(0f);
        if(passCodeScreen.getmPassCodeEventListener()!=null){
            passCodeScreen.getmPassCodeEventListener().onHideAnimationFinish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
