/*
 * Holds one date in the solar Jalali scale and caches its day of year, weekday and week numbers.
 * It uses Convert for the Gregorian and Hijri equivalents and java.util.Calendar for weekdays.
 * Constructors and setTime store a DateDto, then set_time copies its parts into YEAR, MONTH and
 * DAY_OF_MONTH, and set_time_value derives the rest, so getters see fresh values only after that
 * sequence. Weekdays run 1 to 7 from Saturday, and name lookups index resource string arrays with
 * 1-based numbers.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

import android.content.Context;

import com.dalvevel.tejarat.cal.calendardemo.R;

import java.util.Calendar;

public class JalaliCal implements ICalendar {
    enum Type {Hijri, Jalali, Gregorian}

    /**
     * Jalali month lengths for months 1 to 12 at indexes 0 to 11; getMonthDayNum raises month 12
     * to 30 when year % 4 == 3.
     */
    private static final int[] JalaliDayNumber =  {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    private final String[] JalaliDayName;
    private final String[] HijriDayName;
    private final String[] GregorianDayName;
    private final String[] JalaliMonthName;
    private final String[] HijriMonthName;
    private final String[] GregorianMonthName;
    private DateDto date;
    private int MONTH;
    private int DAY_OF_MONTH;
    private int YEAR;
    private int WEEK_OF_MONTH;
    private int DAY_OF_WEEK;
    private int DAY_OF_YEAR;
    private int WEEK_OF_YEAR;
    private Calendar current_time;


    /**
     *  constructor.
     */
    public JalaliCal(final Context context) {
        JalaliDayName = context.getResources().getStringArray(R.array.JalaliDayName);
        HijriDayName = context.getResources().getStringArray(R.array.HijriDayName);
        GregorianDayName = context.getResources().getStringArray(R.array.GregorianDayName);
        JalaliMonthName = context.getResources().getStringArray(R.array.JalaliMonths);
        HijriMonthName = context.getResources().getStringArray(R.array.HijriMonths);
        GregorianMonthName = context.getResources().getStringArray(R.array.GregorianMonths);
        current_time = Calendar.getInstance();
        // Date.getMonth is 0-based, hence the + 1; Date.getDate is the day of the month.
        date = new DateDto(current_time.get(Calendar.YEAR), current_time.getTime().getMonth() + 1, current_time.getTime().getDate());
        Convert c1 = new Convert(date);
        // One conversion suffices because the stored date is Jalali.
        date = c1.Gregorian2Jalali();
        set_time();
    }

    /**
     *  construct with specific date
     *
     * @param year,month,day 3 input argunment for caltime in jalali scale
     */
    public JalaliCal(final Context context, final int year, final int month, final int day) {
        JalaliDayName = context.getResources().getStringArray(R.array.JalaliDayName);
        HijriDayName = context.getResources().getStringArray(R.array.HijriDayName);
        GregorianDayName = context.getResources().getStringArray(R.array.GregorianDayName);
        JalaliMonthName = context.getResources().getStringArray(R.array.JalaliMonths);
        HijriMonthName = context.getResources().getStringArray(R.array.HijriMonths);
        GregorianMonthName = context.getResources().getStringArray(R.array.GregorianMonths);
        // The arguments are stored as a Jalali date with no range check.
        date = new DateDto(year, month, day);
        set_time();
    }

    /**
     * set value for(month, day,year all of the integer)
     *
     */
    private void set_time() {
        set_day_of_month(date.getDate());
        set_month(date.getMonth());
        set_year(date.getYear());
        set_time_value();
    }

    /**
     * set all value that getter need
     *
     */
    private void set_time_value() {
        int alldays = 0;
        // Full months before MONTH are summed, then the day; e.g. 3/10 gives 31 + 31 + 10 = 72,
        // and month 12's table entry is never summed.
        for (int i = 0; i <= MONTH - 2; i++) {
            alldays += JalaliDayNumber[i];
        }
        alldays += DAY_OF_MONTH;
        DAY_OF_YEAR = alldays;
        WEEK_OF_YEAR = DAY_OF_YEAR / 7 + 1;
        Convert ct = new Convert(YEAR, MONTH, DAY_OF_MONTH);
        DateDto nd = ct.Jalali2Gregorian();
        Calendar tempcalc = Calendar.getInstance();
        tempcalc.set(nd.getYear(), nd.getMonth()-1, nd.getDate());
        // Calendar's Sunday 1 through Saturday 7 is remapped so Saturday is 1 and Friday is 7.
        DAY_OF_WEEK = tempcalc.get(Calendar.DAY_OF_WEEK);
        if (DAY_OF_WEEK == 7)
            DAY_OF_WEEK = 1;
        else ++DAY_OF_WEEK;
        Convert ct2 = new Convert(YEAR,MONTH,1);
        DateDto nd2 = ct2.Jalali2Gregorian();
        tempcalc.set(nd2.getYear(),nd2.getMonth()-1,nd2.getDate());
        // w is the weekday of the Jalali month's 1st as days past Saturday: Saturday 0, Sunday 1
        // through Friday 6.
        int w = tempcalc.get(Calendar.DAY_OF_WEEK);
        if (w == 7)
            w = 0;
        // Example: a month starting on Saturday has w = 0, so day 7 gives (7 - 1) / 7 + 1 = 1 and
        // day 8 gives 2.
        WEEK_OF_MONTH = (DAY_OF_MONTH + w - 1) / 7 + 1;
        Convert ct3 = new Convert(YEAR,1,1);
        DateDto nd3 = ct3.Jalali2Gregorian();
        tempcalc.set(nd3.getYear(), nd3.getMonth()-1, nd3.getDate());
        w = tempcalc.get(Calendar.DAY_OF_WEEK);
        if (w == 7)
            w = 0;
        // Counts Saturday-first weeks from the weekday of Jalali 1/1, the same way WEEK_OF_MONTH
        // counts from the month's 1st.
        WEEK_OF_YEAR = (DAY_OF_YEAR + w - 1) / 7 + 1;
    }

    /**
     *
     * @param year,month,day 3 input argunment for caltime in jalali scale
     */
    @Override
    public void setTime(int year, int month, int day) {
        // Takes Jalali values and recomputes every cached field through set_time.
        date = new DateDto(year, month, day);
        set_time();
    }

    /**
     * set current value of month (an integer)
     *
     */
    private void set_month(final int _month) {
        this.MONTH = _month;
    }

    /**
     * set current value of day_of_month (an integer)
     *
     */
    private void set_day_of_month(final int d) {
        this.DAY_OF_MONTH = d;

    }

    /**
     * set current value of year (an integer)
     *
     */
    private void set_year(final int _year) {
        this.YEAR = _year;
    }

    @Override
    public int getWeekOfMonth() {
        return this.WEEK_OF_MONTH;
    }

    @Override
    public int getMonth() {
        return this.MONTH;
    }

    @Override
    public int getDayOfMonth() {
        return this.DAY_OF_MONTH;
    }

    @Override
    public int getYear() {
        return this.YEAR;
    }

    @Override
    public int getDayOfYear() {
        return this.DAY_OF_YEAR;
    }

    @Override
    public int getWeekOfYear() {
        return this.WEEK_OF_YEAR;
    }

    @Override
    public int getDayOfWeek() {
        return this.DAY_OF_WEEK;
    }

    /**
     * mo must be 1 to 12 or the table lookup throws ArrayIndexOutOfBoundsException; e.g. mo = 12
     * and y = 1399 give 1399 % 4 = 3, so 30.
     */
    @Override
    public int getMonthDayNum(final int mo, final int y) {
        int days;
        if (mo == 12 && y % 4 == 3)
            days = 30;
        else
            days = JalaliDayNumber[mo - 1];
        return days;
    }
    @Override
    public int getMonthDayNum() {
        int days;
        if (MONTH == 12 && YEAR % 4 == 3)
            days = 30;
        else
            days = JalaliDayNumber[MONTH - 1];
        return days;
    }

    @Override
    public DateDto getTime() {
        return this.date;
    }

    @Override
    public String getJalaliDayName() {
        int i = DAY_OF_WEEK -1;
        return JalaliDayName[i];
    }

    @Override
    public String getGregorianDayName(int i) {
        int i1;
        if (i == 1) {
            i1 = 7;
        } else {
            i1 = i - 1;
        }
        return GregorianDayName[i1 - 1];
    }

    @Override
    public DateDto getHijri() {
        // Computed from the cached fields on each call, whereas getJalali returns the stored
        // DateDto itself.
        Convert c = new Convert(YEAR, MONTH, DAY_OF_MONTH);
        return c.Jalali2Hijri();
    }

    @Override
    public DateDto getGregorian() {
        Convert c = new Convert(YEAR,MONTH,DAY_OF_MONTH);
        return c.Jalali2Gregorian();
    }

    @Override
    public DateDto getJalali() {
        return date;
    }

    @Override
    public String getMonthName(int i) {
        String s = JalaliMonthName[i - 1];
        return s;
    }
    @Override
    public String getMonthName() {
        String s = JalaliMonthName[MONTH -1];
        return s;
    }

    @Override
    public String getGregorianMonthName(final int i) {
        return GregorianMonthName[i - 1];
    }

    @Override
    public String getHijriMonthName(final int i) {
        return HijriMonthName[i - 1];
    }

    @Override
    public String getJalaliMonthName(final int i) {
        return JalaliMonthName[i - 1];
    }

    @Override
    public String getHijriDayName(int i) {
        return HijriDayName[i - 1];
    }

    @Override
    public String getHijriDayName() {
        // DAY_OF_WEEK starts at 1 for Saturday, so Saturday reads the name at index 0.
        int i = DAY_OF_WEEK -1;
        return HijriDayName[i];
    }

    @Override
    public String getGregorianDayName() {
        int i = DAY_OF_WEEK;
        if (i == 1) {
            i = 7;
        } else {
            i = i - 1;
        }
        return GregorianDayName[i - 1];
    }


}
