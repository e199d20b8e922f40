/*
 * Feeds a RecyclerView of keypad keys from two string-array resources, holding the digit labels
 * and the letter labels at matching positions. Each holder wraps a new ItemKeyPad whose width and
 * height both equal mItemSize, and binding copies that position's two strings into it. Taps and
 * long presses read the bound digit text back, parse it to an int and hand it to the current
 * listener.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.listener.KeypadViewListener;

import java.util.Arrays;
import java.util.List;

public class KeypadViewAdapter extends RecyclerView.Adapter<KeypadViewAdapter.KeypadViewHolder> {

	private Context mContext;
	private List<String> mNumbers;
	private List<String> mAlphabet;

	private int mItemSize;
	private int mItemMargin;

	private KeypadViewListener mKeypadViewListener;


	public KeypadViewAdapter(Context context, int itemSize, int itemMargin, KeypadViewListener keypadViewListener) {
		mContext = context;
		mItemSize = itemSize;
		mItemMargin = itemMargin;
		mNumbers = Arrays.asList(mContext.getResources().getStringArray(R.array.num_lockpad_numbers));
		mAlphabet = Arrays.asList(mContext.getResources().getStringArray(R.array.num_lockpad_alphabet));

		mKeypadViewListener = keypadViewListener;
	}

	public void setmKeypadViewListener(KeypadViewListener mKeypadViewListener) {
		this.mKeypadViewListener = mKeypadViewListener;
	}

	@NonNull
	@Override
	public KeypadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		ItemKeyPad itemKeyPad = new ItemKeyPad(mContext, mItemSize, mItemSize, mItemMargin);

		return new KeypadViewHolder(itemKeyPad);
	}

	@Override
	public void onBindViewHolder(@NonNull KeypadViewHolder keypadViewHolder, int i) {
		keypadViewHolder.mTextNumber.setText(mNumbers.get(i));
		// The count comes from the numbers array, so the alphabet array needs at least as many
		// entries, or get(i) throws IndexOutOfBoundsException.
		keypadViewHolder.mTextAlphabet.setText(mAlphabet.get(i));
	}

	@Override
	public int getItemCount() {
		return mNumbers.size();
	}


	/**
	 * As an inner class, the holder reads the adapter's listener at tap time, so a listener set
	 * later through the setter also reaches existing holders; a null listener makes taps do
	 * nothing.
	 */
	class KeypadViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
		private LinearLayout mItemKey;
		private IphoneTextView mTextNumber;
		private IphoneTextView mTextAlphabet;

		KeypadViewHolder(@NonNull View itemView) {
			super(itemView);
			mItemKey = itemView.findViewById(R.id.item_key);
			mTextNumber = itemView.findViewById(R.id.keypad_item_text_number);
			mTextAlphabet = itemView.findViewById(R.id.keypad_item_text_alphabet);
			mItemKey.setOnClickListener(this);
			mItemKey.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (mKeypadViewListener != null) {
				// Each number entry must parse as an int, for example "7" gives 7; any other text
				// throws NumberFormatException here.
				mKeypadViewListener.onKeypadViewClick(Integer.parseInt(mTextNumber.getText().toString()));
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (mKeypadViewListener != null) {
				mKeypadViewListener.onKeypadViewClick(Integer.parseInt(mTextNumber.getText().toString()));
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}

}
