package talsara.in.ioslockscreenxs;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin (force-lock policy, res/xml/device_admin.xml); once the user makes it
 * active, the lock icon in the notification list can lock the device.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
