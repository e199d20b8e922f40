/*
 * Callbacks for an item's view action, which carries an Intent, and its delete action.
 */
package talsara.in.ioslockscreenxs.listener;

import android.content.Intent;

public interface ItemNotificationActionEvent {
    void onViewItemClick(Intent myIntent);

    void onDeleteItemClick();
}
