/*
 * Two no-argument callbacks: a view needs removing, or passcode entry was cancelled.
 */
package talsara.in.ioslockscreenxs.listener;

public interface OnRemoveServiceEvent {
    void onActionNeedRemoveView();

    void onPassCodeCancel();
}
