package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;

/**
 * Told of a swipe to the left or right; CalendarViewPager calls it when a drag on the pager ends,
 * and subclasses say what a swipe does.
 */
public class OnSwipeTouchListener {

    public OnSwipeTouchListener(Context context) {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
