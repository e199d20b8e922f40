/*
 * Single callback to remove a view, with a touchMove flag passed by the caller.
 */
package talsara.in.ioslockscreenxs.listener;

public interface OnActionNeedRemoveView {
    public void onActionRemoveView(boolean touchMove);
}
