/*
 * Process-wide static slots: regular and bold typefaces, and the id of the calendar SyncActivity
 * is syncing, null when none is in progress.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.graphics.Typeface;

public class SharedValues {
    public static Typeface fontBold;
    public static Typeface font;
    public static Integer syncingCalendar;
}
