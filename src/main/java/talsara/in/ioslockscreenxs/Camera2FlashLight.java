/*
 * Controls the device torch through CameraManager, always using the first camera id the system
 * lists. The constructor looks up the manager and id once, and setFlashLight sends each request to
 * the on or off path. isEnable is updated only after setTorchMode returns without throwing.
 * TurnOnFlashAsync repeats the lookup on a background thread and turns the torch on in
 * onPostExecute, only if that lookup succeeded. TurnOffFlashAsync does no background work and only
 * turns the torch off in onPostExecute.
 */
package talsara.in.ioslockscreenxs;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;

public class Camera2FlashLight {
    private String TAG = "Camera2FlashLight";
    private CameraManager cameraManager;
    private String cameraId;
    /**
     * Records only the last request that setTorchMode accepted, because the flag is set after the
     * call; a request that throws leaves it unchanged.
     */
    public boolean isEnable = false;
    private Context context;

    public Camera2FlashLight(Context context) {
        try {
            this.context = context;
            init();
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns true even when getSystemService yields null, leaving cameraId unset; it returns
     * false only when the lookup throws, for example on an empty id list.
     */
    private boolean init() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                cameraId = cameraManager.getCameraIdList()[0];
            }
            return true;
        } catch (Exception ignored) {

        }
        return false;
    }

    public final void setFlashLight(boolean enable) {
        if (enable) {
            turnOnFlashLight();
        } else {
            turnOffFlashLight();
        }
    }

    private void turnOnFlashLight() {
        try {
            // Repeats the lookup if the constructor's attempt left a field null; if it is still
            // null, setTorchMode throws, the catch swallows it and isEnable keeps its old value.
            if (cameraManager == null || cameraId == null) {
                init();
            }
            cameraManager.setTorchMode(cameraId, true);
            isEnable = true;
        } catch (Exception ignored) {

        }
    }

    private void turnOffFlashLight() {
        try {
            cameraManager.setTorchMode(cameraId, false);
            isEnable = false;
        } catch (Exception ignored) {

        }
    }

    public static class TurnOnFlashAsync extends AsyncTask<Void, Void, Boolean> {
        private Camera2FlashLight flashControl;

        public TurnOnFlashAsync(Camera2FlashLight flashControl) {
            this.flashControl = flashControl;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return flashControl.init();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Turns the torch on only when init finished without an exception.
            if (aBoolean)
                flashControl.turnOnFlashLight();
        }
    }

    public static class TurnOffFlashAsync extends AsyncTask<Void, Void, Void> {
        private Camera2FlashLight flashControl;

        public TurnOffFlashAsync(Camera2FlashLight flashControl) {
            this.flashControl = flashControl;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            flashControl.turnOffFlashLight();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
