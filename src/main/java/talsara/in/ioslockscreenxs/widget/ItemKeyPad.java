/*
 * Keypad key that inflates its item layout into itself, then sizes the inner key view and scales
 * both labels to the key width. Only the four-argument constructor does this; the one-argument one
 * leaves the public fields null.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import talsara.in.ioslockscreenxs.R;

public class ItemKeyPad extends RelativeLayout {
	public LinearLayout mItemKey;
	public IphoneTextView mTextNumber;
	public IphoneTextView mTextAlphabet;

	public ItemKeyPad(Context context) {
		super(context);
	}

	public ItemKeyPad(Context context, int itemSize, int itemHeight, int itemMargin) {
		super(context);
		init(itemSize, itemHeight, itemMargin);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	private void init(int sizeW, int sizeH, int margin) {
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inflate(getContext(), R.layout.num_lockpad_keypad_item, this);
		mItemKey = findViewById(R.id.item_key);
		mTextNumber = findViewById(R.id.keypad_item_text_number);
		mTextAlphabet = findViewById(R.id.keypad_item_text_alphabet);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mItemKey.getLayoutParams();
		params.width = sizeW;
		params.height = sizeH;
		params.setMargins(0, margin, 0, 0);
		mItemKey.requestLayout();

		// Text size is given in sp, so the pixel size is divided by scaledDensity: a 200 px key at
		// scaledDensity 2 gets 45 sp number text (90 px) and 15 sp letters (30 px).
		mTextNumber.setTextSize((float) (0.45 * sizeW / getResources().getDisplayMetrics().scaledDensity));
		mTextAlphabet.setTextSize((float) (0.15 * sizeW / getResources().getDisplayMetrics().scaledDensity));
	}
}
