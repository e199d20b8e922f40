/*
 * A custom status bar shows a carrier name with signal bars, a Wi-Fi strength icon and a battery
 * percentage with a level icon. The constructor inflates the layout, looks up the three child
 * views, starts signal-strength callbacks and fills in the Wi-Fi icon and carrier name once. After
 * that, system broadcasts reach broadcastReceiver, which calls updateBateryView or updateWifiIcon,
 * and CustomPhoneStateListener feeds GSM strength into setLevelSignal. The receiver and listener
 * follow the window: both are registered in onAttachedToWindow and released in
 * onDetachedFromWindow, and one shared listener instance is used so the same object is turned off
 * again.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.TextViewCustomFont;

import java.util.Objects;

/**
 * Every update method writes to the three child views found in the constructor, so it must run
 * after the constructor has inflated the layout.
 */
public class NotificationBarView extends ConstraintLayout {
    public DPreference pref;
    public int layoutId;
    public TextViewCustomFont mCarrierView;
    public AppCompatImageView mWifiIcon;
    public TextViewCustomFont mBatteryView;
    public BatteryManager batteryManager;
    public Context mContext;
    WifiManager mWifiManager;
    TelephonyManager mTelephoneManager;
    private CustomPhoneStateListener phoneStateListener;

    /**
     * A single receiver instance is kept in a field so that unRegisterReceiver can pass
     * Context.unregisterReceiver the same object that registerReceiver registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no action are ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // A broadcast that arrives after the view has left its window changes nothing, so a
            // detached view keeps its last state.
            if (action == null || !NotificationBarView.this.isAttachedToWindow()) {
                return;
            }

            switch (action) {
                // This action only unregisters this receiver. It does not stop the phone-state
                // listener.
                case "ACTION_REMOVE_ALL_RECEIVER" -> {
                    NotificationBarView.this.unRegisterReceiver();
                    return;
                }
                case "android.intent.action.BATTERY_CHANGED" -> {
                    // A missing "level" extra counts as 0, which shows the lowest battery icon.
                    int level = intent.getIntExtra("level", 0);
                    int status = intent.getIntExtra("status", -1);
                    // A missing status reads as -1 and counts as not charging. Only CHARGING and
                    // FULL select the charging icon set, so a full battery on the charger shows
                    // the charging icon.
                    if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                        NotificationBarView.this.updateBateryView(false, level);
                        return;
                    } else {
                        NotificationBarView.this.updateBateryView(true, level);
                        return;
                    }
                }
                // Both a connection change and a signal-strength change recompute the whole Wi-Fi
                // icon from the current connection info.
                case "android.net.wifi.STATE_CHANGE", "android.net.wifi.RSSI_CHANGED" -> {
                    NotificationBarView.this.updateWifiIcon();
                    return;
                }
            }
        }
    };

    /**
     * The layout is attached with inflate(..., this, true), so the views found by findViewById
     * below are children of this view.
     */
    public NotificationBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Any failure while clearing old children is only printed, so construction goes on to
        // inflate the layout.
        try {
            removeAllViews();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("barview", "barview");
        LayoutInflater.from(context).inflate(R.layout.notification_bar, this, true);
        this.mContext = context;

        pref = Utils.getPref(mContext);
        // WifiManager comes from the application context, while TelephonyManager and
        // BatteryManager come from the given context.
        mWifiManager = (WifiManager) this.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mTelephoneManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mCarrierView = this.findViewById(R.id.carrier);
        mWifiIcon = this.findViewById(R.id.wifi_icon);
        mBatteryView = this.findViewById(R.id.battery);
        // Only left and right padding are set, both from the same dimension resource. Top and
        // bottom are zero.
        int dimensionPixelSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.notification_bar_margin_start_end);
        setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        phoneStateListener = new CustomPhoneStateListener();
        // Signal-strength callbacks start as soon as the view is built; they stop on detach and
        // start again on attach.
        mTelephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The Wi-Fi icon and carrier text are set once here. Battery text waits for
        // registerReceiver on attach, because only the sticky battery intent supplies the charging
        // status.
        updateWifiIcon();
        setCarrierName();
    }

    /**
     * The key "hg_edit_carrier_name" and the text of the default string resource are passed to
     * Database.getData, and the carrier view shows whatever it returns.
     */
    public void setCarrierName() {
        this.mCarrierView.setText(Database.getData(pref, "hg_edit_carrier_name", mContext.getString(R.string.setting_edit_carrier_edt)));
    }

    /**
     * This only picks a layout id from the "hg_notch_support_forx" preference, defaulting to the
     * non-notch layout. It stores the id in layoutId and returns it, but inflates nothing.
     */
    public int setLayoutName() {
        if (!Database.getBoolean(pref, "hg_notch_support_forx", false)) {
            layoutId = R.layout.notification_bar;
        } else {
            layoutId = R.layout.notification_bar_notch;
        }
        return layoutId;
    }

    /**
     * Only levels 1 to 4 change the icon, drawn on the left of the carrier text. Any other value
     * leaves the current drawable as it is.
     */
    public void setLevelSignal(int level) {
        switch (level) {
            case 1 ->
                    this.mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_1, 0, 0, 0);
            case 2 ->
                    this.mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_2, 0, 0, 0);
            case 3 ->
                    this.mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_3, 0, 0, 0);
            case 4 ->
                    this.mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_4, 0, 0, 0);
        }
    }

    /**
     * An inner class, so each callback can reach this view's setLevelSignal through
     * NotificationBarView.this.
     */
    public class CustomPhoneStateListener extends PhoneStateListener {
        /**
         * This holds the most recent GSM value. It is overwritten on every callback and is read
         * only inside onSignalStrengthsChanged.
         */
        int gsmSignalStrength = 0;


        @Override
          public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The value is the GSM ASU reading. For example, 20 gives level 4, 12 gives level 3, 5
            // gives level 2 and 0 gives level 1.
            gsmSignalStrength = signalStrength.getGsmSignalStrength();
            // 99, the GSM "unknown" value, shows level 1, as no signal is known.
            if (gsmSignalStrength == 99) gsmSignalStrength = 0;
            // Each branch takes what the one above leaves: 15 shows level 3, 10 level 2, 3 level 1.
            if (gsmSignalStrength > 15) {
                NotificationBarView.this.setLevelSignal(4);
            } else if (gsmSignalStrength > 10 && gsmSignalStrength <= 15) {
                NotificationBarView.this.setLevelSignal(3);
            } else if (gsmSignalStrength <= 10 && gsmSignalStrength > 3) {
                NotificationBarView.this.setLevelSignal(2);
            } else if (gsmSignalStrength <= 3) {
                NotificationBarView.this.setLevelSignal(1);
            }
        }
    }
    /**
     * The icon is hidden when Wi-Fi is off or no network is connected. It is shown with one of
     * four strength images when a network is connected. If connectionInfo is null, the icon keeps
     * its previous state.
     */
    public void updateWifiIcon() {
        try {
            if (this.mWifiIcon != null) {
                // A null WifiManager is treated like disabled Wi-Fi and hides the icon.
                if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                    WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        int networkId = connectionInfo.getNetworkId();
                        // A network id of -1 means no configured network is connected, and the
                        // else branch hides the icon.
                        if (networkId != -1) {
                              mWifiIcon.setVisibility(View.VISIBLE);
                            // With 4 levels, calculateSignalLevel returns 0 to 3. Each value has
                            // its own drawable, so one of the returns below always sets an image.
                            int signalLevel = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 4);
                            if (signalLevel == 0) {
                                mWifiIcon.setImageResource(R.drawable.ic_wifi_0);
                                return;
                            }
                            switch (signalLevel) {
                                case 1:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_1);
                                    return;
                                case 2:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_2);
                                    return;
                                case 3:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_3);
                                    return;
                            }
                        } else {
                            // The icon is hidden rather than made invisible, so GONE gives up its
                            // space in the ConstraintLayout.
                            mWifiIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mWifiIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while reading Wi-Fi state is only printed, and the icon stays as it was.
            e.printStackTrace();
        }
    }


    /**
     * The level is a percentage. The text follows the "hg_battery_percentage" preference, and the
     * icon comes from one of two 11-step sets, charging or not, drawn on the right of the text.
     */
    public void updateBateryView(boolean isCharging, int level) {
        try {
            if (this.mBatteryView != null) {
                // The preference is read with a default of true, so the percentage shows unless it
                // has been turned off. When it is on, level 47 shows the text "47%".
                if (!Database.getBoolean(pref, "hg_battery_percentage", true)) {
                    mBatteryView.setText("");
                } else if (Database.getBoolean(pref, "hg_battery_percentage", true)) {
                    mBatteryView.setText(String.format("%s%%", level));
                }
                if (isCharging) {
                    // Each step catches the levels up to its bound that the earlier steps did not.
                    // For example, 47 fails every test up to 40 and matches "<= 50", so it shows
                    // the 50 icon. Any level of 5 or less, including a negative one, shows the 0
                    // icon.
                    if (level <= 5) {
                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_0, 0);
                    } else {
                        if (level <= 10) {
                            mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_10, 0);
                        } else {
                            if (level <= 20) {
                                mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_20, 0);
                            } else {
                                if (level <= 30) {
                                    mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_30, 0);
                                } else {
                                    if (level <= 40) {
                                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_40, 0);
                                    } else {
                                        if (level <= 50) {
                                            mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_50, 0);
                                        } else {
                                            if (level <= 60) {
                                                mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_60, 0);
                                            } else {
                                                if (level <= 70) {
                                                    mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_70, 0);
                                                } else {
                                                    if (level <= 80) {
                                                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_80, 0);
                                                    } else {
                                                        if (level <= 90) {
                                                            mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_90, 0);
                                                        } else {
                                                            // A level above 100 matches no branch, so the
                                                            // previous drawable stays.
                                                            if (level <= 100) {
                                                                mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging_100, 0);
                                                            }

                                                        }

                                                    }

                                                }
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                } else {
                    // These steps use the same bounds as the charging set above, but with the
                    // non-charging drawables. For example, 8 shows ic_battery_10.
                    if (level <= 5) {
                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_0, 0);
                    } else {
                        if (level <= 10) {
                            mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_10, 0);
                        } else {
                            if (level <= 20) {
                                mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_20, 0);
                            } else {
                                if (level <= 30) {
                                    mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_30, 0);
                                } else {
                                    if (level <= 40) {
                                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_40, 0);
                                    } else {
                                        if (level <= 50) {
                                            mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_50, 0);
                                        } else {
                                            if (level <= 60) {
                                                mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_60, 0);
                                            } else {
                                                if (level <= 70) {
                                                    mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_70, 0);
                                                } else {
                                                    if (level <= 80) {
                                                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_80, 0);
                                                    } else {
                                                        if (level <= 90) {
                                                            mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_90, 0);
                                                        } else {
                                                            if (level <= 100) {
                                                                mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_100, 0);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure is only printed, and whatever text and icon were already set stay on
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver and signal listener are registered on every attach and released in
        // onDetachedFromWindow.
        registerReceiver();
        mTelephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        Log.d("barview", "onAttachedToWindow");
    }

    /**
     * The receiver is not registered when inflation finishes. The IllegalArgumentException that
     * unregisterReceiver throws then is caught inside unRegisterReceiver, so this call only logs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unRegisterReceiver();
        Log.d("barview", "onFinishInflate");
    }


    /**
     * The super call comes first, then the receiver is released and LISTEN_NONE on the same
     * listener instance stops its signal callbacks until the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterReceiver();
        mTelephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.d("barview", "onDetachedFromWindow");
    }

    /**
     * This only logs. Focus changes do not refresh any of the views.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("barview", "onWindowFocusChanged");
    }

    /**
     * Registers for battery, RSSI and network-state broadcasts, then uses the sticky battery
     * intent returned here to draw the battery view at once. It is called on each attach, and
     * unRegisterReceiver undoes it on detach.
     */
    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // The sticky battery intent is returned right away, so the view is filled in at once
            Intent intent = mContext.registerReceiver(broadcastReceiver, filter);
            // Without a returned sticky battery intent, the battery view stays empty until the
            // first BATTERY_CHANGED broadcast reaches onReceive.
            if (intent != null && Objects.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                if (batteryManager != null) {
                    // Here the level comes from BATTERY_PROPERTY_CAPACITY rather than the intent's
                    // "level" extra. CHARGING and FULL count as charging, as in onReceive.
                    int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    int status = intent.getIntExtra("status", -1);
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    updateBateryView(isCharging, batteryLevel);
                }
            }


        } catch (Exception e) {
            // Any failure during registration or the first battery update is only logged. The view
            // then gets no broadcast updates until the next attach.
            Log.d("igone", String.valueOf(e));

        }
    }

    /**
     * Called on detach, on finish of inflation and for the removal action in onReceive, so it can
     * run when the receiver is not registered.
     */
    public void unRegisterReceiver() {
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // Android throws IllegalArgumentException for a receiver that is not registered. It is
            // caught and printed, so repeated calls do not crash the view.
            e.printStackTrace();
        }
    }
}
