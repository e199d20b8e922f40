/*
 * Passcode outcomes reported to an implementer: correct, incorrect, cancel pressed and hide
 * animation done.
 */
package talsara.in.ioslockscreenxs.listener;

public interface PassCodeEventListener {
    void onPassWordCorrect();
    void onPassWordIncorrect();
    void onCancelButtonClick();
    void onHideAnimationFinish();
}
