/*
 * Text view whose font is chosen by a customFont layout attribute and whose visibility changes
 * fade in or out. The constructor picks the font and loads the platform fade animations.
 * setVisibility uses those animations and changes the enabled state together with the visibility.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import talsara.in.ioslockscreenxs.R;

public class TextViewCustomFont extends AppCompatTextView {

	public Animation animFadeIn;
	public Animation animFadeOut;

	public TextViewCustomFont(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(
					attrs, R.styleable.TextViewCustomFont
			);
			// customFont defaults to 0, the regular font.
			int style = typedArray.getInt(R.styleable.TextViewCustomFont_customFont, 0);
			Typeface font;
			// 0 selects regular, 1 light, 2 ultralight, and any other value medium.
			switch (style) {
				case 0:
					font = Typeface.createFromAsset(context.getAssets(), "fonts/SFRegular.otf");
					break;
				case 1:
					font = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextLight.otf");
					break;
				case 2:
					font = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextUltralight.otf");
					break;
				default:
					font = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextMedium.otf");
			}

			this.setTypeface(font);
			typedArray.recycle();
		} else {
			this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFRegular.otf"));
		}

		animFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		animFadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
	}

	@Override
	public void setVisibility(int visibility) {
		// The animation and enabled state change only when the visibility actually differs;
		// repeated calls with the same value just reach super.
		if (getVisibility() != visibility) {
			if (visibility == VISIBLE) {
				setEnabled(true);
				// The animations are assigned last in the constructor, so a call that arrives
				// before then finds them null and skips the fade.
				if (animFadeIn != null) {
					startAnimation(animFadeIn);
				}
			} else {
				// INVISIBLE and GONE both disable the view.
				setEnabled(false);
				if (animFadeOut != null) {
					startAnimation(animFadeOut);
				}
			}
		}
		super.setVisibility(visibility);
	}
}
