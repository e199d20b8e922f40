/*
 * A Quick Settings tile that switches ControlCenterService on and off and mirrors that in the
 * saved SAVE_ENABLE_SERVICE flag, 1 for on and 0 for off. Each tap goes through
 * updateTileResources, which reads the tile's current state. An active tile stops the service; an
 * inactive one tries to start it, which above API 23 needs the draw-over-other-apps permission.
 * Label, icon and state are then pushed with updateTile.
 */
package talsara.in.ioslockscreenxs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;

public class igesTile extends TileService {
    public DPreference pref;

    @Override
    public void onCreate() {
        // Every tap reads and writes pref, so it is loaded when the service is created.
        pref = Utils.getPref(this);
        super.onCreate();
    }

    @Override
    public void onTileAdded() {

        super.onTileAdded();
    }

    @Override
    public void onStartListening() {
        //Called when the tile is visible to the user.
        super.onStartListening();
    }

    @Override
    public void onTileRemoved() {

        super.onTileRemoved();
    }

    @Override
    public void onClick() {
        updateTileResources();
        super.onClick();
    }

    private void updateTileResources() {
        // When getQsTile returns null, the tap changes nothing.
        if (getQsTile() != null) {
            Tile t = getQsTile();
            t.setLabel(getString(R.string.app_name));
            // An active tile stops the service, saves the lock screen as off and goes inactive.
            if (t.getState() == Tile.STATE_ACTIVE) {
                stopService(new Intent(getApplicationContext(), ControlCenterService.class));
                Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 0);

                t.setIcon(Icon.createWithResource(getApplicationContext(),
                        R.drawable.ic_lock_white_24dp));
                t.setState(Tile.STATE_INACTIVE);
            } else {
                boolean isEnableService = Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 0) == 1;
                boolean isServiceRunning = Utils.isServiceRunning(this, ControlCenterService.class);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    boolean canStart = Settings.canDrawOverlays(getApplicationContext());
                    if (canStart) {
                        // Starts only when the flag is off or the service is not running. If both
                        // say it is on, nothing is started, yet the tile still ends up active.
                        if (isEnableService == false || !isServiceRunning) {
                            // The start and the flag write run 250 ms later on the handler, after
                            // updateTile has already shown the tile as active.
                            Handler h = new Handler();
                            h.postDelayed(() -> {
                                startService(new Intent(getApplicationContext(), ControlCenterService.class));
                                // lưu lại
                                Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 1);
                            }, 250);

                            t.setState(Tile.STATE_ACTIVE);
                        }
                    } else {
                        // Without the overlay permission the user only gets a toast and the tile
                        // stays inactive; nothing is started or saved.
                        try {
                            Toast.makeText(getApplicationContext(), getString(R.string.draw_permission), Toast.LENGTH_LONG).show();
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(getApplicationContext(), getString(R.string.application_not_found), Toast.LENGTH_LONG).show();
                        }
                        t.setState(Tile.STATE_INACTIVE);
                    }
                } else {
                    // At API 23 and below no permission is checked. The service is stopped only
                    // when the saved flag and the running check both say it is on; otherwise it is
                    // started.
                    if (isEnableService && isServiceRunning) {
                        stopService(new Intent(getApplicationContext(), ControlCenterService.class));
                        // Lưu lại
                        Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 0);
                        t.setState(Tile.STATE_INACTIVE);
                    } else {
                        startService(new Intent(getApplicationContext(), ControlCenterService.class));
                        // lưu lại
                        Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 1);
                        t.setState(Tile.STATE_ACTIVE);
                    }
                }

                // Every path out of the inactive case ends with the lock icon set; above API 23 it
                // is active with the overlay permission, and at 23 and below as its branch set it.
                t.setIcon(Icon.createWithResource(getApplicationContext(),
                        R.drawable.ic_lock_white_24dp));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                    t.setState(Tile.STATE_ACTIVE);
                }
            }
            // Nothing the tile shows changes until this call pushes the new label, icon and state.
            t.updateTile();
        }
    }
}
