/*
 * Text view that applies the regular font from the app assets in each of its three constructors,
 * whether it is created in code or inflated from a layout.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IphoneTextView extends AppCompatTextView {
	public IphoneTextView(Context context) {
		super(context);
		init(context);
	}

	public IphoneTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public IphoneTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		init(context);
	}


	public void init(Context context) {
		Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/SFRegular.otf");
		setTypeface(regular);
	}
}
