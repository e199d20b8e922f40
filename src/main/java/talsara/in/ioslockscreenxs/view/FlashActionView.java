/*
 * Shows a round flashlight toggle that turns the camera torch on and off. On Android M and later
 * it drives a Camera2FlashLight, and on earlier versions a FlashlightController; the starting
 * on/off state is read from whichever one is created. Each tap first checks the camera permission,
 * and when it is missing the permission activity is started instead. With permission and a camera
 * present, the tap flips isEnable, runs the matching on or off task on the shared thread pool, and
 * fades the icon out and back in, swapping the drawable in between to match the new state.
 */
package talsara.in.ioslockscreenxs.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import talsara.in.ioslockscreenxs.Camera2FlashLight;
import talsara.in.ioslockscreenxs.FlashlightController;
import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.RequestPermissionActivity;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.widget.CircleImageViewClickAnimation;

public class FlashActionView extends CircleImageViewClickAnimation implements View.OnClickListener {

    private Context context;
    private Camera2FlashLight camera2FlashLight;
    private FlashlightController flashlightController;
    /**
     * The view's own copy of the torch state; it decides both which task runs and which icon is
     * shown.
     */
    private boolean isEnable = false;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    public FlashActionView(Context context) {
        super(context);

        initView(context);
    }

    public FlashActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlashActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Only one of the two controllers is created and the other stays null. onClick branches on
        // the same version check so it only uses the one that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            camera2FlashLight = new Camera2FlashLight(context);
            isEnable = camera2FlashLight.isEnable;
        } else {
            flashlightController = new FlashlightController();
            isEnable = flashlightController.isEnable;
        }

        fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null to mark missing permission; the value 1 itself is only tested against null.
        Integer mode = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                mode = 1;
            }
        } else {
            // Below M the camera permission is granted at install time, so no runtime check is
            // made.
            mode = 1;
        }

        if (v != null && mode != null) {
            // On a device without a camera feature a tap does nothing: no toggle, no animation,
            // and no permission request.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // The state is flipped before the task starts, so a tap while the torch is on runs
                // the off task.
                isEnable = !isEnable;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (camera2FlashLight != null) {
                        if (isEnable) {
                            // THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of
                            // queuing on AsyncTask's default serial executor.
                            new Camera2FlashLight.TurnOnFlashAsync(camera2FlashLight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new Camera2FlashLight.TurnOffFlashAsync(camera2FlashLight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    if (flashlightController != null) {
                        if (isEnable) {
                            // The pre-M controller's own field is set to the new state before its
                            // task runs.
                            flashlightController.isEnable = true;
                            new FlashlightController.TurnOnFlashLight(flashlightController).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            flashlightController.isEnable = false;
                            new FlashlightController.TurnOffFlashLight(flashlightController).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The icon switches only after the fade out ends, then the fade in runs.
                        int resId = !isEnable ? R.drawable.action_flash : R.drawable.action_flash_on;
                        setImageResource(resId);

                        startAnimation(fadeInAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(fadeOutAnimation);
            }
        } else {
            // Reached when the permission is missing or v is null; the action carries the
            // camera-permission constant for RequestPermissionActivity.
            Intent intent = new Intent(context, RequestPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Const.INTENT_EXTRA_GRANT_CAMERA_PERMISSION);
            context.startActivity(intent);
        }
    }
}
