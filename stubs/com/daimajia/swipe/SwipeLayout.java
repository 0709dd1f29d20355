package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for SwipeLayout of the daimajia swipe library, which no registry serves; own code
 * written from the project's callers. Holds two children: the first is the bottom view, the last
 * the surface. The bottom view waits, hidden, below the layout's bottom edge; dragging up (or
 * open()) pulls the surface up by the bottom view's height and the bottom view up with it, and
 * dragging down (or close()) puts both back. Only vertical drags past the touch slop that can
 * move the surface are taken, so taps and horizontal swipes reach the children and the parents.
 * Only the show mode and edge the project uses (PullOut, Bottom) exist. Listeners hear
 * onStartOpen/onStartClose when a move leaves the closed/open state, onUpdate at each step,
 * onOpen/onClose on arrival, and onHandRelease when a drag ends.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode { PullOut }

    public enum DragEdge { Bottom }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Bottom;
    /** The surface's top offset: 0 when closed, minus the bottom view's height when open. */
    private int mOffset;
    private boolean mOpen;
    private ValueAnimator mAnimator;
    private boolean mDragging;
    private float mDownX, mDownY;
    private int mDragStartOffset;
    private VelocityTracker mVelocity;
    private final int mTouchSlop;
    private final int mMinFling;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
    }

    public void setDragEdge(DragEdge edge) {
        mDragEdge = edge;
    }

    public void addSwipeListener(SwipeListener l) {
        mListeners.add(l);
    }

    public void open(boolean smooth) {
        moveTo(-range(), smooth);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private View bottomView() {
        return getChildAt(0);
    }

    private View surfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        return getChildCount() < 2 ? 0 : bottomView().getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View b = bottomView();
        b.layout(b.getLeft(), getHeight(), b.getRight(), getHeight() + b.getMeasuredHeight());
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            mOffset = mOpen ? -range() : 0;
        }
        apply();
    }

    private void apply() {
        if (getChildCount() < 2) {
            return;
        }
        surfaceView().setTranslationY(mOffset);
        bottomView().setTranslationY(mOffset);
        bottomView().setVisibility(mOffset == 0 ? INVISIBLE : VISIBLE);
    }

    /** Moves to the given offset, telling the listeners what started, changed and ended. */
    private void setOffset(int offset) {
        int range = range();
        offset = Math.max(-range, Math.min(0, offset));
        if (offset == mOffset) {
            return;
        }
        int old = mOffset;
        if (old == 0) {
            for (SwipeListener l : mListeners) l.onStartOpen(this);
        } else if (old == -range) {
            for (SwipeListener l : mListeners) l.onStartClose(this);
        }
        mOffset = offset;
        apply();
        for (SwipeListener l : mListeners) l.onUpdate(this, 0, offset);
        if (offset == -range) {
            mOpen = true;
            for (SwipeListener l : mListeners) l.onOpen(this);
        } else if (offset == 0) {
            mOpen = false;
            for (SwipeListener l : mListeners) l.onClose(this);
        }
    }

    private void moveTo(int target, boolean smooth) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOpen = target != 0;
        if (!smooth) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; returns true once it has become a vertical drag of this layout. */
    private boolean track(MotionEvent ev) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                boolean canMove = dy < 0 ? mOffset > -range() : mOffset < 0;
                if (!mDragging && canMove && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    mDragging = true;
                    mDragStartOffset = mOffset;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    setOffset(mDragStartOffset + (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000);
                    float xvel = mVelocity.getXVelocity(), yvel = mVelocity.getYVelocity();
                    for (SwipeListener l : mListeners) l.onHandRelease(this, xvel, yvel);
                    boolean open = yvel < -mMinFling || (yvel <= mMinFling && mOffset < -range() / 2);
                    moveTo(open ? -range() : 0, true);
                }
                mDragging = false;
                mVelocity.recycle();
                mVelocity = null;
                return false;
        }
        return mDragging;
    }
}
