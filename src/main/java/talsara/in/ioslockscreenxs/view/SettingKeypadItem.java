/*
 * Inflates one keypad cell and sizes it from the given item size and padding: fixed height, top
 * and end margins equal to the padding, and digit and letter text scaled to the height. Only the
 * three-argument constructor does this; the other two leave an empty LinearLayout.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import talsara.in.ioslockscreenxs.R;

public class SettingKeypadItem extends LinearLayout {

    public SettingKeypadItem(Context context) {
        super(context);
    }
    public SettingKeypadItem(Context context , AttributeSet attrs) {
        super(context, attrs);
    }
    public SettingKeypadItem(Context context, int itemSize, int padding) {
        super(context);
        init(context, itemSize, padding);
    }

    private void init(Context context, int itemSize, int padding) {
        inflate(context, R.layout.item_setting_keypad, this);
        LinearLayout container = findViewById(R.id.setting_keypad_item);
        TextView number = findViewById(R.id.setting_keypad_number);
        TextView character = findViewById(R.id.setting_keypad_alphabet);

        container.getLayoutParams().height = itemSize;
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) container.getLayoutParams();
        marginLayoutParams.setMargins(0, padding, padding, 0);

        // At itemSize 160 px and scaledDensity 2 the digit is 160 × 0.45 / 2 = 36 sp and the
        // letters 160 × 0.18 / 2 = 14.4 sp.
        number.setTextSize((float) (itemSize * 0.45 / getResources().getDisplayMetrics().scaledDensity));
        character.setTextSize((float) (itemSize * 0.18 / getResources().getDisplayMetrics().scaledDensity));

    }
}
