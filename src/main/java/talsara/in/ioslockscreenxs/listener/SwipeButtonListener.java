/*
 * Two swipe callbacks: one on touch down, one when a swipe action completes.
 */
package talsara.in.ioslockscreenxs.listener;

public interface SwipeButtonListener {
    public void onSwipeButtonDown();

    public void onSwipeButtonEvent();
}
