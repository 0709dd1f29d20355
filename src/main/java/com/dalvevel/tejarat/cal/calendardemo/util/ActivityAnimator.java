package com.dalvevel.tejarat.cal.calendardemo.util;

import android.app.Activity;

import com.dalvevel.tejarat.cal.calendardemo.R;

/**
 * Transitions played when one screen opens another.
 */
public class ActivityAnimator {

    public void flipVerticalAnimation(Activity a) {
        a.overridePendingTransition(R.anim.flip_vertical_in, R.anim.flip_vertical_out);
    }
}
