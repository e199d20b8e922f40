/*
 * Draws one pill-shaped bar of translucent white near the bottom of the view, placed from the size
 * cached in onLayout.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SwipeButton extends View {
    public int mWidth, mHeight;
    public Paint paint;
    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#E6FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The bar spans 2/15 to 13/15 of the width and 12/15 to 13/15 of the height; a 150 × 150
        // view gives the rectangle 20, 120, 130, 130. Before the first layout both sizes are 0.
        canvas.drawRoundRect(mWidth * 2 / 15f, mHeight * 12 / 15f, mWidth * 13 / 15f, mHeight * 13 / 15f, mHeight / 2f, mHeight / 2f, paint);
    }

    
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
    }
}
