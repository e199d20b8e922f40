/*
 * Provides a LinearLayoutManager whose smoothScrollToPosition runs at a speed set in this class.
 * Each call builds a new LinearSmoothScroller that takes its direction from this manager and its
 * pace from MILLISECONDS_PER_INCH, then starts it toward the requested position.
 */
package talsara.in.ioslockscreenxs.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/*
 * This class provides custom implementation for
 * the Smooth Scroller to take control over Notifications RecyclerView scroll speed,
 *
 * */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Time taken to scroll one inch; a larger value gives slower scrolling.
     */
    private static final float MILLISECONDS_PER_INCH = 230f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                recyclerView.getContext()
        ) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Hands the request to the manager, so the scroller knows which way to move even
                // when the target position is not laid out yet.
                return SpeedyLinearLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 230 / 480 ≈ 0.48, so 1000 pixels take
                // about 480 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };

        // The target must be set before startSmoothScroll, which then drives the scroller toward
        // it.
        linearSmoothScroller.setTargetPosition(position);

        startSmoothScroll(linearSmoothScroller);
    }
}
