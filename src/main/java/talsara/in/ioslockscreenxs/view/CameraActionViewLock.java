/*
 * Shows a round camera shortcut on the lock screen that opens a camera app on a tap or a long
 * press. initView loads the preference store and the two fade animations, reads a stored package
 * and activity, and makes the view its own click and long-click listener. A tap fades the icon
 * out, opens the camera when the fade ends, fades the icon back in, and then asks the
 * onActionNeedRemoveView listener to remove the view, passing false. A long press opens the camera
 * at once. The camera is chosen by scanning installed packages, and the system still-image camera
 * intent is used when none matches.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.listener.OnActionNeedRemoveView;
import talsara.in.ioslockscreenxs.listener.OnRemoveServiceEvent;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.CircleImageViewClickAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraActionViewLock extends CircleImageViewClickAnimation implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept so the package manager can be reached and activities started from the animation
     * callbacks.
     */
    private Context context;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private DPreference pref;
    /**
     * Filled only by getData; both stay null when nothing is stored under TAG_CAMERA.
     */
    private String packageName;
    private String activityName;
    /**
     * Both listeners are optional, and each is checked for null before it is called.
     */
    private OnActionNeedRemoveView onActionNeedRemoveView;
    private OnRemoveServiceEvent onRemoveServiceEvent;

    public CameraActionViewLock(Context context) {
        super(context);

        initView(context);
    }

    public CameraActionViewLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraActionViewLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        pref = Utils.getPref(context);

        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        getData();
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * With an empty stored value the fields keep what they had. The split needs at least three
     * parts because index 2 is read and index 1 is skipped, so "x&&&y&&&z" gives package x and
     * activity z.
     */
    public void getData(){
        // Stored as "package&&&...&&&activity"
        String nameData = Database.getData(pref, "TAG_CAMERA", "");
        if (!nameData.equals("")) {
            String[] name = nameData.split("&&&");
            packageName = name[0];
            activityName = name[2];
        }
    }

    @Override
    public void onClick(View v) {
        // Both listeners are set again on every tap and replace those from the tap before, giving
        // the chain fade out, open camera, fade in, notify.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The camera is opened only after the icon has fully faded out, and the fade in
                // starts right after.
                camera();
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
                // The remove request is sent only once the fade in has ended.
                if (onActionNeedRemoveView != null) {
                    onActionNeedRemoveView.onActionRemoveView(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(fadeOutAnimation);
    }

    /**
     * A null or blank activity name falls back to the package's launch intent; otherwise an
     * explicit ACTION_MAIN intent targets that component. When the package has no launch intent
     * nothing starts, and any exception from the lookup or the start is swallowed.
     */
    public void handleOnclickItem(String packageName, String activityName) {
        try {
            Intent intent;
            if (activityName == null || activityName.trim().equals("")) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(packageName, activityName));
            }
            if (intent == null) return;
            // This flag is needed to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            //do nothing
        }
    }

    public void setOnActionNeedRemoveView(OnActionNeedRemoveView onActionNeedRemoveView) {
        this.onActionNeedRemoveView = onActionNeedRemoveView;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press skips the fade chain and the remove request, and an
        // ActivityNotFoundException is only logged. Returning false leaves the long press
        // unconsumed.
        try {
            camera();
        }catch (ActivityNotFoundException anfe){
            anfe.printStackTrace();
        }
        return false;
    }
    /**
     * Every installed package whose lowercased name contains "com.android.camera", such as
     * "com.android.camera2", is collected with its label. Only the first one, in the order the
     * package manager returns them, is launched.
     */
    private void camera() {
        List<HashMap<String, Object>> cameraApps = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        PackageManager packageManager = context.getPackageManager();

        for (PackageInfo pi : packageManager.getInstalledPackages(0)) {
            if (pi.packageName.toLowerCase().contains("com.android.camera")) {
                map = new HashMap<>();
                map.put("appName", pi.applicationInfo.loadLabel(packageManager));
                map.put("packageName", pi.packageName);
                cameraApps.add(map);
            }
        }
        // With no match, the still-image camera intent is started instead.
        if (cameraApps.size() < 1) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            String packageName = (String) cameraApps.get(0).get("packageName");
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // When no launch intent exists, nothing is started.
            if (intent != null) {
                // SINGLE_TOP reuses the camera activity if it is already on top of its task
                // instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
            // On this path the listener is notified whether or not a launch intent was found. The
            // still-image fallback above does not notify it.
            if (onRemoveServiceEvent != null) {
                onRemoveServiceEvent.onActionNeedRemoveView();
            }
        }
    }
}
