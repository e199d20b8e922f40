/*
 * Settings screen that lets the user switch the passcode lock on or off and open the screen that
 * sets or changes the passcode. Listeners are attached in onCreate only when the pro purchase is
 * reported, so without it this screen writes nothing. onResume rereads the stored passcode and
 * enable flag each time the screen is shown. If no passcode is stored it forces the flag off, then
 * syncs the switch and the button's label, colour and clickability. Toggling the switch stores the
 * flag, animates the button colour and sends an update action.
 */
package talsara.in.ioslockscreenxs;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.SwitchButton;

public class FingerprintAndPassCodeActivity extends AppcompatActivityBase implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    /**
     * Refreshed on every onResume; onClick uses its emptiness to choose between setting and
     * changing the passcode.
     */
    public String mPassCodeKey;
    private SwitchButton mSwitchButtonPassCode;
    private TextView mChangePassCodeButton;
    public DPreference pref;
    public boolean isEnablePassCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_and_passcode);
        pref = Utils.getPref(this);
        setupToolbar();
        mSwitchButtonPassCode = findViewById(R.id.switch_btn_passcode);
        mChangePassCodeButton = findViewById(R.id.setting_change_passcode);
        // Without pro, the switch and button get no handlers here, so toggling never reaches
        // onCheckedChanged and the stored flag is left alone.
        if (MyApplication.isProVersion()) {
            mSwitchButtonPassCode.setOnCheckedChangeListener(this);
            mChangePassCodeButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate so a passcode stored while another screen was in front
        // is picked up on return.
        mPassCodeKey = Database.getData(pref, "db_ioslockscreen_passcode_key", "");
        if (TextUtils.isEmpty(mPassCodeKey)) {
            mChangePassCodeButton.setText(getResources().getString(R.string.set_passcode));
            // Clearing the flag before it is read below means the switch can never show enabled
            // while no passcode exists.
            Database.setBoolean(pref, "ENABLE_PASS_CODE", false);
        } else {
            mChangePassCodeButton.setText(getResources().getString(R.string.change_passcode));
        }
        isEnablePassCode = Database.getBoolean(pref, "ENABLE_PASS_CODE", false);
        mSwitchButtonPassCode.setChecked(isEnablePassCode);
        // Colours are set directly here, without the animation used when the switch is toggled.
        if (!isEnablePassCode) {
            mChangePassCodeButton.setTextColor(getResources().getColor(R.color.setting_text_button_disable_color));
            mChangePassCodeButton.setClickable(false);
        } else {
            mChangePassCodeButton.setTextColor(getResources().getColor(R.color.setting_text_button_color));
            mChangePassCodeButton.setClickable(true);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_fingerprint_passcode);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        TextView btn_back = toolbar.findViewById(R.id.toolbar_btn_back);
        toolbar_title.setText(getResources().getString(R.string.activity_fingerprint_passcode));
        if (btn_back.getVisibility() == View.GONE) {
            btn_back.setVisibility(View.VISIBLE);
        }
        btn_back.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_change_passcode:
                Intent intent = new Intent(this, EnterPassCodeActivity.class);
                // Extra "action" is 2 when no passcode is stored and 1 otherwise, matching the
                // label chosen in onResume.
                if (TextUtils.isEmpty(mPassCodeKey)) {
                    intent.putExtra("action", 2);
                } else {
                    intent.putExtra("action", 1);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left_exit);
                break;
            case R.id.toolbar_btn_back:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        switch (switchButton.getId()) {
            case R.id.switch_btn_passcode:
                // Stored on every toggle, even with no passcode set; in that case the next
                // onResume turns it back off.
                Database.setBoolean(pref, "ENABLE_PASS_CODE", isChecked);
                if (!isChecked) {
                    // Turning off animates from the enabled colour to the disabled one; turning on
                    // runs the reverse. Clickability changes at once, not when the animation ends.
                    changeColor(getResources().getColor(R.color.setting_text_button_color), getResources().getColor(R.color.setting_text_button_disable_color));
                    mChangePassCodeButton.setClickable(false);
                } else {
                    changeColor(getResources().getColor(R.color.setting_text_button_disable_color), getResources().getColor(R.color.setting_text_button_color));
                    mChangePassCodeButton.setClickable(true);
                }
                // Sent only after the flag is stored, so whatever handles this action reads the
                // new value.
                Utils.sendAction("update_pass_code_enable", this);
                break;
        }
    }

    /**
     * ArgbEvaluator interpolates each colour channel separately between from and to, and every
     * animation frame writes the current value to the button text, over ValueAnimator's default
     * duration.
     */
    public void changeColor(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mChangePassCodeButton.setTextColor((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }
}
