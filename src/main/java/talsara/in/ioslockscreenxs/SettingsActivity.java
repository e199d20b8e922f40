/*
 * Builds the settings screen from ControlCenterSettingItem rows: each row shows its value from the
 * DPreference given by Utils.getPref and, on change, writes it back and then broadcasts through
 * Utils.sendAction so listeners read it again. Switch rows go through bindSwitch and text rows
 * through bindText, while background type and blur use their own dialogs. The lock-screen switch
 * instead starts or stops ControlCenterService and stores 1 or 0 under SAVE_ENABLE_SERVICE. pref
 * is set first in onCreate because every binding reads it.
 */
package talsara.in.ioslockscreenxs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;
import talsara.in.ioslockscreenxs.widget.SwitchButton;

/**
 * The app's main screen: turns the lock screen service on and off, saves each lock-screen setting
 * under its key and announces it with the action the service and views listen for, and leads to
 * the passcode, wallpaper, permission and about screens.
 */
public class SettingsActivity extends AppcompatActivityBase {
    /**
     * Set at the start of onCreate; all loads and saves go through it.
     */
    private DPreference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        pref = Utils.getPref(this);

        ControlCenterSettingItem lockScreen = findViewById(R.id.settings_lock_screen);
        // Stored as an int with 1 meaning on; nothing saved reads as 0, so the switch starts off.
        lockScreen.setSwitchEnable(Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 0) == 1);
        // Attached after the initial state is shown, so showing it cannot reach enableLockScreen.
        lockScreen.getSwitchBtn().setOnCheckedChangeListener((view, isChecked) -> enableLockScreen(view, isChecked));

        // Arguments are row, preference key, the value shown when nothing is saved, and the action
        // sent after each change; theme X starts on, time format off.
        bindSwitch(R.id.settings_theme_x, Const.Setting.HG_THEME_X, true, Const.ACTION.UPDATE_NOTIFICATION_THEME);
        bindSwitch(R.id.settings_time_format, Const.Setting.HG_TIME_FORMAT, false, Const.ACTION.UPDATE_DATE_TIME_FORMAT);
        bindSwitch(R.id.settings_notch, Const.Setting.HG_NOTCH_SUPPORT_FORX, false, Const.ACTION.UPDATE_NOTCH_SUPPORT);
        bindSwitch(R.id.settings_battery_percentage, Const.Setting.HG_BATTERY_PERCENTAGE, true, Const.ACTION.UPDATE_SHOW_HIDE_BATERY_PERCENT);
        bindSwitch(R.id.settings_vibration, Const.Setting.HG_VIBRATION, false, Const.ACTION.UPDATE_VIBRATION_ENABLE);
        bindSwitch(R.id.settings_sound, Const.Setting.HG_SOUND, false, Const.ACTION.UPDATE_SOUND_ENABLE);
        bindSwitch(R.id.settings_double_tap, Const.Setting.HG_DOUBLETAP_UNLOCK, false, Const.ACTION.UPDATE_DOUBLETAP_UNLOCK);

        // With no saved text, the row shows the resource string given here, for example
        // setting_edit_carrier_edt for the carrier name.
        bindText(R.id.settings_carrier_name, Const.Setting.HG_EDIT_CARRIER_NAME, getString(R.string.setting_edit_carrier_edt), Const.ACTION.UPDATE_CARRIER_NAME);
        bindText(R.id.settings_slide_text, Const.Setting.HG_EDIT_SLIDE_THEME_X, getString(R.string.setting_edit_side), Const.ACTION.UPDATE_SLIDE_UNLOCK);

        ControlCenterSettingItem backgroundType = findViewById(R.id.settings_background_type);
        String[] types = getResources().getStringArray(R.array.pref_background_types);
        // The stored type is an index into pref_background_types; with nothing saved the first
        // entry shows.
        backgroundType.updateContentText(types[Database.getInt(pref, Const.BACKGROUND.TYPE, 0)]);
        backgroundType.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(types, (dialog, which) -> {
                    // which is the tapped entry's index, so it is saved as is and the same array
                    // turns it back into a label.
                    Database.setInt(pref, Const.BACKGROUND.TYPE, which);
                    backgroundType.updateContentText(types[which]);
                    Utils.sendAction(Const.BACKGROUND.ACTION_UPDATE_BG_TYPE, this);
                }).show());

        ControlCenterSettingItem blur = findViewById(R.id.settings_background_blur);
        blur.updateContentText(String.valueOf(Database.getInt(pref, Const.BACKGROUND.BLUR, Const.BACKGROUND.DEFAULT_BLUR_VALUE)));
        blur.setOnClickListener(v -> {
            // Each click builds a fresh seek bar from 0 to DEFAULT_BLUR_MAX_VALUE, starting at the
            // saved blur; only OK saves the new value.
            SeekBar seekBar = new SeekBar(this);
            seekBar.setMax(Const.BACKGROUND.DEFAULT_BLUR_MAX_VALUE);
            seekBar.setProgress(Database.getInt(pref, Const.BACKGROUND.BLUR, Const.BACKGROUND.DEFAULT_BLUR_VALUE));
            new AlertDialog.Builder(this).setView(seekBar)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        Database.setInt(pref, Const.BACKGROUND.BLUR, seekBar.getProgress());
                        blur.updateContentText(String.valueOf(seekBar.getProgress()));
                        Utils.sendAction(Const.BACKGROUND.ACTION_UPDATE_BG_BLUR, this);
                    }).show();
        });

        findViewById(R.id.settings_passcode).setOnClickListener(v -> {
            // No saved passcode leads to setup; otherwise the current passcode is asked for first,
            // with action 0.
            if (TextUtils.isEmpty(Database.getData(pref, Const.Passcode.DB_PASSCODE_KEY, ""))) {
                startActivity(new Intent(this, FingerprintAndPassCodeActivity.class));
            } else {
                startActivity(new Intent(this, EnterPassCodeActivity.class).putExtra("action", 0));
            }
        });
        findViewById(R.id.settings_wallpaper).setOnClickListener(v -> startActivity(new Intent(this, SelectImageActivity.class)));
        findViewById(R.id.settings_notification_access).setOnClickListener(v ->
                Utils.requestPermission(Const.INTENT_EXTRA_GRANT_NOTIFICATION_PERMISSION, this));
        findViewById(R.id.settings_permissions).setOnClickListener(v -> startActivity(new Intent(this, miSettingPer.class)));
        findViewById(R.id.settings_about).setOnClickListener(v -> startActivity(new Intent(this, FragmentActivitySample.class)));
    }

    /**
     * Off stops the service and records 0; on without overlay permission opens that permission
     * screen and starts nothing; otherwise the service starts and 1 is recorded.
     */
    private void enableLockScreen(SwitchButton switchBtn, boolean enable) {
        Intent service = new Intent(this, ControlCenterService.class);
        if (!enable) {
            stopService(service);
            Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            // Nothing was started, so the switch goes back off.
            switchBtn.setChecked(false);
        } else {
            startService(service);
            Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 1);
        }
    }

    private void bindSwitch(int rowId, String key, boolean defaultValue, String action) {
        ControlCenterSettingItem item = findViewById(rowId);
        // The default only applies until the first toggle saves a value under this key.
        item.setSwitchEnable(Database.getBoolean(pref, key, defaultValue));
        // Each toggle writes before it broadcasts, so a listener reading on the action sees the
        // new value.
        item.getSwitchBtn().setOnCheckedChangeListener((view, isChecked) -> {
            Database.setBoolean(pref, key, isChecked);
            Utils.sendAction(action, this);
        });
    }

    private void bindText(int rowId, String key, String defaultValue, String action) {
        ControlCenterSettingItem item = findViewById(rowId);
        item.updateContentText(Database.getData(pref, key, defaultValue));
        item.setOnClickListener(v -> {
            EditText editText = new EditText(this);
            // The dialog opens with the saved text, or the default when none is saved.
            editText.setText(Database.getData(pref, key, defaultValue));
            new AlertDialog.Builder(this).setView(editText)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // Whatever is typed, including an empty string, is saved and shown.
                        Database.setData(pref, key, editText.getText().toString());
                        item.updateContentText(editText.getText().toString());
                        Utils.sendAction(action, this);
                    }).show();
        });
    }
}
