/*
 * TextView that applies a font loaded from the app's assets, chosen by the customFont XML
 * attribute, and uses the regular font when no attributes are given.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import talsara.in.ioslockscreenxs.R;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        // The style attribute is passed as 0, so no theme default style is looked up.
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // customFont chooses the font: 0 regular, 1 light, 2 ultralight, any
            // other value medium.
            int typeface = type.getInt(R.styleable.CustomTextView_customFont, 0);

            // Each construction loads a fresh Typeface from assets, with no caching here.
            Typeface tf;
            if (typeface == 0) {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/SFRegular.otf");
            } else if (typeface == 1) {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextLight.otf");
            } else if (typeface == 2) {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextUltralight.otf");
            } else {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextMedium.otf");
            }

            setTypeface(tf);
            // The typed array is recycled only after the font value has been read.
            type.recycle();
        } else {
            // Without an attribute set, this falls back to the same regular font that value 0
            // selects.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/SFRegular.otf");
            setTypeface(tf);
        }
    }
}
