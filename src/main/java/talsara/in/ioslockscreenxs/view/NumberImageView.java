/*
 * Draws a digit string over the image, plus an optional small label below it, with both centred
 * horizontally, and scales the view in or out with animations. When animated, becoming visible
 * starts a scale-up whose delay depends on the digit: 0 after 100 ms, 7 to 9 after 220, 4 to 6
 * after 330 and 1 to 3 after 440. Becoming hidden resets the scale to 0, so the next show animates
 * again. A view that is not animated starts at scale 0 and stays there until a caller runs
 * showView.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import talsara.in.ioslockscreenxs.R;

public class NumberImageView extends AppCompatImageView {

    public String TAG = "NumberImageView";
    public String mNumber = "", mNumberText = "";
    public boolean isAnimated = true;

    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int mWidth = 0, mHeight;
    public Rect mRect = new Rect();


    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int textColor = Color.WHITE;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberImageView);
            mNumber = a.getString(R.styleable.NumberImageView_digit);
            mNumberText = a.getString(R.styleable.NumberImageView_digitText);
            textColor = a.getColor(R.styleable.NumberImageView_digitColor, Color.WHITE);
            isAnimated = a.getBoolean(R.styleable.NumberImageView_digitAnimated, true);
            a.recycle();
        }
        Typeface plain = Typeface.createFromAsset(
                context.getAssets(),
                "fonts/SFRegular.otf");

        mPaint = new Paint();
        mPaint.setColor(textColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(plain);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (!isAnimated) {
            setScaleX(0);
            setScaleY(0);
        }
    }

    /**
     * Shrinks to scale 0 over 136 ms while accelerating; hideViewImediately does the same with
     * zero duration.
     */
    public void hideView() {
        animate().scaleX(0).scaleY(0).setDuration(136).setStartDelay(0).setInterpolator(new AccelerateInterpolator()).start();
    }

    public void hideViewImediately() {
        animate().scaleX(0).scaleY(0).setDuration(0).setStartDelay(0).start();
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
        final int w = mWidth / 2;
        if (mNumber != null) {
            // Digit text is 55% of the height. In a 100 px view with a digit box about 40 px tall,
            // "0" gets baseline 100 - 60/2 = 70, which centres it vertically, while other digits
            // get baseline 20 + 40 = 60, leaving room for the label.
            mPaint.setTextSize((float) (mHeight * 0.55));
            mPaint.getTextBounds(mNumber, 0, mNumber.length(), mRect);
            int y = mRect.height();

            if (mNumber.equals("0")) {
                canvas.drawText(mNumber,
                        w,
                        mHeight - (mHeight - y) / 2,
                        mPaint
                );
            } else {
                canvas.drawText(mNumber,
                        w,
                        mHeight / 5 + y,
                        mPaint
                );
            }

        }
        if (mNumberText != null && !mNumberText.isEmpty()) {
            mRect.setEmpty();
            // The label is one eighth of the height, with its baseline at four fifths, for example
            // 80 px in a 100 px view.
            mPaint.setTextSize((float) mHeight / 8);
            mPaint.getTextBounds(mNumberText, 0, mNumberText.length(), mRect);

            canvas.drawText(mNumberText,
                    w,
                    mHeight * 4 / 5f,
                    mPaint
            );
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isAnimated) {
            if (visibility == View.VISIBLE) {
                // With animation on, the digit attribute must parse as an integer or parseInt
                // throws; values outside 0 to 9 parse but start no animation.
                final int num = Integer.parseInt(mNumber);
                if (num == 0) {
                    showView(100);
                } else if (num == 7 || num == 8 || num == 9) {
                    showView(220);
                } else if (num == 4 || num == 5 || num == 6) {
                    showView(330);
                } else if (num == 1 || num == 2 || num == 3) {
                    showView(440);
                }
            } else {
                setScaleX(0);
                setScaleY(0);
            }
        }

    }

    /**
     * Scales to full size over 333 ms (222 × 1.5) after the given delay, decelerating as it
     * finishes.
     */
    public final void showView(int delay) {
        animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration((long) (222 * 1.5))
                .setStartDelay(delay)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
}
