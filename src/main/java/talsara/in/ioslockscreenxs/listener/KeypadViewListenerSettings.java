/*
 * Keypad callbacks: one per key press carrying its key code, and one for clear.
 */
package talsara.in.ioslockscreenxs.listener;

public interface KeypadViewListenerSettings {
    void onKeypadItemClick(int keyCode);
    void onKeypadClearItemClick();
}
