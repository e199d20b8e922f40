/*
 * Builds the lock screen: it inflates one of two layouts chosen by a saved theme flag, looks up
 * its child views, wires the flash and camera actions to one shared CustomAnimator, and starts
 * loading background images off the main thread. Preferences read through Database decide the
 * layout, which notification bar shows, the slide label, and the background source and blur
 * strength. Callers then attach listeners for the swipe button, pass code and notifications.
 * swipeButtonAction, resetPassCodeView and onHideAnimPassCode fade the pass code backdrop in or
 * out, and two AsyncTask classes deliver a full image and a blurred copy to the main and backdrop
 * image views.
 */
package talsara.in.ioslockscreenxs.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.iNotifyView;
import talsara.in.ioslockscreenxs.listener.ItemNotificationActionEvent;
import talsara.in.ioslockscreenxs.listener.MoveViewTouchListener;
import talsara.in.ioslockscreenxs.listener.OnRemoveServiceEvent;
import talsara.in.ioslockscreenxs.listener.PassCodeEventListener;
import talsara.in.ioslockscreenxs.listener.SwipeButtonListener;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.CustomAnimator;

public class LockScreenView extends ConstraintLayout implements View.OnTouchListener {
    private Context mContext;
    private String TAG = "LockScreenView";
    /**
     * Blur radius for the backdrop copy; updateBackground overwrites it from preferences before
     * starting a load, and the worker threads read it, with 0 meaning the unblurred image is
     * reused.
     */
    private int blurValue = 15;
    private AppCompatImageView background;
    private AppCompatImageView passCodeBackground;
    private PassCodeScreen passCodeScreen;
    private SwipeButton swipeButton;
    private TimeView mTimeView;
    private TextView mSlidetoUnlockView;
    private TextView mSlidetoUnlockViewfor8;
    private String slidename;
    private String slidenamefor8;
    /**
     * Set inside the if condition in initView; true means the X layout was inflated and only
     * ios12NotificationView is assigned, false means only ios11NotificationView is assigned.
     */
    private boolean checkThemeStyle = true;
    private DPreference pref;
    private NotificationBarView notificationBarView;
    private NotificationBarViewNew notificationBarViews;
    private IOS11NotificationView ios11NotificationView;
    private iNotifyView ios12NotificationView;
    /**
     * Stays null until setOnRemoveServiceEvent is called, so most uses check it first.
     */
    private OnRemoveServiceEvent onRemoveServiceEvent;

    public LockScreenView(Context context) {
        super(context);
        initView(context);
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnRemoveServiceEvent(OnRemoveServiceEvent onRemoveServiceEvent) {
        this.onRemoveServiceEvent = onRemoveServiceEvent;
    }

    public void initView(Context context) {
        try {
            // Clearing children and detaching from any parent lets initView run again and rebuild
            // the view from scratch; any error here is ignored so inflation still proceeds.
            removeAllViews();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } catch (Throwable ignore) {

        }
        mContext = context;
        pref = Utils.getPref(mContext);

        // The assignment stores the flag and picks the layout in one step; with no saved value the
        // X layout is used.
        if (checkThemeStyle = Database.getBoolean(pref, "hg_theme_x", true)) {
            LayoutInflater.from(context).inflate(R.layout.lock_screen_view_x, this, true);
            ios12NotificationView = findViewById(R.id.ios_notification);
        } else {
            LayoutInflater.from(context).inflate(R.layout.lock_screen_view_8, this, true);
            ios11NotificationView = findViewById(R.id.ios_notification);
        }

        // Notch flag false shows notification_bar and hides notification_bars, true does the
        // reverse; both ids are looked up in either layout, so both layouts need them or
        // setVisibility fails on null.
        if (!Database.getBoolean(pref, "hg_notch_support_forx", false)){
            findViewById(R.id.notification_bar).setVisibility(VISIBLE);
            findViewById(R.id.notification_bars).setVisibility(GONE);
        }else {
            if (Database.getBoolean(pref, "hg_notch_support_forx", false)) {
                findViewById(R.id.notification_bar).setVisibility(GONE);
                findViewById(R.id.notification_bars).setVisibility(VISIBLE);
            }
        }

        slidename = Database.getData(pref,"hg_edit_slide_theme_x",getContext().getString(R.string.setting_edit_side));

        // One animator instance is handed to both the flash and camera actions.
        CustomAnimator customAnimator = new CustomAnimator();
        passCodeBackground = findViewById(R.id.pass_code_background);
        passCodeScreen = findViewById(R.id.pass_code_screen);
        background = findViewById(R.id.lock_screen_background);
        mTimeView = findViewById(R.id.time_view);
        swipeButton = findViewById(R.id.swipe_button);
        mSlidetoUnlockView = findViewById(R.id.swipe_to_open);
        mSlidetoUnlockView.setText(slidename);
        FlashActionView flashActionView = findViewById(R.id.lock_flash_action);
        notificationBarView = findViewById(R.id.notification_bar);
        notificationBarViews = findViewById(R.id.notification_bars);
        CameraActionViewLock cameraActionView = findViewById(R.id.lock_camera_action);
        flashActionView.setOnTouchListener(this);
        flashActionView.setCustomAnimator(customAnimator);
        cameraActionView.setOnTouchListener(this);
        cameraActionView.setCustomAnimator(customAnimator);
        // The camera's request to remove the view goes straight to onRemoveServiceEvent, so the
        // setter needs to have been called before the camera action fires.
        cameraActionView.setOnActionNeedRemoveView(touchMove -> onRemoveServiceEvent.onActionNeedRemoveView());
        // Only starts the asynchronous loads; the images appear later, when the tasks finish on
        // the main thread.
        updateBackground();
        updateslidetounlockName();

    }

    public void setItemNotificationListener(ItemNotificationActionEvent itemNotificationActionEvent) {
        // Only the X layout's notification view takes the listener; with the other layout this
        // call does nothing.
        if (checkThemeStyle) {
            ios12NotificationView.setNotificationActionEvent(itemNotificationActionEvent);
        }

    }

    public void scrollViewToTop() {
        // Null when the other layout was inflated, so the scroll is skipped.
        if (ios12NotificationView != null) {
            ios12NotificationView.scrollToTop();
        }

    }

    public void updatePassCodeSaved(String passCode) {
        // The digit count comes from the saved code's length, e.g. "1234" gives 4 items; a null
        // code throws here.
        passCodeScreen.setPassCodeSaved(passCode);
        passCodeScreen.setPassCodeItem(passCode.length());
    }


    public void setPassCodeEventListener(PassCodeEventListener listener) {
        passCodeScreen.setmPassCodeEventListener(listener);
    }

    public void setSwipeViewActionEvent(SwipeButtonListener swipeButtonListener) {
        // A fresh MoveViewTouchListener replaces any earlier touch listener on the swipe button
        // each call.
        MoveViewTouchListener moveViewTouchListener = new MoveViewTouchListener();
        moveViewTouchListener.setSwipeButtonListener(swipeButtonListener);
        swipeButton.setOnTouchListener(moveViewTouchListener);
    }


    /**
     * true makes the backdrop visible and false removes it from layout.
     */
    public void updateHidePassCodeView(boolean isHide) {
        if (passCodeBackground != null) {
            if (isHide) {
                passCodeBackground.setVisibility(VISIBLE);
            } else {
                passCodeBackground.setVisibility(GONE);
            }
        }
    }

    /**
     * Toggles the pass code screen: if it is not visible it is shown and the backdrop fades from 0
     * to 1 alpha over 368 ms; if it is visible it animates away and onPassCodeCancel is reported.
     */
    public final void swipeButtonAction(boolean isSwipeSuccess) {
        if (passCodeScreen != null && passCodeBackground != null) {
            if (passCodeScreen.getVisibility() != VISIBLE) {
                if (isSwipeSuccess) {
                    // Starts the screen a fifth of this view's height above its rest position,
                    // e.g. a measured height of 2000 px gives -400 px.
                    passCodeScreen.setTranslationY(-getMeasuredHeight() / 5f);
                }
                passCodeScreen.setVisibility(VISIBLE);
                passCodeBackground.animate().alpha(1).setDuration(368).setInterpolator(new AccelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                passCodeBackground.setAlpha(1f);
                                super.onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Forcing alpha 0 at start makes the fade always begin from
                                // transparent, whatever alpha the backdrop had before.
                                passCodeBackground.setAlpha(0f);
                                super.onAnimationStart(animation);
                            }
                        }).start();
            } else if (passCodeScreen.getVisibility() == VISIBLE) {
                passCodeScreen.hideViewAnim();
                if (onRemoveServiceEvent != null) {
                    onRemoveServiceEvent.onPassCodeCancel();
                }
            }
        }
    }

    /**
     * BACKGROUND_TYPE 0 loads the default image, 1 the system wallpaper, and 2 falls through to 3
     * so both load the saved path; any other value starts no load and leaves the current images in
     * place.
     */
    public void updateBackground() {

        int typeImg = Database.getInt(pref, "BACKGROUND_TYPE", 0);
        // Read before the task starts, since the worker thread uses this field.
        blurValue = Database.getInt(pref, "BACKGROUND_BLUR_VALUE", Const.BACKGROUND.DEFAULT_BLUR_VALUE);
        String imgPath = Database.getData(pref, "control_background_path", "");

        switch (typeImg) {
            case 0:
                loadImgDefault("");
                break;
            case 1:
                loadImgWp();
                break;
            case 2:

            case 3:
                loadImgDefault(imgPath);
                break;

        }
    }


    public void loadImgWp() {
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        new LoadWallpaperBitMapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadImgDefault(String imgPath) {
        new LoadBitMapAsync(imgPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reports the removal first, then runs a short 69 ms fade; the pass code screen itself is
     * reset only after the fade ends.
     */
    public void resetPassCodeView() {
        if (onRemoveServiceEvent != null) {
            onRemoveServiceEvent.onActionNeedRemoveView();
        }
        passCodeBackground.animate().alpha(0).setDuration(69).setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        passCodeScreen.resetPassCodeView();
                        passCodeBackground.setAlpha(0f);
                    }
                }).start();
    }

    public void onHideAnimPassCode() {
        // The screen disappears at once, while the backdrop fades out over 189 ms and is pinned at
        // alpha 0 when done.
        passCodeScreen.setVisibility(GONE);
        passCodeBackground.animate().alpha(0).setDuration(189).setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        passCodeBackground.setAlpha(0f);
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    public void updateDateTimeFormat() {
        if (mTimeView != null) {
            mTimeView.updateDateTimeFormat();
        }
    }

    /**
     * Both bars are updated, whichever one is currently shown, so switching bars later shows the
     * current carrier name.
     */
    public void updateCarrierName() {
        if (notificationBarView != null) {
            notificationBarView.setCarrierName();
        }
        if (notificationBarViews != null) {
            notificationBarViews.setCarrierName();
        }
    }

    public void updatenotchName() {
        // Shows the bar that the saved notch flag chooses, as the constructor does.
        boolean notch = Database.getBoolean(pref, "hg_notch_support_forx", false);
        if (notificationBarView != null) {
            notificationBarView.setLayoutName();
            notificationBarView.setVisibility(notch ? GONE : VISIBLE);
        }
        if (notificationBarViews != null) {
            notificationBarViews.setLayoutName();
            notificationBarViews.setVisibility(notch ? VISIBLE : GONE);
        }
    }


    /**
     * Skipped when the label view was never found; otherwise the label is re-read from preferences
     * so an edited text takes effect without rebuilding.
     */
    public void updateslidetounlockName() {
        if (mSlidetoUnlockView != null ){
            setslideName();
        }
    }

    public void setslideName(){
        mSlidetoUnlockView.setText(Database.getData(pref,"hg_edit_slide_theme_x",getContext().getString(R.string.setting_edit_side)));

    }




    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {


        // event when double tap occurs
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        // event when single tap occurs
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }


    /**
     * Loads the image at imgPath, or the default bitmap when the path is null or empty, and builds
     * the blurred backdrop copy.
     */
    private class LoadBitMapAsync extends AsyncTask<Void, Void, Bitmap[]> {
        String imgPath = "";

        LoadBitMapAsync(String imgPath) {
            this.imgPath = imgPath;
        }

        @Override
        protected Bitmap[] doInBackground(Void... voids) {
            // Slot 0 holds the full image for the main background and slot 1 the copy for the pass
            // code backdrop; either stays null if no image was produced.
            Bitmap[] bitmaps = new Bitmap[2];
            if (mContext != null) {
                Bitmap fullImage;
                if (imgPath != null && !imgPath.equals("")) {
                    fullImage = Utils.getBitmapFromPath(mContext, imgPath);
                } else {
                    fullImage = Utils.getDefaultBitmap(mContext);
                }
                bitmaps[0] = fullImage;
                // With a nonzero blur and an image, a small blurred copy goes in slot 1; with blur
                // 0 the full image is shared by both slots; with a nonzero blur and no image, slot
                // 1 stays null.
                if (blurValue != 0 && fullImage != null) {
                    // The copy is 200 px wide with the aspect ratio kept by integer math, e.g.
                    // 1080x1920 gives 200*1920/1080 = 355 px tall, which keeps the blur cheap.
                    Bitmap bitmap = Bitmap.createScaledBitmap(fullImage, 200, 200 * fullImage.getHeight() / fullImage.getWidth(), false);
                    bitmap = Utils.fastblur(bitmap, blurValue);
                    bitmaps[1] = bitmap;
                } else if (blurValue == 0) {
                    bitmaps[1] = fullImage;
                }
            }

            return bitmaps;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);
            // onPostExecute runs on the main thread, so setting the image views here is allowed.
            Utils.setImageBitmap(background, bitmaps[0]);
            Utils.setImageBitmap(passCodeBackground, bitmaps[1]);
        }
    }

    /**
     * Same flow as LoadBitMapAsync, but the source is the system wallpaper from
     * Utils.getWallpaperBitmap.
     */
    private class LoadWallpaperBitMapAsync extends AsyncTask<Void, Void, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(Void... voids) {
            Bitmap[] bitmaps = new Bitmap[2];
            if (mContext != null) {
                Bitmap fullImage = Utils.getWallpaperBitmap(mContext);
                bitmaps[0] = fullImage;
                if (blurValue != 0 && fullImage != null) {
                    // Same 200 px wide scaling before the blur as in LoadBitMapAsync.
                    Bitmap bitmap = Bitmap.createScaledBitmap(fullImage, 200, 200 * fullImage.getHeight() / fullImage.getWidth(), false);
                    bitmap = Utils.fastblur(bitmap, blurValue);
                    bitmaps[1] = bitmap;
                } else if (blurValue == 0) {
                    bitmaps[1] = fullImage;
                }
            }

            return bitmaps;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);
            Utils.setImageBitmap(background, bitmaps[0]);
            Utils.setImageBitmap(passCodeBackground, bitmaps[1]);

        }
    }
}
