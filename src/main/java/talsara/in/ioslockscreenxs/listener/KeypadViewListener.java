/*
 * Single callback reporting the key code of a keypad view press.
 */
package talsara.in.ioslockscreenxs.listener;

public interface KeypadViewListener {
    void onKeypadViewClick(int keyCode);
}
