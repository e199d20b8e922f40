/*
 * Shows a passcode entry pad where digit buttons fill a row of dot indicators, and a full entry is
 * compared with the stored passcode. The caller sets the passcode with setPassCodeSaved and the
 * dot count with setPassCodeItem. setPassCodeItem must run before any digit is tapped, because
 * onClick and the reset loops read dots by index from the container. onClick keeps the typed
 * digits in mInputString and lights one dot per digit. A full entry either reports success after a
 * short delay, or reports failure, shakes the dots and lock icon and clears the entry. The
 * delete/cancel button removes the last digit, or with nothing typed cancels and fades the view
 * out.
 */
package talsara.in.ioslockscreenxs.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.listener.PassCodeAnimationListener;
import talsara.in.ioslockscreenxs.listener.PassCodeHideOnlyAnimationListener;
import talsara.in.ioslockscreenxs.listener.PassCodeEventListener;
import talsara.in.ioslockscreenxs.utils.ShakeInterpolator;
import talsara.in.ioslockscreenxs.widget.IphoneTextView;
import talsara.in.ioslockscreenxs.widget.TextViewCustomFont;

public class PassCodeScreen extends ConstraintLayout implements View.OnClickListener{
    public String TAG = "PassCodeScreen";
    public AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
    public AlphaAnimation hidePassCodeOnlyAnimation = new AlphaAnimation(1, 0);

    public NumberImageView btn0;
    public NumberImageView btn1;
    public NumberImageView btn2;
    public NumberImageView btn3;
    public NumberImageView btn4;
    public NumberImageView btn5;
    public NumberImageView btn6;
    public NumberImageView btn7;
    public NumberImageView btn8;
    public NumberImageView btn9;
    public TextViewCustomFont btnDeleteCancel;
    private LinearLayout mContainerPassCode;
    private AppCompatImageView iconLock;
    public Context mContext;

    private ShakeInterpolator decayingSineWave = new ShakeInterpolator();

    /**
     * Digits typed so far, one character per digit; onClick appends only while it is shorter than
     * mLengthPassCode.
     */
    public String mInputString = "";
    public String passWord = "";
    /**
     * Number of digits in a full entry and of dots; 4 until setPassCodeItem replaces it.
     */
    private int mLengthPassCode = 4;
    /**
     * When null, a correct full entry does nothing: the entry stays full, further digits are
     * ignored, and only delete or resetPassCodeView clear it.
     */
    private PassCodeEventListener mPassCodeEventListener;
    /**
     * Side in pixels of each square dot, a fiftieth of the screen height.
     */
    private int mImageCodeSize;
    /**
     * True means clicks on digit buttons are accepted; it is false while the success delay or the
     * error shake runs.
     */
    private boolean clickEnabled = true;
    public PassCodeEventListener getmPassCodeEventListener() {
        return mPassCodeEventListener;
    }

    public void setmPassCodeEventListener(PassCodeEventListener mPassCodeEventListener) {
        this.mPassCodeEventListener = mPassCodeEventListener;
    }

    public PassCodeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        try {
            removeAllViews();
            if (getParent() != null)
               ((ViewGroup) getParent()).removeView(this);
        } catch (Throwable  e) {
        }
        inflate(context, R.layout.pass_code_view, this);
        btn0 = findViewById(R.id.button_0);
        btn0.setOnClickListener(this);
        btn1 = findViewById(R.id.button_1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.button_2);
        btn2.setOnClickListener(this);
        btn3 = findViewById(R.id.button_3);
        btn3.setOnClickListener(this);
        btn4 = findViewById(R.id.button_4);
        btn4.setOnClickListener(this);
        btn5 = findViewById(R.id.button_5);
        btn5.setOnClickListener(this);
        btn6 = findViewById(R.id.button_6);
        btn6.setOnClickListener(this);
        btn7 = findViewById(R.id.button_7);
        btn7.setOnClickListener(this);
        btn8 = findViewById(R.id.button_8);
        btn8.setOnClickListener(this);
        btn9 = findViewById(R.id.button_9);
        btn9.setOnClickListener(this);
        iconLock = findViewById(R.id.icon_lock);

        IphoneTextView yourPassCode = findViewById(R.id.num_lockpad_text_enter_passcode);
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int height = display.heightPixels;
        
        // Text size is a fortieth of screen height in pixels, divided by scaledDensity to
        // get sp; at 2000 px height and scale 2.0 that is 25 sp.
        yourPassCode.setTextSize(height/40/metrics.scaledDensity);

        mContainerPassCode = findViewById(R.id.num_lockpad_container_passcode);

        // At 2000 px screen height each dot is 40 px square.
        mImageCodeSize = height /50;
        btnDeleteCancel = findViewById(R.id.delete_cancel);
        btnDeleteCancel.setOnClickListener(this);
        hideAnimation.setDuration(286);
        hideAnimation.setInterpolator(new AccelerateInterpolator());

        hideAnimation.setAnimationListener(new PassCodeAnimationListener(this));

        hidePassCodeOnlyAnimation.setDuration(286);
        hidePassCodeOnlyAnimation.setInterpolator(new AccelerateInterpolator());
        hidePassCodeOnlyAnimation.setAnimationListener(new PassCodeHideOnlyAnimationListener(this));
        // Starts fully transparent so that onVisibilityChanged can fade it in the first time it is
        // shown.
        setAlpha(0);
    }
    /**
     * Replaces any existing dots with numberItem new ones and makes that the entry length;
     * mInputString is not cleared. Each dot is a square of mImageCodeSize with an end margin of
     * one and a half times that size, except after the last, so four 40 px dots take 4 × 40 + 3 ×
     * 60 = 340 px.
     */
    public void setPassCodeItem(int numberItem) {
        mLengthPassCode = numberItem;
        if (mContainerPassCode.getChildCount() > 0) {
            mContainerPassCode.removeAllViews();
        }

        for (int index = 0; index < numberItem; index ++) {
            ImageView image = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageCodeSize, mImageCodeSize);
            if (index < numberItem - 1) {
                layoutParams.setMarginEnd((int) (mImageCodeSize * 1.5));
            }
            image.setLayoutParams(layoutParams);

            // Each dot gets its own TransitionDrawable: resetTransition shows the first layer
            // (unlit) and startTransition moves to the second (lit).
            TransitionDrawable drawable = (TransitionDrawable) this.getResources().getDrawable(R.drawable.passcode_item_white, null);
            image.setImageDrawable(drawable);
            // With cross-fade on, the first layer fades out while the second fades in, rather than
            // the second being drawn over it.
            drawable.setCrossFadeEnabled(true);
            mContainerPassCode.addView(image);
        }
    }

    /**
     * A digit is taken only while clickEnabled is true and the entry is not yet full. A digit tap
     * while clickEnabled is false falls to the else branch and is dropped there, since its id is
     * not delete_cancel. The delete/cancel button is not gated by clickEnabled, so it still acts
     * during the success delay and the shake.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof NumberImageView && clickEnabled) {
            if (mInputString.length() < mLengthPassCode) {
                // Any accepted digit switches the label to delete.
                btnDeleteCancel.setText(R.string.num_lockpad_delete_button);
                mInputString = mInputString + ((NumberImageView)v).getNumber();
                // With two digits already typed, the third lands at index 2, so dot 2 lights over
                // 100 ms.
                int position = mInputString.length() - 1;
                ImageView imageView = (ImageView) mContainerPassCode.getChildAt(position);
                //show
                TransitionDrawable drawable = (TransitionDrawable) imageView.getDrawable();
                drawable.startTransition(100);

                // A full entry is compared case-sensitively with the value from setPassCodeSaved.
                if (mInputString.length() == mLengthPassCode) {
                    // check with password saved
                    if (mInputString.equals(passWord)){
                        // call listener if availability
                        if (mPassCodeEventListener != null) {
                            // Digits stay blocked during the 100 ms before onPassWordCorrect runs;
                            // the entry itself is not cleared here.
                            clickEnabled = false;
                            new Handler().postDelayed(
                                    () -> {
                                        clickEnabled = true;
                                        mPassCodeEventListener.onPassWordCorrect();
                                    }, 100);
                        }
                    } else {
                        // On a wrong entry the listener is told first. Then AdditiveAnimator moves
                        // the dot row and the lock icon by -100 px on x, shaped by the
                        // ShakeInterpolator, over 500 ms on a hardware layer.
                        if (mPassCodeEventListener != null) {
                            mPassCodeEventListener.onPassWordIncorrect();
                        }
                        // animation error

                        new AdditiveAnimator()
                                .targets(mContainerPassCode, iconLock)
                                .xBy(-100.0f)
                                .setInterpolator(decayingSineWave)
                                .setDuration(500)
                                .addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        clickEnabled = false;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // After the shake the entry is cleared, dots 0 to
                                        // mLengthPassCode - 1 are reset to unlit, the label
                                        // returns to cancel and digits are accepted again.
                                        mInputString = "";
                                        for (int index = 0; index < mLengthPassCode; index ++) {
                                            TransitionDrawable drawableReset = (TransitionDrawable) ((ImageView) mContainerPassCode.getChildAt(index)).getDrawable();
                                            drawableReset.resetTransition();
                                        }
                                        btnDeleteCancel.setText(R.string.num_lockpad_cancel_button);
                                        clickEnabled = true;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).withLayer()
                                .start();
                    }
                }
            }
        } else {
            // click button delete or cancel
            if (v != null && v.getId() == R.id.delete_cancel) {
                // With nothing typed the button cancels: the listener is told, then the view fades
                // out through hideViewAnim.
                if (mInputString.length() == 0) {
                    if (mPassCodeEventListener != null) {
                        mPassCodeEventListener.onCancelButtonClick();
                    }
                    hideViewAnim();
                } else {
                    // delete circle
                    int position = mInputString.length() -1;
                    // Otherwise it deletes: entry "12" becomes "1" and dot 1 goes unlit.
                    ImageView imageView = (ImageView) mContainerPassCode.getChildAt(position);
                    TransitionDrawable drawable = (TransitionDrawable) imageView.getDrawable();
                    drawable.resetTransition();
                    mInputString = mInputString.substring(0, position);
                    // Emptying the entry turns the label back to cancel, so the next tap cancels.
                    if (mInputString.length() == 0) {
                        btnDeleteCancel.setText(R.string.num_lockpad_cancel_button);
                    }
                }
            }
        }
    }

    /**
     * reset password input
     */
    public void resetPassCodeView() {
        mInputString = "";
        // Reads dots 0 to mLengthPassCode - 1 by index, so setPassCodeItem must have built that
        // many.
        for (int index = 0; index < mLengthPassCode; index ++) {
            TransitionDrawable drawableReset = (TransitionDrawable) ((ImageView) mContainerPassCode.getChildAt(index)).getDrawable();
            drawableReset.resetTransition();
        }
        btnDeleteCancel.setText(R.string.num_lockpad_cancel_button);
        // After each digit button's hideView, the view is set GONE, which through
        // onVisibilityChanged also drops alpha to 0 for the next fade-in.
        btn0.hideView();
        btn1.hideView();
        btn2.hideView();
        btn3.hideView();
        btn4.hideView();
        btn5.hideView();
        btn6.hideView();
        btn7.hideView();
        btn8.hideView();
        btn9.hideView();
        this.setVisibility(View.GONE);
    }

    /**
     * Runs when this view or an ancestor changes visibility. VISIBLE animates alpha to 1 and
     * translationY to 0 over 500 ms with deceleration; any other value snaps alpha to 0, so the
     * next show fades in again.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            animate().alpha(1).translationY(0).setStartDelay(0).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            setAlpha(0);
        }
    }

    public void setPassCodeSaved(String passCodeSaved) {
        // A full entry must equal this value; each entry is compared with the latest one set.
        this.passWord = passCodeSaved;
    }
    /**
     * Fades out with hideAnimation; what follows is decided by PassCodeAnimationListener.
     */
    public void hideViewAnim() {
        startAnimation(hideAnimation);
    }
    /**
     * Same 286 ms fade, but completion is handled by PassCodeHideOnlyAnimationListener.
     */
    public void hidePassCodeOnly() {
        startAnimation(hidePassCodeOnlyAnimation);
    }
}
