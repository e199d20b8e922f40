package talsara.in.ioslockscreenxs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides sideways to uncover its buttons. It holds two children: the first is the
 * bottom view with the buttons, kept at the end edge; the second is the top view (the row itself),
 * which a swipe to the start moves aside by the width of the bottom view. The row is as tall as
 * the top view (nothing while it is gone), and the buttons show only while the top view is moved.
 */
public class BGASwipeItemLayout extends FrameLayout {

    private static final int STATUS_CLOSED = 0;
    private static final int STATUS_OPENED = 1;
    private static final long ANIM_DURATION = 200;

    private View mTopView;
    private View mBottomView;
    private BGASwipeItemLayoutDelegate mDelegate;
    private ValueAnimator mAnimator;
    // Where the row last came to rest; the delegate hears only when this changes.
    private int mStatus = STATUS_CLOSED;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
        mBottomView.setVisibility(INVISIBLE);
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public boolean isOpened() {
        return mStatus == STATUS_OPENED;
    }

    /**
     * Slides the row back; the delegate hears onBGASwipeItemLayoutClosed when it gets there.
     */
    public void closeWithAnim() {
        if (mStatus != STATUS_CLOSED || mAnimator != null) {
            slideTo(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(mTopView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int height = 0;
        if (mTopView.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) mTopView.getLayoutParams();
            height = mTopView.getMeasuredHeight() + params.topMargin + params.bottomMargin + getPaddingTop() + getPaddingBottom();
        }
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        measureChildWithMargins(mBottomView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The buttons always sit against the end edge, under the top view.
        int width = mBottomView.getMeasuredWidth();
        int end = getWidth() - getPaddingRight();
        mBottomView.layout(end - width, mBottomView.getTop(), end, mBottomView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startDrag(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        startDrag(ev);
                    }
                }
                if (mDragging) {
                    float translation = mDownTranslation + ev.getX() - mDownX;
                    setTopTranslation(Math.max(-getSwipeRange(), Math.min(0, translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Past half of the buttons' width the row opens, otherwise it falls back.
                    slideTo(-mTopView.getTranslationX() > getSwipeRange() / 2f);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownTranslation = mTopView.getTranslationX();
        mDragging = false;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // The row follows the finger from here, without a jump by the touch slop.
        mDownX = ev.getX();
        mDownTranslation = mTopView.getTranslationX();
        if (mStatus == STATUS_CLOSED && mDelegate != null) {
            mDelegate.onBGASwipeItemLayoutStartOpen(this);
        }
    }

    private void setTopTranslation(float translation) {
        mTopView.setTranslationX(translation);
        mBottomView.setVisibility(translation == 0 ? INVISIBLE : VISIBLE);
    }

    private int getSwipeRange() {
        return mBottomView.getWidth();
    }

    private void slideTo(final boolean open) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mTopView.getTranslationX(), open ? -getSwipeRange() : 0);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(animation -> setTopTranslation((Float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            // The delegate hears the end only after the animation, never inside the caller's
            // closeWithAnim, so a delegate may change its list of open rows while walking it.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                mAnimator = null;
                int status = open ? STATUS_OPENED : STATUS_CLOSED;
                if (mStatus != status) {
                    mStatus = status;
                    if (mDelegate != null) {
                        if (open) {
                            mDelegate.onBGASwipeItemLayoutOpened(BGASwipeItemLayout.this);
                        } else {
                            mDelegate.onBGASwipeItemLayoutClosed(BGASwipeItemLayout.this);
                        }
                    }
                }
            }
        });
        mAnimator.start();
    }
}
