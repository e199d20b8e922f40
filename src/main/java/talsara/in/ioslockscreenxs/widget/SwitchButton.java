/*
 * Draws a two-state switch and keeps its state in mChecked. A tap goes through performClick to
 * setChecked, which flips the state, asks for a redraw and then tells the listener. onDraw reads
 * mChecked to pick the track colour and which end the thumb sits at. onMeasure asks for a default
 * size in dp plus padding, and onDraw fits the track into whatever size the parent granted minus
 * padding.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb: green track with the thumb on the
 * right when on, grey track with the thumb on the left when off. A tap toggles it.
 */
public class SwitchButton extends View {

    /**
     * Packed ARGB ints with a full alpha byte, handed straight to Paint.setColor in onDraw.
     */
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFB0B0B0;
    private static final int COLOR_THUMB = 0xFFFFFFFF;
    /**
     * Sizes in dp: onMeasure multiplies them by the display density, so 51 dp at density 2.0 asks
     * for 102 px plus padding.
     */
    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    /**
     * One Paint and one RectF are reused by every onDraw rather than allocated per frame. The
     * colour is set again before each shape, so no colour carries over between draws.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mTrack = new RectF();

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach performClick and the switch would never toggle from
        // touch.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The listener hears only real changes, whether they come from a tap or from code.
     */
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no redraw and no callback.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                // The callback runs after the field is updated, so isChecked() called from inside
                // it already returns the new value.
                mListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so any OnClickListener it calls sees the new
        // state.
        setChecked(!mChecked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the desired size unless the spec forces a size or caps it lower. For
        // example, 51 dp at density 3.0 with 8 px padding on each side wants 153 + 16 = 169 px.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // A corner radius of half the height turns both ends into semicircles. For a 62 px track
        // the radius is 31, and the thumb's radius is 26.35, which leaves a rim of track around
        // it.
        float radius = mTrack.height() / 2;
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float thumbRadius = radius * 0.85f;
        // The thumb centre sits one radius in from the chosen end, so the circle stays centred
        // inside that rounded cap.
        float cx = mChecked ? mTrack.right - radius : mTrack.left + radius;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, mTrack.centerY(), thumbRadius, mPaint);
    }
}
