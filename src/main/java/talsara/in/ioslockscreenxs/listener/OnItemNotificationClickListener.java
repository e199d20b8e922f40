/*
 * Position-based click callbacks for a notification item's view button, its delete button and the
 * item itself.
 */
package talsara.in.ioslockscreenxs.listener;

public interface OnItemNotificationClickListener {
    public void onSwipeableButtonViewClicked(int position);
    public void onSwipeableButtonDeleteClicked(int position);
    public void onItemViewClicked(int position);
}
