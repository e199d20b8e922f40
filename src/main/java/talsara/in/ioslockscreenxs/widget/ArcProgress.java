/*
 * Draws the gauge inside the smaller padded side of the view, working out all geometry again on
 * each onDraw. Each setter stores its value and calls invalidate, so the next draw shows it. The
 * attributes are only handed to the superclass.
 */
package talsara.in.ioslockscreenxs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress: a 270 degree arc open at the bottom, its done part in white over a grey
 * track, the percent in the middle and a status text in the gap below.
 */
public class ArcProgress extends View {

    /**
     * Angles are in degrees clockwise from three o'clock. Starting at 135 and sweeping 270 ends at
     * 405, which is 45, so the 90-degree gap sits at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int COLOR_TRACK = 0xFF808080;
    private static final int COLOR_DONE = 0xFFFFFFFF;
    private static final int MAX = 100;

    private int mProgress;
    private String mBottomText = "";
    private Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mArcRect = new RectF();

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(COLOR_DONE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        mBottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // With size 300: stroke 20, and radius 150 - 20 = 130. That keeps the thick stroke and its
        // round caps inside the square.
        float stroke = size / 15;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2 - stroke;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(COLOR_TRACK);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        mArcPaint.setColor(COLOR_DONE);
        // The done sweep is 270 * progress / 100, for example progress 50 gives 135 degrees. It is
        // drawn after the track so it paints over it.
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / MAX, false, mArcPaint);

        mTextPaint.setTextSize(size / 5);
        // ascent is negative, so subtracting half of descent + ascent puts the baseline where the
        // glyphs sit centred on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        mTextPaint.setTextSize(size / 12);
        // A baseline at cy + radius lies below the arc's two ends (about cy + 0.71 * radius),
        // inside the bottom gap.
        canvas.drawText(mBottomText, cx, cy + radius, mTextPaint);
    }
}
