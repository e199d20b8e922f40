/*
 * Acts as a short-lived trampoline that reads the launch intent's action and runs one permission
 * flow. The flow is either an explanatory dialog for write-settings or accessibility, a jump to
 * notification-listener settings, or a runtime request for storage, camera, contacts plus calling,
 * or audio recording. The type field records which runtime flow started, so onResume can ask once
 * more after the user returns, and the resumed flag skips that on the first resume. Every
 * permission result, every dialog dismissal and the notification flow end by finishing the
 * activity, which sets no layout of its own.
 */
package talsara.in.ioslockscreenxs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Utils;

public class RequestPermissionActivity extends AppcompatActivityBase{
    private String TAG = RequestPermissionActivity.class.getSimpleName();
    private Context mContext;

    /**
     * Records which flow onCreate started: 0 is the write-settings dialog, 1 the notification
     * settings, and 2 to 5 the runtime requests in the order of the codes below. A value of -1
     * means no flow or one already retried; the accessibility dialog leaves it at -1.
     */
    private int type = -1;
    /** The first resume follows onCreate's own request, still pending, so it asks nothing again. */
    private boolean resumed;
    /**
     * Codes 2027 to 2030 pair one-to-one with the four permission arrays below.
     */
    private final int REQUEST_RW_EXTERNAL_STORAGE_CODE = 2027;
    private final int REQUEST_CAMERA_CODE = 2028;
    private final int REQUEST_CALL_PHONE_CODE = 2029;
    private final int REQUEST_VOICE_RECORD = 2030;
    private String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE};
    /**
     * Voice recording also asks for both storage permissions, so one prompt covers all four.
     */
    private String[] voiceRecordPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks and settings screens use the application context. Starting an activity from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK, so those intents set it.
        mContext = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Actions are compared exactly; an unknown or missing action leaves type at -1 and
                // starts nothing.
                if (action.equals(Const.INTENT_EXTRA_SETTINGS_PERMISSION)) {
                    showDialogRequest(getString(R.string.request_permission),
                            getString(R.string.request_write_permission_detail), 1);
                    // onResume has no case for 0, so this flow never re-requests.
                    type = 0;
                } else if (action.equals(Const.INTENT_EXTRA_ACESSIBILITY_PERMISSION)) {
                    showDialogRequest(getString(R.string.request_permission),
                            getString(R.string.gesture_instructions), 2);
                } else if (action.equals(Const.INTENT_EXTRA_GRANT_NOTIFICATION_PERMISSION)) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent listenerSettings = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            listenerSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(listenerSettings);
                            type = 1;
                            finish();
                        }
                    } catch (Exception e) {
                        // If the listener settings screen cannot be opened, the activity still
                        // finishes.
                        finish();
                    }
                } else if (action.equals(Const.INTENT_EXTRA_GRANT_WRITE_EXTERNAL_PERMISSION)) {
                    // Each runtime branch requests only on M and later, where runtime permissions
                    // exist, and records its type for the retry in onResume.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this,
                                storagePermissions,
                                REQUEST_RW_EXTERNAL_STORAGE_CODE);
                        type = 2;
                    }
                } else if (action.equals(Const.INTENT_EXTRA_GRANT_CAMERA_PERMISSION)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this,
                                cameraPermissions,
                                REQUEST_CAMERA_CODE);
                        type = 3;
                    }
                }else if (action.equals(Const.INTENT_EXTRA_CALL_PHONE_PERMISSION)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this,
                                contactPermissions,
                                REQUEST_CALL_PHONE_CODE);
                        type = 4;
                    }
                } else if (action.equals(Const.INTENT_EXTRA_GRANT_VOICE_PERMISSION)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this,
                                voiceRecordPermissions,
                                REQUEST_VOICE_RECORD);
                        type = 5;
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        // The re-request runs before super.onResume, from the second resume on. Resetting type to
        // -1 limits it to one extra attempt per flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && resumed) {
            // Case 1 needs no retry, since that flow already finished the activity after opening
            // the listener settings.
            switch (type) {
                case 1:
                    break;
                case 2:
                    if(!Utils.checkPermissionWriteExternal(mContext)) {
                        ActivityCompat.requestPermissions(this,
                                storagePermissions,
                                REQUEST_RW_EXTERNAL_STORAGE_CODE);
                    }
                    type = -1;
                    break;
                case 3:
                    if(!Utils.isGrantCameraPermission(mContext)) {
                        ActivityCompat.requestPermissions(this,
                                cameraPermissions,
                                REQUEST_CAMERA_CODE);
                    }
                    type = -1;
                    break;
                case 4:
                    // The contacts flow checks each of its two permissions on its own and asks
                    // again if either is missing.
                    if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                contactPermissions,
                                REQUEST_CALL_PHONE_CODE);
                    }
                    type = -1;
                    break;
                case 5:
                    if(Utils.checkPermissionVoiceRecord(mContext)) {
                        ActivityCompat.requestPermissions(this,
                                voiceRecordPermissions,
                                REQUEST_VOICE_RECORD);
                    }
                    type = -1;
                    break;
            }
        }
        resumed = true;
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage code gets extra handling, a fresh check through
        // Utils.checkPermissionWriteExternal; every other code goes to default.
        switch (requestCode) {
            case REQUEST_RW_EXTERNAL_STORAGE_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Utils.checkPermissionWriteExternal(mContext);
                }
                break;
            default:
                break;
        }
        // Finishes after every result, whether granted or denied and for any request code.
        finish();
    }

    /**
     * The type parameter here is the dialog kind, 1 for write settings and 2 for accessibility,
     * and it hides the field of the same name.
     */
    private void showDialogRequest(String title, String content, final int type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                switch (type) {
                    case 1:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The write-settings screen opens only when the app cannot yet write
                            // system settings; otherwise the button just finishes the activity.
                            if (!Settings.System.canWrite(mContext)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + mContext.getPackageName()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }
                        finish();
                        break;
                    case 2:
                        requestAccessibility();
                        finish();
                        break;
                    default:
                        break;
                }
            });
            // Any dismissal, including back or a touch outside, also finishes the activity.
            builder.setOnDismissListener(dialog -> finish());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void requestAccessibility() {
        // Started from the activity itself, so it needs no NEW_TASK flag, unlike the
        // application-context starts above.
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
