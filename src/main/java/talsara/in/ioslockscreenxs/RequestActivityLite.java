/*
 * Shows a permission screen with switches for camera and phone-state access and a button that
 * opens the app's system details page. Each switch starts checked when its permission is already
 * held, and turning one on requests that permission if it is still missing. Each permission result
 * re-syncs its switch and asks again while the permission is denied. Once both are held, the
 * result handler closes this screen and opens SettingsActivity. onResume makes the same
 * both-granted check, so coming back with both permissions also moves on.
 */
package talsara.in.ioslockscreenxs;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.CustomTextView;
import talsara.in.ioslockscreenxs.widget.SwitchButton;

import stream.custombutton.CustomButton;

public class RequestActivityLite extends AppcompatActivityBase {
    private CustomTextView notificationText;
    private SwitchButton requestCameraPermission;
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private SwitchButton requestNotificationAccess;
    private SwitchButton requestPhonePermission;
    private String[] phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * The request codes tell the two prompts apart in onRequestPermissionsResult, so they must
     * differ from each other.
     */
    private final int REQUEST_CAMERA_CODE = 2028;
    private final int REQUEST_PHONE_CODE = 2029;
    private Context mContext;
    private CustomButton importantPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_request);
        setupToolbar();
        // Passes the write-storage intent constant to Utils.requestPermission as soon as the
        // screen is created, before any switch is wired.
        Utils.requestPermission(Const.INTENT_EXTRA_GRANT_WRITE_EXTERNAL_PERMISSION,mContext);
        requestNotificationAccess = findViewById(R.id.hg_request_notification_permission);
        // The notification-access switch and its label are looked up only to be hidden; neither
        // gets a listener.
        requestNotificationAccess.setVisibility(View.GONE);
        notificationText = findViewById(R.id.notif_texts);
        notificationText.setVisibility(View.GONE);
        requestCameraPermission = findViewById(R.id.hg_request_camera_permission);
        importantPermission = findViewById(R.id.hg_request_important_permission);

        importantPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own page in system settings; the package: URI built from
                // getPackageName tells the system which app to show.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        requestPhonePermission = findViewById(R.id.hg_request_phone_permission);

        // The switch state is set before the listener is attached, so this first setChecked cannot
        // start a request.
        requestCameraPermission.setChecked(Utils.isGrantCameraPermission(this.mContext));
        requestCameraPermission.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a switch turned on while the permission is missing asks the system; turning it
            // off does nothing.
            if (isChecked
                    && !Utils.isGrantCameraPermission(mContext)) {
                ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CAMERA_CODE);
            }
        });

        requestPhonePermission.setChecked(Utils.isGrantPhoneStatePermission(this.mContext));
        requestPhonePermission.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked
                    && !Utils.isGrantPhoneStatePermission(mContext)) {
                ActivityCompat.requestPermissions(this, phonePermissions, REQUEST_PHONE_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PHONE_CODE: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Re-syncing can only turn the switch on when the permission is held, so even
                    // if setChecked notifies the listener, its grant check keeps it from asking a
                    // second time.
                    requestPhonePermission.setChecked(Utils.isGrantPhoneStatePermission(mContext));
                // A denial asks again at once, and this repeats for as long as the user keeps
                // denying.
                if (!Utils.isGrantPhoneStatePermission(mContext)) {
                    ActivityCompat.requestPermissions(this, phonePermissions, REQUEST_PHONE_CODE);
                } else {
                    // Leaving needs both permissions; with only phone state granted, the screen
                    // stays open for the camera switch.
                    if (Utils.isGrantCameraPermission(mContext)) {
                        this.finish();
                        intentToActivity(SettingsActivity.class);
                    }
                }
                }
                break;
            }
            // Mirrors the phone case with the roles swapped; here return ends the switch just as
            // break does above.
            case REQUEST_CAMERA_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermission.setChecked(Utils.isGrantCameraPermission(mContext));
                if (!Utils.isGrantCameraPermission(mContext)) {
                    ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CAMERA_CODE);
                } else {
                    if (Utils.isGrantPhoneStatePermission(mContext)) {
                        this.finish();
                        intentToActivity(SettingsActivity.class);
                    }
                }}
                return;
            default:
                return;
        }
    }

    /**
     * Starts cls with NEW_TASK and SINGLE_TOP and the action Const.INTENT_ACTION_MAIN, then plays
     * the right-to-left slide; if no activity matches, a long toast is shown instead of a crash.
     */
    public void intentToActivity(Class<?> cls) {
        try {
            Intent intent = new Intent(mContext, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Const.INTENT_ACTION_MAIN);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left,
                    R.anim.right_to_left_exit);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, getString(R.string.application_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is created on the main thread, so the check runs on the main looper after
        // onResume returns rather than inside it.
        Handler handler = new Handler();
        handler.post(() -> {
            if (Utils.isGrantCameraPermission(mContext) && Utils.isGrantPhoneStatePermission(mContext)) {
                this.finish();
                this.intentToActivity(SettingsActivity.class);
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar_request));
        // Keeps the toolbar from the layout as the action bar but hides its title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
