/*
 * Pager that reports each fling to an OnSwipeTouchListener instead of changing page.
 * determineTargetPage picks the direction and always returns the current page, so the calendar
 * fragment handles the movement.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CalendarViewPager extends ViewPager {
    private OnSwipeTouchListener swipeTouchListener;

    public CalendarViewPager(Context context) {
        super(context);
    }

    public CalendarViewPager(Context context, AttributeSet attr) {
        super(context,attr);
    }

    public OnSwipeTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    public void setSwipeTouchListener(OnSwipeTouchListener swipeTouchListener) {
        this.swipeTouchListener = swipeTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {

        if(swipeTouchListener != null) {
            // A positive deltaX calls onSwipeRight; zero or negative calls onSwipeLeft.
            if (deltaX > 0) swipeTouchListener.onSwipeRight();
            else swipeTouchListener.onSwipeLeft();
        }
        // Returning the current page keeps the pager where it is.
        return currentPage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }



}
