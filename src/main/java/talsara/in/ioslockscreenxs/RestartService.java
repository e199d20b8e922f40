/*
 * Restarts ControlCenterService on request: an ACTION_RESTART_SERVICE intent stops it, waits 100
 * ms on a main-thread Handler, starts it again and then stops this service.
 */
package talsara.in.ioslockscreenxs;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class RestartService extends Service {
    private static final String TAG = "RestartService";
    private Intent overlayService;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Other actions and a null intent do nothing; the default start mode from super is
            // returned either way.
            if ("ACTION_RESTART_SERVICE".equals(intent.getAction())) {
                this.overlayService = new Intent(this, ControlCenterService.class);
                this.deactivateWithTime();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void deactivateWithTime() {
        this.stopService();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            this.startService();
            stopSelf();
        }, 100L);
    }

    private void stopService() {
        try {
            this.stopService(this.overlayService);
        } catch (Exception e) {
            // A failure to stop is only logged, so the delayed restart still runs.
            Log.w("RestartService", e);
        }

    }

    private void startService() {
        this.startService(this.overlayService);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only; binding returns no interface.
        return null;
    }
}
