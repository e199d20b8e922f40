package talsara.in.ioslockscreenxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import talsara.in.ioslockscreenxs.utils.Const;

/**
 * Forwards the system's phone-state broadcast inside the app as call_state_action, with the call
 * state under TelephonyManager.EXTRA_STATE, for ControlCenterService's receiver.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            Intent callState = new Intent(Const.ACTION.CALL_STATE_ACTION);
            callState.setPackage(context.getPackageName());
            callState.putExtra(TelephonyManager.EXTRA_STATE, intent.getStringExtra(TelephonyManager.EXTRA_STATE));
            context.sendBroadcast(callState);
        }
    }
}
