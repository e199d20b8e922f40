/*
 * Drives the device torch through the legacy android.hardware.Camera API, keeping one open Camera
 * and its Parameters in fields that every helper and task shares. setFlashLight is the entry
 * point: it records isEnable and starts one of three AsyncTasks. Opening the camera and starting
 * preview run in doInBackground, and the flash mode is then switched to torch in onPostExecute.
 * Switching the torch off leaves the camera open for reuse; only the screen-off path releases it,
 * in the background. Errors from the camera are swallowed, leaving the flash as it was.
 */
package talsara.in.ioslockscreenxs;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

public class FlashlightController {
    private Camera mCamera;
    private Parameters mParameters;
    private String TAG = "FlashlightController";
    public boolean isEnable = false;
    /**
     * No-op until a camera has been opened. It mutates the shared mParameters, so the next torch
     * call overwrites this mode.
     */
    private static void setFlashModeOff(FlashlightController mFlashlightController) {
        if (mFlashlightController.mCamera != null && mFlashlightController.mParameters != null) {
            try {
                mFlashlightController.mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                mFlashlightController.mCamera.setParameters(mFlashlightController.mParameters);
            } catch (Throwable th) {
            }
        }
    }

    private static void setFlashModeTorch(FlashlightController mFlashlightController) {
        if (mFlashlightController.mCamera != null && mFlashlightController.mParameters != null) {
            try {
                mFlashlightController.mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mFlashlightController.mCamera.setParameters(mFlashlightController.mParameters);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * fromScreenOff takes precedence, so (true, true) releases the camera rather than lighting it.
     * isEnable is set before the task runs and reflects the request, not whether the torch
     * actually came on.
     */
    public final void setFlashLight(boolean enabled, boolean fromScreenOff) {
        if (fromScreenOff) {
            this.isEnable = false;
            new TurnOffFlashLight(this).execute();
        } else if (enabled) {
            this.isEnable = true;
            new OpenCameraFlashLight(this).execute();
        } else {
            this.isEnable = false;
            new SetFlashModeOff(this).execute();
        }
    }

    /**
     * Returns true at once when a camera is already open, so switching the torch back on after
     * SetFlashModeOff reuses it. Any failure, including Camera.open throwing, yields false.
     */
    private boolean haveCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open();
            mParameters = mCamera.getParameters();
            // Only models whose name contains "Nexus" get a SurfaceTexture built with texture name
            // 0 as preview target before startPreview.
            if (Build.MODEL.contains("Nexus")) {
                mCamera.setPreviewTexture(new SurfaceTexture(0));
            }
            // Preview is running before the torch mode is applied in onPostExecute.
            mCamera.startPreview();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Unlike haveCamera, this returns false when the camera is already open, so the torch mode is
     * not reapplied in that case.
     */
    private boolean turnOnFlashLight() {
        if (mCamera != null) {
            return false;
        }
        try {
            mCamera = Camera.open();
            mParameters = mCamera.getParameters();
            if (Build.MODEL.contains("Nexus")) {
                mCamera.setPreviewTexture(new SurfaceTexture(0));
            }
            mCamera.startPreview();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Nulling mCamera makes the next haveCamera open a fresh camera; mParameters is not cleared
     * and is replaced on that open. isEnable is cleared only when stopPreview succeeds, but
     * release runs either way.
     */
    public final void turnOffFlashLight() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                isEnable = false;
            } catch (Throwable th) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Does no background work; its only effect is switching the flash mode off in onPostExecute,
     * with the camera kept open.
     */
    public static class SetFlashModeOff extends AsyncTask<Void, Void, Void> {
        private FlashlightController mFlashlightController;

        private SetFlashModeOff(FlashlightController mFlashlightController) {
            this.mFlashlightController = mFlashlightController;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            FlashlightController.setFlashModeOff(this.mFlashlightController);
        }
    }

    public static class TurnOffFlashLight extends AsyncTask<Void, Void, Void> {
        private FlashlightController mFlashlightController;

        public TurnOffFlashLight(FlashlightController mFlashlightController) {
            this.mFlashlightController = mFlashlightController;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FlashlightController.setFlashModeOff(this.mFlashlightController);
            // Flash mode is set off before the camera is released, as setFlashModeOff needs
            // mCamera still set.
            this.mFlashlightController.turnOffFlashLight();
            return null;
        }
    }

    /**
     * Used by setFlashLight for the on case; opens the camera or reuses an open one.
     */
    public static class OpenCameraFlashLight extends AsyncTask<Void, Void, Boolean> {
        final FlashlightController mFlashlightController;

        private OpenCameraFlashLight(FlashlightController mFlashlightController) {
            this.mFlashlightController = mFlashlightController;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return this.mFlashlightController.haveCamera();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // False means the camera could not be opened, so no torch mode is applied.
            if (result) {
                FlashlightController.setFlashModeTorch(this.mFlashlightController);
            }
        }
    }

    /**
     * Unlike OpenCameraFlashLight, applies torch only when this task opened the camera itself,
     * since turnOnFlashLight returns false for an already-open camera.
     */
    public static class TurnOnFlashLight extends AsyncTask<Void, Void, Boolean> {
        private FlashlightController mFlashlightController;

        public TurnOnFlashLight(FlashlightController mFlashlightController) {
            this.mFlashlightController = mFlashlightController;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return this.mFlashlightController.turnOnFlashLight();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                FlashlightController.setFlashModeTorch(this.mFlashlightController);
            }
        }
    }
}
