/*
 * Builds a status-bar row that shows a carrier name with a cellular signal icon, a Wi-Fi icon, and
 * the battery percentage with a battery icon. The constructor inflates the layout, finds the three
 * child views, starts the signal listener and paints the initial Wi-Fi and carrier state. Signal
 * changes arrive through a PhoneStateListener, and battery and Wi-Fi changes through one
 * BroadcastReceiver. Both are started in onAttachedToWindow and stopped in onDetachedFromWindow,
 * and onReceive drops any intent that arrives while the view is not attached. The carrier name,
 * percentage visibility and notch choice are read from the DPreference obtained in the
 * constructor.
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
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.TextViewCustomFont;

import java.util.Objects;

public class NotificationBarViewNew extends ConstraintLayout {

    public DPreference pref;
    public Context mContext;
    public TextViewCustomFont mCarrierView;
    public AppCompatImageView mWifiIcon;
    public TextViewCustomFont mBatteryView;

    WifiManager mWifiManager;
    TelephonyManager mTelephoneManager;
    private CustomPhoneStateListener customPhoneStateListener;
    /**
     * Set by setLayoutName to one of two layout resource ids; it stays 0 until that method runs.
     */
    public int layoutId;
    public Boolean notchpref;
    public BatteryManager batteryManager;

    public NotificationBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Clears any existing children and, when the view already has a parent, removes it
            // from that parent; any failure here is only printed.
            removeAllViews();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always inflates the notch variant into this view with attachToRoot true, so carrier,
        // wifi_icon and battery become direct children for the findViewById calls below; the notch
        // preference read by setLayoutName is not consulted here.
        LayoutInflater.from(context).inflate(R.layout.notification_bar_notch, this, true);
        mContext = context;
        pref = Utils.getPref(context);
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mTelephoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mCarrierView = findViewById(R.id.carrier);
        mWifiIcon = findViewById(R.id.wifi_icon);
        mBatteryView = findViewById(R.id.battery);

        // The same start/end padding from dimens is applied on both sides, while top and bottom
        // stay 0.
        int sidePaddingMargin = mContext.getResources().getDimensionPixelSize(R.dimen.notification_bar_margin_start_end);
        this.setPadding(sidePaddingMargin, 0, sidePaddingMargin, 0);

        customPhoneStateListener = new CustomPhoneStateListener();
        // The listener is registered here; it is unregistered on detach and registered again on
        // attach.
        mTelephoneManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Read in registerReceiver, where it supplies the capacity percentage for the first
        // battery paint.
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Paints the Wi-Fi and carrier state once at construction, before any broadcast arrives.
        updateWifiIcon();
        setCarrierName();
    }

    /**
     * Maps the GSM signal value onto four icon levels: above 15 gives 4, 11 to 15 gives 3, 4 to 10
     * gives 2, and 0 to 3 gives 1.
     */
    public class CustomPhoneStateListener extends PhoneStateListener {

        /**
         * Holds the last reading; it starts at 0 and is overwritten on each callback.
         */
        int gsmSignalStrength = 0;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The GSM value is an ASU reading from 0 to 31, with 99 meaning unknown; for example
            // 12 gives level 3 and 8 gives level 2.
            gsmSignalStrength = signalStrength.getGsmSignalStrength();

            // A reported 99, the GSM "unknown" value, shows level 1, as no signal is known.
            if (gsmSignalStrength == 99) gsmSignalStrength = 0;
            // The ranges are checked from strongest down, so the first match decides the icon.
            if (gsmSignalStrength > 15) {
                setLevelSignal(4);
            } else {
                if (gsmSignalStrength > 10 && gsmSignalStrength <= 15) {
                    setLevelSignal(3);
                } else {
                    if (gsmSignalStrength <= 10 && gsmSignalStrength > 3) {
                        setLevelSignal(2);
                    } else {
                        // Any value at or below 3 reaches here, negatives included, so every
                        // reading selects some level.
                        if (gsmSignalStrength <= 3) {
                            setLevelSignal(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers for battery, RSSI and network-state broadcasts, then paints the battery once from
     * the intent returned by registration.
     */
    public void registerReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            // registerReceiver returns the latest sticky broadcast that matches the filter, or
            // null. Network-state broadcasts are sticky too, so the returned intent may not be the
            // battery one, which is why its action is checked before battery extras are read.
            Intent battery = mContext.registerReceiver(broadcastReceiver, intentFilter);
            if (battery != null) {
                String action = battery.getAction();
                if (Objects.equals(action, Intent.ACTION_BATTERY_CHANGED) && batteryManager != null) {
                    // CHARGING and FULL count as charging, as in onReceive.
                    int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    // Here the level is the capacity percentage from BatteryManager, while
                    // onReceive passes the EXTRA_LEVEL value straight through.
                    int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    updateBateryView(isCharging, level);
                }
            }
        } catch (Exception e) {
            // Any exception from registration or the first paint is only logged, and the bar then
            // gets no broadcast updates.
            Log.d("igone",String.valueOf(e));
        }

    }

    /**
     * May be called when the receiver is not registered: unregisterReceiver then throws
     * IllegalArgumentException, which is caught, so calls from detach, animation end, inflate
     * finish and onReceive do not throw.
     */
    public void unRegisterReceiver() {
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setCarrierName() {

        // Shows the text stored under hg_edit_carrier_name and passes the string resource as the
        // fallback.
        mCarrierView.setText(Database.getData(pref, "hg_edit_carrier_name", mContext.getString(R.string.setting_edit_carrier_edt)));
    }

    /**
     * Stores the chosen layout id in layoutId and also returns it: notification_bar when the notch
     * preference is off, notification_bar_notch when it is on.
     */
    public int setLayoutName() {

        // Defaults to false, so with no stored value the plain notification_bar layout is chosen.
        boolean notch = Database.getBoolean(pref, "hg_notch_support_forx", false);

        Log.i("notch check:",String.valueOf(notch));

        if (!notch) {

            layoutId = R.layout.notification_bar;

        } else {

            layoutId = R.layout.notification_bar_notch;
        }
        return layoutId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts both update sources each time the view is attached, pairing with the stops in
        // onDetachedFromWindow.
        registerReceiver();
        mTelephoneManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        Log.d("barview", "onAttachedToWindow");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs when inflation of this view from XML finishes; if nothing is registered yet, the
        // exception is absorbed inside unRegisterReceiver.
        unRegisterReceiver();
        Log.d("barview", "onFinishInflate");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops broadcasts and, by passing LISTEN_NONE, signal callbacks, so neither one updates a
        // detached view.
        unRegisterReceiver();
        mTelephoneManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        Log.d("barview", "onDetachedFromWindow");
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Only the broadcast receiver is stopped here; the phone listener keeps running, and
        // broadcasts resume at the next attach.
        unRegisterReceiver();
    }

    /**
     * Sets the signal icon as the left compound drawable of the carrier text; levels outside 1 to
     * 4 leave the current icon in place.
     */
    public void setLevelSignal(int level) {
        switch (level) {
            case 1:
                mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_1, 0, 0, 0);
                break;
            case 2:
                mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_2, 0, 0, 0);
                break;
            case 3:
                mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_3, 0, 0, 0);
                break;
            case 4:
                mCarrierView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signal_4, 0, 0, 0);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("barview", "onWindowFocusChanged");
    }

    /**
     * Shows the icon only when Wi-Fi is enabled and the connection reports a network id other than
     * -1, and otherwise hides it with GONE. A null WifiInfo leaves the visibility as it was.
     */
    public void updateWifiIcon() {
        try {
            if (mWifiIcon!=null) {
                if (mWifiManager != null && mWifiManager.isWifiEnabled()) {

                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        if (wifiInfo.getNetworkId() != -1) {
                            mWifiIcon.setVisibility(VISIBLE);
                            // Buckets the RSSI into four levels, from 0 (weakest) to 3
                            // (strongest), and each level has its own drawable.
                            int wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
                            switch (wifiLevel) {
                                case 0:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_0);
                                    break;
                                case 1:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_1);
                                    break;
                                case 2:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_2);
                                    break;
                                case 3:
                                    mWifiIcon.setImageResource(R.drawable.ic_wifi_3);
                            }
                        } else {
                            mWifiIcon.setVisibility(GONE);
                        }
                    }
                } else {
                    mWifiIcon.setVisibility(GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the percentage text and the battery icon to the right of the text, taking the icon from
     * the charging set or the plain set according to isCharging.
     */
    public final void updateBateryView(boolean isCharging, int level) {
        try {
            if (mBatteryView!=null) {

                ///set battery percentage

                if (!Database.getBoolean(pref, "hg_battery_percentage", true)) {
                    mBatteryView.setText("");
                } else {
                    if (Database.getBoolean(pref, "hg_battery_percentage", true)) {
                        mBatteryView.setText(String.format("%s%%", String.valueOf(level)));
                    }
                }


                ////battery icon

                if (isCharging) {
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
                    // Same thresholds as the charging chain, but with the non-charging drawables.
                    if (level <= 5) {
                        mBatteryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_0, 0);
                    } else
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the filtered actions only while the view is attached; an intent arriving after
     * detach is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (action != null && isAttachedToWindow()) {
                    switch (action) {
                        case Intent.ACTION_BATTERY_CHANGED:
                            // EXTRA_LEVEL defaults to 0 and status to -1, so a missing status is
                            // shown as not charging.
                            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                                updateBateryView(true, level);
                            } else {
                                updateBateryView(false, level);
                            }
                            break;

                        // Both signal and connection changes re-read the current state through
                        // updateWifiIcon rather than using the intent's extras.
                        case WifiManager.RSSI_CHANGED_ACTION:
                        case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                            updateWifiIcon();
                            break;
                        // Unregisters this receiver when an intent carrying this action string
                        // reaches it.
                        case "ACTION_REMOVE_ALL_RECEIVER":
                            unRegisterReceiver();
                            break;
                    }
                }
            }
        }
    };
}
