/*
 * Row view for a settings list, inflated from a layout with a title, an optional switch and an
 * optional content text. The XML attributes decide which of the optional parts are shown;
 * afterwards callers can change the content text or the switch state, and can reach the switch
 * directly.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talsara.in.ioslockscreenxs.R;

public class ControlCenterSettingItem extends RelativeLayout {

    private String mTitle;
    private String mContent;

    private boolean mIncludeTextContent;
    private boolean mIncludeSwitchBtn;

    private TextView mTitleText;
    private TextView mContentText;
    private SwitchButton mSwitchBtn;

    public ControlCenterSettingItem(Context context) {
        super(context);
    }

    public ControlCenterSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_control_center_setting, this, true);

        mTitleText = findViewById(R.id.control_setting_item_title);
        mSwitchBtn = findViewById(R.id.control_setting_item_switch_btn);
        mContentText = findViewById(R.id.control_setting_item_content);

        TypedArray typedArray = null;
        if (attrs != null) {
            // With no attribute set, no attributes are read: the title stays null and both
            // optional parts keep the visibility the layout gives them.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControlCenterSettingItem);
        }

        if (typedArray != null) {
            mTitle = typedArray.getString(R.styleable.ControlCenterSettingItem_ccsTitle);
            mIncludeSwitchBtn = typedArray.getBoolean(R.styleable.ControlCenterSettingItem_ccsIncludeSwitch, false);
            mIncludeTextContent = typedArray.getBoolean(R.styleable.ControlCenterSettingItem_ccsIncludeText, false);

            // The content string is read only when text is enabled, so ccsTitleContent is ignored
            // otherwise.
            if (mIncludeTextContent) {
                mContent = typedArray.getString(R.styleable.ControlCenterSettingItem_ccsTitleContent);
            }
            typedArray.recycle();
        }

        mTitleText.setText(mTitle);
        // The switch and content views are only ever set to VISIBLE here, never hidden; when a
        // flag is false, the layout's own visibility stands.
        if (mIncludeSwitchBtn) {
            mSwitchBtn.setVisibility(VISIBLE);
        }

        if (mIncludeTextContent) {
            mContentText.setVisibility(VISIBLE);
            mContentText.setText(mContent);
        }
    }

    public void updateContentText(String text) {
        // This does nothing for items not declared with ccsIncludeText, so text sent to them is
        // dropped.
        if (mIncludeTextContent) {
            mContentText.setVisibility(VISIBLE);
            mContentText.setText(text);
        }
    }

    public void setSwitchEnable(boolean isChecked) {
        // Any exception thrown while setting the checked state is discarded, and the call simply
        // has no effect.
        try {
            mSwitchBtn.setChecked(isChecked);
        } catch (Exception ignore) {
        }
    }

    public SwitchButton getSwitchBtn() {
        return mSwitchBtn;
    }
}
