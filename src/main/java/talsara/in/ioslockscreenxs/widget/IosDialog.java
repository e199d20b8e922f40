/*
 * Builds and shows a centred dialog from a stored title, message and up to two button labels with
 * optional listeners. The setters only record values and return the builder for chaining. create()
 * inflates the layout, fills in the texts, wires the buttons and caps the content height. show()
 * builds a new dialog through create() and then makes it cancelable and visible.
 */
package talsara.in.ioslockscreenxs.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import talsara.in.ioslockscreenxs.R;

public class IosDialog extends Dialog {

	public IosDialog(Context context) {
		super(context, R.style.rating_dialog_style);
	}

	public static class Builder {
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence mPositiveButtonText;
		private CharSequence mNegativeButtonText;
		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private DialogInterface.OnClickListener mNegativeButtonClickListener;
		/**
		 * Holds the dialog most recently built by create(); show() reassigns it from create()'s
		 * return value and then configures that instance.
		 */
		private IosDialog mRatingDialog;
		private Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}


		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}


		public Builder setPositiveButton(CharSequence text,
		                                 DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonClickListener = listener;
			return this;
		}


		public Builder setNegativeButton(CharSequence text,
		                                 DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call inflates a new view and replaces mRatingDialog; button callbacks refer to the
		 * dialog that this call created.
		 */
		public IosDialog create() {
			@SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.ios_dialog, null);
			IosDialog dialog = mRatingDialog = new IosDialog(mContext);

			TextView title = view.findViewById(R.id.title);
			TextView message = view.findViewById(R.id.message);
			TextView cancelBtn = view.findViewById(R.id.cancel_btn);
			TextView confirmBtn = view.findViewById(R.id.confirm_btn);

			title.setText(mTitle);
			message.setText(mMessage);


			// A null label leaves the confirm button with its layout text, and no click listener
			// is attached here; the cancel branch below follows the same rule.
			if (mPositiveButtonText != null) {
				confirmBtn.setText(mPositiveButtonText);
				confirmBtn.setOnClickListener(v -> {
					// The listener is optional: the dialog is dismissed after the tap either way,
					// and the callback runs before the dismissal.
					if (mPositiveButtonClickListener != null) {
						mPositiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				});
			}

			if (mNegativeButtonText != null) {
				cancelBtn.setText(mNegativeButtonText);
				cancelBtn.setOnClickListener(v -> {
					if (mNegativeButtonClickListener != null) {
						mNegativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
				});
			}

			// Width is bounded by the screen width and height is unconstrained, so the measured
			// height is the full height the content wants at that width.
			view.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int messageHeight = view.getMeasuredHeight();
			int maxHeight = (int) (0.8 * mContext.getResources().getDisplayMetrics().heightPixels);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Example: on a 2000 px tall screen maxHeight is 1600; content measuring 1700 px is
			// fixed at 1600, while content of 900 px keeps WRAP_CONTENT.
			if (messageHeight >= maxHeight) {
				params.height = maxHeight;
			}
			mRatingDialog.setContentView(view, params);

			Window win = mRatingDialog.getWindow();
			// getWindow() can return null, in which case the window keeps its default size and
			// gravity.
			if (win != null) {
				win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				win.setGravity(Gravity.CENTER);
			}

			return mRatingDialog;
		}


		/**
		 * Builds a fresh dialog on each call and makes it cancelable both by back press and by
		 * touches outside it before showing it.
		 */
		public IosDialog show() {
			mRatingDialog = create();

			mRatingDialog.setCancelable(true);
			mRatingDialog.setCanceledOnTouchOutside(true);
			mRatingDialog.show();

			return mRatingDialog;
		}
	}
}
