package com.dalvevel.tejarat.cal.calendardemo.model;

import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;

/**
 * A Jalali date (month 1 to 12) with a time of day, printed as Utils.getPersianDateTime prints.
 */
public class DateTime {

    private final int year, month, day, hour, minute, second;

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * For example "1395/03/07 14:05".
     */
    public String toStringWithTime() {
        return year + "/" + TextUtils.pad(month) + "/" + TextUtils.pad(day) + " "
                + TextUtils.pad(hour) + ":" + TextUtils.pad(minute);
    }
}
