/*
 * Button that loads its font from the app assets and gives press feedback through its text colour.
 * Pressing dims the current text colour to alpha 100 of 255, and releasing or cancelling sets the
 * keypad text colour.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import talsara.in.ioslockscreenxs.R;

public class IphoneButton extends AppCompatButton {
	public IphoneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/SFRegular.otf");
		setTypeface(regular);
		setOnTouchListener((view, event) -> {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					((Button) view).setTextColor(getTextColors().withAlpha(100));
					break;
				}
				// Restores the keypad colour instead of the original colour, also when the gesture
				// is cancelled.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					int color = ContextCompat.getColor(context, R.color.num_lockpad_text_color);
					((Button) view).setTextColor(color);
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the button's normal press and click
			// handling still runs.
			return false;
		});
	}
}
