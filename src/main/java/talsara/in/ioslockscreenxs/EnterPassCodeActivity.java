/*
 * A numeric passcode screen with three modes chosen by the "action" extra. Mode 0 checks the
 * stored code and then opens FingerprintAndPassCodeActivity, mode 1 checks the old code and then
 * switches to mode 2, and mode 2 takes a new code twice and saves it when both entries match. The
 * stored code lives in preferences as a digit string under db_ioslockscreen_passcode_key; onCreate
 * turns it into mPassCodeKey, whose size sets the dot count. Keypad taps fill mPassCodeInput and
 * light one dot each. The last digit blocks touch and posts the check 250 ms later, which then
 * clears the input and the dots.
 */
package talsara.in.ioslockscreenxs;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.listener.KeypadViewListenerSettings;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.ShakeInterpolator;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.SettingKeypadView;
import talsara.in.ioslockscreenxs.widget.IOSSheetDialog;

import java.util.ArrayList;

public class EnterPassCodeActivity extends AppcompatActivityBase
        implements KeypadViewListenerSettings, View.OnClickListener {

    Context mContext;
    TextView mTextWarning;
    public DPreference pref;
    /**
     * Mode from the intent: 0 verify, 1 change, 2 set. Mode 1 becomes 2 once the old code matches.
     */
    private int mAction;
    /**
     * Digits expected per entry: the stored code's length, 4 by default, or 4 to 6 when picked
     * from the option sheet.
     */
    private int mLengthPassCode;
    private LinearLayout mContainerPassCode;
    private TextView mTextEnterPassCode, mPassCodeNotMatch, mPassCodeOption;
    private DialogInterface.OnClickListener mPasscodeOptionListener;
    /**
     * mPassCodeKey holds the stored digits, mPassCodeInput the current entry, and mNewPassCode and
     * mNewPassCodeRepeat the first and second new entries. They are compared with equals, which
     * needs the same digits in the same order.
     */
    private ArrayList<Integer> mPassCodeKey = new ArrayList<>(),
            mPassCodeInput = new ArrayList<>(), mNewPassCode = new ArrayList<>(),
            mNewPassCodeRepeat = new ArrayList<>();
    private int passcodeItemSize;
    /**
     * Failed checks in modes 0 and 1 during this activity; the fifth failure leaves the screen.
     */
    int mWarningCount = 0;

    /**
     * Drives the wrong-code shake in onKeypadItemClick.
     */
    private TimeInterpolator decayingSineWave = new ShakeInterpolator();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_passcode);
        this.mContext = this;
        this.pref = Utils.getPref(this);
        this.mTextEnterPassCode = findViewById(R.id.setting_passcode_tv_enter_password);
        this.mContainerPassCode = findViewById(R.id.settin_container_passcode);
        SettingKeypadView settingKeypadView = findViewById(R.id.setting_passcode_keypad_view);
        this.mTextWarning = findViewById(R.id.setting_passcode_warning);
        this.mPassCodeNotMatch = findViewById(R.id.setting_passcode_not_match);
        this.mPassCodeOption = findViewById(R.id.setting_passcode_option);
        this.passcodeItemSize = getResources().getDimensionPixelSize(R.dimen.fingerprint_passcode_image_item_size);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, the verify mode.
            this.mAction = intent.getIntExtra("action", 0);
            if (this.mAction == 0 || this.mAction == 2) {
                this.mTextEnterPassCode.setText(getResources().getString(R.string.enter_passcode));
            } else if (this.mAction == 1) {
                this.mTextEnterPassCode.setText(getResources().getString(R.string.enter_old_passcode));
            }
            // Only the set mode offers the length picker from the start; mode 1 shows it after the
            // old code matches.
            if (this.mAction == 2 && this.mPassCodeOption.getVisibility() == View.GONE) {
                this.mPassCodeOption.setVisibility(View.VISIBLE);
            }
        }
        setupToolbar(this.mAction);
        String key = Database.getData(pref, "db_ioslockscreen_passcode_key", "");
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < key.length(); i++) {
                // Subtracting 48, the char code of '0', turns each digit character into its
                // number, e.g. '7' (55) becomes 7.
                this.mPassCodeKey.add(key.charAt(i) - 48);
            }
        }
        settingKeypadView.setKeypadViewListener(this);
        this.mPassCodeOption.setOnClickListener(this);
        // With no stored code the length starts at 4; otherwise it follows the stored code, so a
        // 6-digit code shows six dots.
        mLengthPassCode = (mPassCodeKey.size() == 0) ? 4 : mPassCodeKey.size();
        updatePassCode(mLengthPassCode);
        // Positions follow the order of the three sheet items built in onClick: 0 gives 4 digits,
        // 1 gives 5 and 2 gives 6.
        this.mPasscodeOptionListener = (dialogInterface, position) -> {
            switch (position) {
                case 0:
                    updatePassCode(4);
                    return;
                case 1:
                    updatePassCode(5);
                    return;
                case 2:
                    updatePassCode(6);
                    return;
                default:
                    return;
            }
        };
    }

    private void setupToolbar(int action) {
        Toolbar toolbar = findViewById(R.id.toolbar_enter_passcode);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        TextView toolbarBtnRight = toolbar.findViewById(R.id.toolbar_menu_right);
        toolbar.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);
        if (action == 0) {
            toolbarTitle.setText(getResources().getString(R.string.activity_enter_passcode));
        } else if (action == 1) {
            toolbarTitle.setText(getResources().getString(R.string.activity_change_passcode));
        } else if (action == 2) {
            toolbarTitle.setText(getResources().getString(R.string.activity_set_passcode));
        }
        if (toolbarBtnRight.getVisibility() == View.GONE) {
            toolbarBtnRight.setVisibility(View.VISIBLE);
        }
        toolbarBtnRight.setText(getResources().getString(R.string.toolbar_menu_cancel));
        toolbarBtnRight.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // The title is hidden here; toolbarTitle shows the mode's title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Leaving with no stored code, e.g. cancelling the set mode, switches ENABLE_PASS_CODE off
        // so the passcode lock is not left on without a code.
        if (TextUtils.isEmpty(Database.getData(pref, "db_ioslockscreen_passcode_key", ""))) {
            Database.setBoolean(pref, "ENABLE_PASS_CODE", false);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds one dot per digit. Only the gap after the last dot is dropped, so a 4-digit row has
     * three gaps of 1.5 item sizes. Digits typed and a first entry made at the old length are dropped.
     */
    private void updatePassCode(int length) {
        this.mLengthPassCode = length;
        // A first new entry means the prompt had moved on to verify. It goes back to the enter
        // prompt because that entry is cleared below.
        if (!mNewPassCode.isEmpty()) {
            mTextEnterPassCode.setText(getResources().getString(R.string.enter_new_passcode));
        }
        mPassCodeInput.clear();
        mNewPassCode.clear();
        mNewPassCodeRepeat.clear();
        if (this.mContainerPassCode.getChildCount() > 0) {
            this.mContainerPassCode.removeAllViews();
        }
        for (int i = 0; i < this.mLengthPassCode; i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.passcodeItemSize, this.passcodeItemSize);
            if (i < this.mLengthPassCode - 1) {
                params.setMarginEnd((int) (1.5 * this.passcodeItemSize));
            }
            img.setLayoutParams(params);
            TransitionDrawable trans = (TransitionDrawable) getResources().getDrawable(R.drawable.passcode_item_black, null);
            img.setImageDrawable(trans);
            // Cross-fade makes the dot fade its first layer out while the second fades in, instead
            // of drawing the second over the first.
            trans.setCrossFadeEnabled(true);
            this.mContainerPassCode.addView(img);
        }
    }

    public void onKeypadItemClick(int number) {
        // Digits past the length are ignored; the dot at the new digit's index starts its 100 ms
        // transition.
        if (mPassCodeInput.size() < mLengthPassCode) {
            mPassCodeInput.add(number);
            int last = mPassCodeInput.size() - 1;
            ImageView img = (ImageView) mContainerPassCode.getChildAt(last);
            TransitionDrawable drawable = (TransitionDrawable) img.getDrawable();
            drawable.startTransition(100);
        }
        if (mPassCodeInput.size() == mLengthPassCode) {
            // Blocking touch stops extra taps from posting a second check while the 250 ms delay
            // runs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Handler().postDelayed(() -> {
                if (mAction == 1 || mAction == 0) {
                    // List equality goes digit by digit, so input 1,2,3,4 matches only a stored
                    // "1234".
                    if (mPassCodeInput.equals(mPassCodeKey)) {
                        if (mTextWarning.getVisibility() == View.VISIBLE) {
                            mTextWarning.setVisibility(View.GONE);
                        }
                        if (mAction == 0) {
                            startActivity(new Intent(mContext, FingerprintAndPassCodeActivity.class));
                            overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left_exit);
                            finish();
                        } else if (mAction == 1 || mAction == 2) {
                            if (mPassCodeOption.getVisibility() == View.GONE) {
                                mPassCodeOption.setVisibility(View.VISIBLE);
                            }
                            mTextEnterPassCode.setText(getResources().getString(R.string.enter_new_passcode));
                            // The next full entry takes the mode-2 branch as the first new code.
                            mAction = 2;
                        }
                    } else {
                        // On a mismatch the dot row shakes for 500 ms. Touch is blocked again at
                        // the start of the animation and released in onAnimationEnd.
                        mContainerPassCode.animate().xBy(-100.0f).setInterpolator(decayingSineWave).setDuration(500).setListener(new Animator.AnimatorListener() {
                            public void onAnimationStart(Animator animation) {
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }

                            public void onAnimationEnd(Animator animation) {
                                if (mTextWarning.getVisibility() == View.GONE) {
                                    mTextWarning.setVisibility(View.VISIBLE);
                                }
                                EnterPassCodeActivity.this.mWarningCount++;
                                mTextWarning.setText(getResources().getString(R.string.enter_passcode_warning, EnterPassCodeActivity.this.mWarningCount));
                                // For example, the fifth wrong code shows the warning with 5 and
                                // then leaves the screen.
                                if (EnterPassCodeActivity.this.mWarningCount > 4) {
                                    onBackPressed();
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }

                            public void onAnimationCancel(Animator animation) {
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
                    }
                } else if (mAction == 2) {
                    // Empty means this is the first of the two entries; it is copied because
                    // mPassCodeInput is cleared below.
                    if (mNewPassCode.size() == 0) {
                        for (int i = 0; i < mLengthPassCode; i++) {
                            mNewPassCode.add(mPassCodeInput.get(i));
                        }
                        mTextEnterPassCode.setText(getResources().getString(R.string.verify_new_passcode));
                    } else {
                        for (int i = 0; i < mLengthPassCode; i++) {
                            mNewPassCodeRepeat.add(mPassCodeInput.get(i));
                        }
                        if (mNewPassCode.equals(mNewPassCodeRepeat)) {
                            // Digits are joined without separators, the same form onCreate reads
                            // back with the minus-48 step.
                            StringBuilder passCode = new StringBuilder();
                            for (int i = 0; i < mLengthPassCode; i++) {
                                passCode.append(mNewPassCode.get(i));
                            }
                            Database.setData(pref, "db_ioslockscreen_passcode_key", passCode.toString());
                            // The string is saved before the action is sent, so anything handling
                            // "update_pass_code" can already read the new value.
                            Utils.sendAction("update_pass_code", mContext);
                            onBackPressed();
                        } else {
                            // Only the repeat is dropped, so the next entry is checked again
                            // against the kept first entry.
                            mNewPassCodeRepeat.clear();
                            if (mPassCodeNotMatch.getVisibility() == View.GONE) {
                                mPassCodeNotMatch.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Runs for every mode and result, so each attempt starts from empty dots.
                mPassCodeInput.clear();
                for (int i = 0; i < mLengthPassCode; i++) {
                    ImageView img = (ImageView) mContainerPassCode.getChildAt(i);
                    ((TransitionDrawable) img.getDrawable()).resetTransition();
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }, 250);
        }
    }

    public void onKeypadClearItemClick() {
        // With nothing typed, last is -1, getChildAt returns null and nothing is removed.
        int last = mPassCodeInput.size() - 1;
        ImageView img = (ImageView) mContainerPassCode.getChildAt(last);
        if (img != null) {
            ((TransitionDrawable) img.getDrawable()).resetTransition();
            mPassCodeInput.remove(last);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_passcode_option:
                ArrayList<IOSSheetDialog.SheetItem> items = new ArrayList<>();
                // The rows offer 4, 5 and 6 digits, in the order mPasscodeOptionListener maps
                // positions.
                items.add(new IOSSheetDialog.SheetItem(getResources().getString(R.string.passcode_option_item, 4), IOSSheetDialog.SheetItem.BLUE));
                items.add(new IOSSheetDialog.SheetItem(getResources().getString(R.string.passcode_option_item, 5), IOSSheetDialog.SheetItem.BLUE));
                items.add(new IOSSheetDialog.SheetItem(getResources().getString(R.string.passcode_option_item, 6), IOSSheetDialog.SheetItem.BLUE));
                new IOSSheetDialog.Builder(this).setData(items, this.mPasscodeOptionListener).show();
                return;
            // Toolbar back and cancel both leave through the base back handling, so the check in
            // onDestroy still runs.
            case R.id.toolbar_btn_back:
                super.onBackPressed();
                return;
            case R.id.toolbar_menu_right:
                super.onBackPressed();
                return;
            default:
                return;
        }
    }
}
