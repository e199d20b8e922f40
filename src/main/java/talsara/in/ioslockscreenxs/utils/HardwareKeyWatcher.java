/*
 * Wraps one broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS and passes the broadcast's reason
 * extra on to a listener. Set the listener, call startWatch to register, and call stopWatch to
 * unregister. Both calls use the same receiver object, so they must come in pairs: unregistering a
 * receiver that is not registered throws IllegalArgumentException. The listener is read on each
 * broadcast, so it can be set or replaced while watching.
 */
package talsara.in.ioslockscreenxs.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Watches the system's close-system-dialogs broadcast and tells the home key from recent apps by
 * its "reason" extra.
 */
public class HardwareKeyWatcher {

    public interface OnHardwareKeysPressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHardwareKeysPressedListener mListener;
    private InnerReceiver mReceiver;

    public HardwareKeyWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mReceiver = new InnerReceiver();
    }

    public void setOnHardwareKeysPressedListener(OnHardwareKeysPressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // Registered as not exported, so other apps cannot send it this action.
        ContextCompat.registerReceiver(mContext, mReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason, with a reason other than these two, or arriving
                // before a listener is set are dropped.
                if (reason != null && mListener != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        mListener.onHomePressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        mListener.onRecentAppsPressed();
                    }
                }
            }
        }
    }
}
