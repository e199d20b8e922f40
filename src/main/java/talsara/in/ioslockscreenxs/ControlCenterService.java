/*
 * Shows a lock screen as a system overlay window from a foreground service. onCreate calls
 * initView, which measures the screen, builds the window parameters, creates the LockScreenView
 * and makes this service its listener for swipe, passcode, removal and item events. It then loads
 * cached preferences, registers a broadcast receiver and a hardware key watcher, and attaches the
 * view. Screen-off and call-idle broadcasts attach the view again, while a swipe, a correct
 * passcode or the home and recent-apps keys lead to its removal. An intent from a tapped item
 * waits in mIntentNotification and is broadcast once the screen is unlocked.
 */
package talsara.in.ioslockscreenxs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.listener.ItemNotificationActionEvent;
import talsara.in.ioslockscreenxs.listener.OnRemoveServiceEvent;
import talsara.in.ioslockscreenxs.listener.PassCodeEventListener;
import talsara.in.ioslockscreenxs.listener.SwipeButtonListener;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.HardwareKeyWatcher;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.LockScreenView;

public class ControlCenterService extends Service implements SwipeButtonListener,
        PassCodeEventListener, OnRemoveServiceEvent, ItemNotificationActionEvent {
    private Context mContext;
    private LockScreenView mControlCenterView;
    private WindowManager.LayoutParams controlLayoutParams;
    /**
     * Tracks whether the view is currently added to the WindowManager; add and remove both check
     * it, so repeated calls do nothing.
     */
    private boolean mControlAttached = false;
    /**
     * Filled as a side effect of hasNavigationBar(), so that call must come before
     * createControlPanelParams in initView; otherwise the window would be sized 0 by 0.
     */
    private int mWidth;
    private int mHeight;
    private WindowManager mWindowManager;
    private boolean hasNavigationBar = false;
    private boolean havePassCode = false;
    private boolean vibrate = false;
    private boolean playSound = false;
    private boolean isnotchtrue = false;
    private Handler mHandler;
    private Vibrator mVibrator;
    /**
     * Each runnable is a single reused instance, so removeCallbacks can cancel one still pending
     * before it is posted again, and rapid triggers collapse into one.
     */
    private VibrateRunnable vibrateRunnable = new VibrateRunnable();
    private PlaySoundRunnable playSoundRunnable = new PlaySoundRunnable();
    /**
     * An empty string means no passcode: havePassCode needs both the ENABLE_PASS_CODE preference
     * and a non-empty saved code.
     */
    private String passCodeSaved = "";
    /**
     * Holds the intent from a tapped item until unlock; cancel callbacks and delivery both clear
     * it.
     */
    private Intent mIntentNotification = null;

    private DPreference pref;
    private SoundPool mSoundPool;

    private HardwareKeyWatcher mHardwareKeyWatcher;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Only the idle state attaches the view again after a call; the ringing and
                // off-hook states leave it as it is.
                case "call_state_action":
                    String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                        addControlView();
                    } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {

                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {

                    }
                    break;
                //Screen off
                case Intent.ACTION_SCREEN_OFF:
                    addControlView();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    break;
                case "update_carrier_name":
                    mControlCenterView.updateCarrierName();
                    break;

                case "update_notch_support":
                    isnotchtrue = Database.getBoolean(pref, "hg_notch_support_forx", false);
                    mControlCenterView.updatenotchName();
                    break;
                case "update_vibrate_enable":
                    vibrate = Database.getBoolean(pref, "hg_vibration", false);
                    break;
                case "update_sound_enable":
                    playSound = Database.getBoolean(pref, "hg_sound", false);
                    break;
                // All three background actions share one refresh of the view's background.
                case "ACTION_UPDATE_BG_TYPE":
                case "ACTION_UPDATE_BACKGROUND_PATH":
                case "ACTION_UPDATE_BG_BLUR":

                    mControlCenterView.updateBackground();
                    break;
                case "update_date_time_format":
                    mControlCenterView.updateDateTimeFormat();
                    break;
                case "update_slide_unlock":
                    mControlCenterView.updateslidetounlockName();
                    break;
                case "update_pass_code_enable":
                    // Uses the cached passcode, so only the enabled flag can change here;
                    // update_pass_code rereads the code first and then recomputes the same
                    // condition.
                    havePassCode = Database.getBoolean(pref, "ENABLE_PASS_CODE", false) && !TextUtils.isEmpty(passCodeSaved);
                    mControlCenterView.updateHidePassCodeView(havePassCode);
                    break;
                case "update_pass_code":
                    passCodeSaved = Database.getData(pref, "db_ioslockscreen_passcode_key", "");
                    havePassCode = Database.getBoolean(pref, "ENABLE_PASS_CODE", false) && !TextUtils.isEmpty(passCodeSaved);
                    mControlCenterView.updateHidePassCodeView(havePassCode);
                    mControlCenterView.updatePassCodeSaved(passCodeSaved);
                    break;
                // Replaces the view with a fresh instance, so all four listeners and the passcode
                // state must be set again. A shown view is taken out of the window and the new
                // instance shown in its place.
                case "update_hg_battery_percentageotification_theme":
                    try {
                        boolean shown = mControlAttached;
                        removeControlView();
                        mControlCenterView = null;
                        mControlCenterView = new LockScreenView(mContext);
                        mControlCenterView.setSwipeViewActionEvent(ControlCenterService.this);
                        mControlCenterView.setItemNotificationListener(ControlCenterService.this);
                        mControlCenterView.setPassCodeEventListener(ControlCenterService.this);
                        mControlCenterView.setOnRemoveServiceEvent(ControlCenterService.this);
                        mControlCenterView.updatePassCodeSaved(passCodeSaved);
                        mControlCenterView.updateHidePassCodeView(havePassCode);
                        if (shown) addControlView();
                    } catch (Exception e) {
                    }
                    break;
            }

        }
    };

    public void vibrateAction() {
        try {
            if (vibrate) {
                // Cancels a pending vibration before posting, so only one runs per burst of calls;
                // the catch also covers mHandler being null after teardown.
                mHandler.removeCallbacks(vibrateRunnable);
                mHandler.post(vibrateRunnable);
            }
        } catch (Exception e) {
        }
    }

    public void playSoundAction() {
        try {
            if (playSound) {
                mHandler.removeCallbacks(playSoundRunnable);
                mHandler.post(playSoundRunnable);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onSwipeButtonDown() {

    }

    // SwipeButton Listener
    @Override
    public void onSwipeButtonEvent() {
        // With a passcode the view stays attached and swipeButtonAction(true) is called; without
        // one, the unlock sound plays and the view is removed.
        vibrateAction();
        if (havePassCode) {
            mControlCenterView.swipeButtonAction(true);
        } else {
            playSoundAction();
            removeControlView();
        }
    }

    @Override
    public void onPassWordCorrect() {
        playSoundAction();
        vibrateAction();
        mControlCenterView.resetPassCodeView();
        // Does not remove the view itself; it only resets the passcode view and forwards any
        // pending item intent.
        handleIntentNotification();
    }

    public void handleIntentNotification() {
        if (mIntentNotification != null) {
            // Sent once and then cleared, so a later unlock cannot send it again.
            mContext.sendBroadcast(mIntentNotification);
            mIntentNotification = null;
        }
    }

    @Override
    public void onPassWordIncorrect() {
        vibrateAction();
    }

    @Override
    public void onHideAnimationFinish() {
        mControlCenterView.onHideAnimPassCode();
    }

    @Override
    public void onCancelButtonClick() {
        // Cancelling drops the pending intent, so a later unlock sends nothing.
        mIntentNotification = null;
    }

    @Override
    public void onActionNeedRemoveView() {
        removeControlView();
    }

    @Override
    public void onPassCodeCancel() {
        mIntentNotification = null;
    }

    //// End SwipeButton Listener

    @Override
    public void onViewItemClick(Intent intent) {
        // The intent is stored first so both paths can deliver it. With a passcode,
        // onPassWordCorrect sends it later. Without one, the view is removed and the intent is
        // broadcast at once.
        mIntentNotification = intent;
        if (havePassCode) {
            mControlCenterView.swipeButtonAction(false);
        } else {
            playSoundAction();
            // Uses the synchronous removal, so the overlay is already gone before the intent is
            // broadcast.
            removeControlViewImediate();
            handleIntentNotification();
        }
    }

    @Override
    public void onDeleteItemClick() {

    }


    // Sound
    private class PlaySoundRunnable implements Runnable {
        @Override
        public final void run() {
            playSoundUnlock();
        }
    }

    public void playSoundUnlock() {
        // The pool is created lazily on the first sound and kept until the service is destroyed,
        // with room for one stream.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(1).build();
        }
        // Each call loads the sound again and replaces the load-complete listener. Playback starts
        // only in that callback, at volume 0.5 on both channels, priority 0, no loop and rate 1.
        int soundId = mSoundPool.load(mContext, R.raw.unlock_sound, 0);
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1f));
    }

    ////// Vibrate

    private class VibrateRunnable implements Runnable {
        @Override
        public final void run() {
            vibrate(mVibrator);
        }
    }

    public void vibrate(Vibrator vibrator) {
        // The pattern waits 0 ms, vibrates 20 ms, pauses 30 ms and vibrates 20 ms, and -1 means it
        // does not repeat. Before API 26 a single 150 ms vibration is used instead, through a
        // fresh service lookup.
        long[] pattern = {0, 20, 30, 20};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        else ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(150);
    }
    ////// End vibrate


    public void listenKeyboard() {

        mHardwareKeyWatcher = new HardwareKeyWatcher(this);
        mHardwareKeyWatcher.setOnHardwareKeysPressedListener(new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
            @Override
            public void onHomePressed() {
                // Key presses act only while the view is attached, and they go through the same
                // swipe path, so a passcode is still required.
                if (mControlCenterView != null && mControlAttached) {
                    onSwipeButtonEvent();
                }
            }

            @Override
            public void onRecentAppsPressed() {
                if (mControlCenterView != null && mControlAttached) {
                    onSwipeButtonEvent();
                }
            }

        });
        mHardwareKeyWatcher.startWatch();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("ACTION_UPDATE_DATA_SHORTCUT_CHANGE");
        filter.addAction("ACTION_START_SCREEN_SHOT");
        filter.addAction("ACTION_UPDATE_BG_BLUR");
        filter.addAction("ACTION_UPDATE_BG_TYPE");
        filter.addAction("ACTION_UPDATE_BACKGROUND_PATH");
        filter.addAction("ACTION_UPDATE_FULL_SCREEN_CHECK");
        filter.addAction("ACTION_REQUEST_PERMISSION_CANCEL");
        filter.addAction("update_pass_code");
        filter.addAction("update_date_time_format");
        filter.addAction("update_carrier_name");
        filter.addAction("update_slide_unlock");
        filter.addAction("update_pass_code_enable");
        filter.addAction("call_state_action");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("update_show_hide_bat");
        filter.addAction("update_doubletap_unlock");
        filter.addAction("update_notch_support");
        filter.addAction("update_vibrate_enable");
        filter.addAction("update_sound_enable");
        filter.addAction("ACTION_UNREGISTER_ALL_CUSTOM_VIEW");
        filter.addAction("update_hg_battery_percentageotification_theme");
        // RECEIVER_NOT_EXPORTED blocks broadcasts from other apps, while system broadcasts such as
        // screen off still arrive.
        filter.setPriority(999);
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unRegisterReceiver() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // it is ignored so teardown can go on.
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {

        }
    }

    public void initView() {
        // Every other method relies on mContext and pref set here, so initView must run first, as
        // onCreate ensures.
        mContext = this;
        pref = Utils.getPref(this);

        mHandler = new Handler();

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Must run before createControlPanelParams, because it fills mWidth and mHeight as a side
        // effect.
        hasNavigationBar = hasNavigationBar();
        controlLayoutParams = createControlPanelParams();

        mControlCenterView = new LockScreenView(mContext);
        mControlCenterView.setItemNotificationListener(this);
        mControlCenterView.setSwipeViewActionEvent(this);
        mControlCenterView.setPassCodeEventListener(this);
        mControlCenterView.setOnRemoveServiceEvent(this);
        Utils.sendAction("ACTION_REMOVE_ALL_RECEIVER", mContext);
        initData();
        registerReceiver();
        listenKeyboard();
        // Attaching last shows the lock view as soon as the service starts (with the overlay
        // permission), with listeners and passcode state already in place.
        addControlView();

    }

    public void initData() {
        passCodeSaved = Database.getData(pref, "db_ioslockscreen_passcode_key", "");
        havePassCode = Database.getBoolean(pref, "ENABLE_PASS_CODE", false) && !TextUtils.isEmpty(passCodeSaved);
        mControlCenterView.updatePassCodeSaved(passCodeSaved);
        mControlCenterView.updateHidePassCodeView(havePassCode);
        vibrate = Database.getBoolean(pref, "hg_vibration", false);
        playSound = Database.getBoolean(pref, "hg_sound", false);
        isnotchtrue = Database.getBoolean(pref, "hg_notch_support_forx", false);
    }

    private WindowManager.LayoutParams createControlPanelParams() {
        // API 25 and later, and devices where Utils.isOppo() is true, use one of two overlay types
        // depending on the API level; older devices use TYPE_TOAST.
        int windowtype = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 || Utils.isOppo() ?
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR :
                WindowManager.LayoutParams.TYPE_TOAST;
        // Starts from a fixed flag set and adjusts it by API level: below 21 the base is replaced,
        // below 26 another bit is added, and from 22 another bit is added. On API 23, for example,
        // both added bits end up set on the original base.
        int windowFlags = -1912535264;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            windowFlags = -1908340960;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowFlags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            windowFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR;
        }
        // The window is sized from mWidth and mHeight, placed at 0,0, and given an opaque format.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(mWidth, mHeight,
                0,
                0,
                windowtype,
                windowFlags, PixelFormat.OPAQUE);

        params.gravity = Gravity.START | Gravity.TOP;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The immersive and fullscreen visibility flags are applied only when a navigation bar was
        // detected.
        if (hasNavigationBar) {
            int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            params.systemUiVisibility = visibility;
        }
        params.windowAnimations = R.style.ControlPanelAnimationFade;
        return params;

    }

    /**
     * Also sets mWidth and mHeight in portrait shape to match the portrait-locked window. In
     * landscape with a real size of 2340x1080, width becomes 1080 and height 2340. A bar counts as
     * present when the real size exceeds the usable size in either dimension; otherwise the system
     * resource decides. Any Throwable gives false and may leave the size at 0.
     */
    private boolean hasNavigationBar() {
        try {
            int id;

            Point realSize = new Point();
            Point screenSize = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            if (mWindowManager != null) {
                mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
                realSize.x = metrics.widthPixels;
                realSize.y = metrics.heightPixels;
                mWindowManager.getDefaultDisplay().getSize(screenSize);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mWidth = realSize.x;
                    mHeight = realSize.y;
                } else {
                    mWidth = realSize.y;
                    mHeight = realSize.x;
                }
                if (realSize.y > screenSize.y || realSize.x > screenSize.x) {
                    return true;
                }
            }

            // getIdentifier returns 0 when the resource does not exist, so the > 0 test comes
            // before reading the boolean.
            return (id = getResources().getIdentifier("config_showNavigationBar", "bool", "android")) > 0 && getResources().getBoolean(id);
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAndUnregister();
    }

    /**
     * Once mHandler is null, vibrateAction and playSoundAction throw inside their try blocks and
     * so do nothing during teardown.
     */
    public void removeAndUnregister() {
        Utils.sendAction("ACTION_UNREGISTER_ALL_CUSTOM_VIEW", mContext);
        mHandler = null;

        removeControlView();
        unRegisterReceiver();
        if (mHardwareKeyWatcher != null) {
            mHardwareKeyWatcher.stopWatch();
        }
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Without overlay permission on API 23 and later, the service returns the default
            // result without going foreground or asking to be sticky.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                return super.onStartCommand(intent, flags, startId);
            }
            // A null intent, as on a sticky restart, throws here and lands in the catch, which
            // still goes foreground. For the deactivate action, stopSelf is requested, yet
            // execution continues into runAsForeground.
            if ("ACTION_DEACTIVE_SERVICE".equals(intent.getAction())) {
                Database.setInt(pref, Const.SAVE_ENABLE_SERVICE, 0);
                stopSelf();
            }
            runAsForeground();
            return START_STICKY;
        } catch (Exception ignored) {

        }
        runAsForeground();
        return START_STICKY;
    }

    private void runAsForeground() {

        // Tapping the notification opens SettingsActivity. The stop action sends
        // ACTION_DEACTIVE_SERVICE back to this service, which onStartCommand handles.
        Intent notificationIntent = new Intent(this, SettingsActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent intent = new Intent(this, ControlCenterService.class);
        intent.setAction("ACTION_DEACTIVE_SERVICE");
        PendingIntent deleteIntent = PendingIntent.getService(this, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String strappname = getString(R.string.app_name);
            // The channel id "6" must match the id passed to the builder. The channel exists only
            // on API 26 and later, at minimum importance, with no badge and hidden on the lock
            // screen.
            String NOTIFICATION_CHANNEL_ID = "6";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "ios_LockScreen_xs",
                    NotificationManager.IMPORTANCE_MIN);

            notificationChannel.setShowBadge(false);
            notificationChannel.setDescription(strappname);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notificationbuilder = new NotificationCompat.Builder(this, "6");
        notificationbuilder.setSmallIcon(R.drawable.ic_lock_black_24dp);
        notificationbuilder.setContentTitle(getString(R.string.app_name));
        notificationbuilder.setContentText(getString(R.string.service_foreground_content));
        notificationbuilder.setContentIntent(pendingIntent);
        notificationbuilder.setColor(getResources().getColor(R.color.textlight30));
        notificationbuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationbuilder.addAction(new NotificationCompat.Action(R.drawable.ic_lock_black_24dp,
                getString(R.string.service_stop), deleteIntent));

        Notification notification = notificationbuilder.build();
        // Uses notification id 6; each start command calls this again with the same id.
        startForeground(6, notification);
    }

    public void addControlView() {
        // Without overlay permission (API 23 and later) the window can't be added.
        if (!mControlAttached && mControlCenterView != null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            // Uses the parameters built once in initView, so later changes in screen size do not
            // resize the window.
            mWindowManager.addView(mControlCenterView, controlLayoutParams);
            mControlAttached = true;
        }
    }

    public void removeControlView() {
        if (mControlAttached && mControlCenterView != null) {
            mWindowManager.removeView(mControlCenterView);
            // Scrolls back to the top after removal, so the next time the view is shown it starts
            // at the top.
            mControlCenterView.scrollViewToTop();
            mControlAttached = false;
        }
    }


    public void removeControlViewImediate() {
        if (mControlAttached && mControlCenterView != null) {
            // Same as removeControlView but removes synchronously, for callers that act right
            // after the view is gone.
            mWindowManager.removeViewImmediate(mControlCenterView);
            mControlCenterView.scrollViewToTop();
            mControlAttached = false;
        }
    }


}
