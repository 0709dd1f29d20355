package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * The support library's ViewPager with the choice of the page at the end of a horizontal drag
 * open to subclasses: the support class keeps its determineTargetPage private, so this one calls
 * its own protected determineTargetPage when a drag it handles ends and moves to the page chosen.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    private float downX, downY;
    private VelocityTracker velocityTracker;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
            else velocityTracker.clear();
        }
        if (velocityTracker != null) velocityTracker.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int deltaX = (int) (ev.getX() - downX);
        // Like the support class, a drag counts once it has gone past the touch slop and more
        // sideways than up or down.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && velocityTracker != null
                && Math.abs(deltaX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && Math.abs(deltaX) > Math.abs(ev.getY() - downY)) {
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getXVelocity();
            float pageOffset = getWidth() == 0 ? 0 : getScrollX() / (float) getWidth() - getCurrentItem();
            setCurrentItem(determineTargetPage(getCurrentItem(), pageOffset, velocity, deltaX));
        }
        return handled;
    }

    /**
     * The page to go to when a drag ends, given the page the support class has settled on; by
     * default that page.
     */
    protected int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {
        return currentPage;
    }
}
