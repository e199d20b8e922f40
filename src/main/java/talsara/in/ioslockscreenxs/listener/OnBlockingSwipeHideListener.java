/*
 * Paired callbacks that switch swipe handling off and back on.
 */
package talsara.in.ioslockscreenxs.listener;

public interface OnBlockingSwipeHideListener {
    public void blockSwipe();
    public void unblockSwipe();
}
