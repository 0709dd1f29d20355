/*
 * Holds one Gregorian date and answers ICalendar queries about it. Both constructors load the
 * Jalali, Hijri and Gregorian day and month names from resources, store the date as a DateDto and
 * call set_time. set_time copies year, month and day into fields, then derives day of week, day of
 * year and week numbers through java.util.Calendar. setTime runs the same path for a new date.
 * Month numbers are 1-based throughout, and Jalali and Hijri dates come from Convert, going
 * Gregorian to Jalali and then Jalali to Hijri.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

import android.content.Context;

import com.dalvevel.tejarat.cal.calendardemo.R;

import java.util.Calendar;

public class GregorianCal implements ICalendar {

    private final String[] JalaliDayName;
    private final String[] HijriDayName;
    private final String[] GregorianDayName;
    private final String[] JalaliMonthName;
    private final String[] HijriMonthName;
    private final String[] GregorianMonthName;
    private Calendar current_time;
    private DateDto date;
    private int DAY_OF_WEEK;
    private int DAY_OF_YEAR;
    private int WEEK_OF_MONTH;
    private int WEEK_OF_YEAR;
    private int MONTH;
    private int DAY_OF_MONTH;
    private int YEAR;
    /**
     * Jalali month lengths by 1-based month; get_jalali_month_day_num replaces the twelfth month's
     * 29 with 30 in some years.
     */
    private final int[] JalaliDayNumber = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    private final int[] GregorianDayNumber = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public GregorianCal(Context context) {
        JalaliDayName = context.getResources().getStringArray(R.array.JalaliDayName);
        HijriDayName = context.getResources().getStringArray(R.array.HijriDayName);
        GregorianDayName = context.getResources().getStringArray(R.array.GregorianDayName);
        JalaliMonthName = context.getResources().getStringArray(R.array.JalaliMonths);
        HijriMonthName = context.getResources().getStringArray(R.array.HijriMonths);
        GregorianMonthName = context.getResources().getStringArray(R.array.GregorianMonths);
        current_time = Calendar.getInstance();
        // Date.getMonth is 0-based, so 1 is added to keep months 1-based.
        date = new DateDto(current_time.get(Calendar.YEAR), current_time.getTime().getMonth() + 1, current_time.getTime().getDate());
        set_time();
    }

    public GregorianCal(Context context, int year, int month, int day) {
        JalaliDayName = context.getResources().getStringArray(R.array.JalaliDayName);
        HijriDayName = context.getResources().getStringArray(R.array.HijriDayName);
        GregorianDayName = context.getResources().getStringArray(R.array.GregorianDayName);
        JalaliMonthName = context.getResources().getStringArray(R.array.JalaliMonths);
        HijriMonthName = context.getResources().getStringArray(R.array.HijriMonths);
        GregorianMonthName = context.getResources().getStringArray(R.array.GregorianMonths);
        date = new DateDto(year, month, day);
        set_time();

    }

    private void set_time() {
        set_day_of_month(date.getDate());
        set_month(date.getMonth());
        set_year(date.getYear());
        set_time_value();
    }

    private void set_time_value() {

        Calendar temp = Calendar.getInstance();
        // java.util.Calendar months are 0-based, hence MONTH - 1. The time of day left in temp
        // does not affect the fields read below.
        temp.set(YEAR, (MONTH - 1), DAY_OF_MONTH);
        // A Sunday-first week shapes WEEK_OF_MONTH and WEEK_OF_YEAR. DAY_OF_WEEK still runs from
        // Sunday = 1 to Saturday = 7.
        temp.setFirstDayOfWeek(Calendar.SUNDAY);
        DAY_OF_WEEK = temp.get(Calendar.DAY_OF_WEEK);
        DAY_OF_YEAR = temp.get(Calendar.DAY_OF_YEAR);
        WEEK_OF_MONTH = temp.get(Calendar.WEEK_OF_MONTH);
        WEEK_OF_YEAR = temp.get(Calendar.WEEK_OF_YEAR);
    }

    @Override
    public void setTime(int year, int month, int day) {

        date = new DateDto(year, month, day);
        set_time();
    }

    private void set_month(int month) {
        this.MONTH = month;
    }

    private void set_day_of_month(int d) {
        this.DAY_OF_MONTH = d;
    }

    private void set_year(int y) {

        this.YEAR = y;
    }

    @Override
    public int getWeekOfMonth() {
        return WEEK_OF_MONTH;
    }

    @Override
    public int getMonth() {
        return MONTH;
    }

    @Override
    public int getDayOfMonth() {
        return DAY_OF_MONTH;
    }

    @Override
    public int getYear() {
        return YEAR;
    }

    @Override
    public int getDayOfYear() {
        return DAY_OF_YEAR;
    }

    @Override
    public int getWeekOfYear() {
        return WEEK_OF_YEAR;
    }

    @Override
    public int getDayOfWeek() {
        return DAY_OF_WEEK;
    }

    @Override
    public int getMonthDayNum(int mo, int y) {
        // Leap rule: divisible by 4 but not 100, or by 400. So 2024 and 2000 give February 29
        // days, and 1900 gives 28. mo is 1-based.
        return (mo == 2 && (y % 4 == 0 && y % 100 != 0 || y % 400 == 0)) ? 29 : GregorianDayNumber[mo - 1];
    }

    ;

    @Override
    public int getMonthDayNum() {
        return (MONTH == 2 && (YEAR % 4 == 0 && YEAR % 100 != 0 || YEAR % 400 == 0)) ? 29 : GregorianDayNumber[MONTH - 1];
    }

    ;

    public int get_jalali_month_day_num(int i, int y) {
        // Month 12 gets 30 days when y % 4 == 3. For example, 1403 % 4 = 3, so it gets 30; other
        // months read the table.
        return (i == 12 && y % 4 == 3) ? 30 : JalaliDayNumber[i - 1];
    }

    ;

    @Override
    public DateDto getTime() {

        // Returns the stored DateDto itself, the same object getGregorian returns.
        return date;

    }

    @Override
    public String getHijriDayName(int i) {

        return HijriDayName[i - 1];
    }

    @Override
    public String getHijriDayName() {
        // Shifts to a Saturday-first index: Saturday (7) becomes 1, Sunday (1) becomes 2, and
        // Friday (6) becomes 7.
        int i = DAY_OF_WEEK == Calendar.SATURDAY ? 1 : DAY_OF_WEEK + 1;
        return HijriDayName[i - 1];
    }

    public String get_jalali_day_name(int i) {

        return JalaliDayName[i - 1];
    }

    ;

    @Override
    public String getJalaliDayName() {
        int i = DAY_OF_WEEK == Calendar.SATURDAY ? 1 : DAY_OF_WEEK + 1;
        return JalaliDayName[i - 1];
    }

    @Override
    public String getGregorianDayName(int i) {

        // Shifts to a Monday-first index: Sunday (1) becomes 7 and Monday (2) becomes 1. The
        // no-argument form indexes by DAY_OF_WEEK directly instead.
        i = i == Calendar.SUNDAY ? Calendar.SATURDAY : i - 1;
        return GregorianDayName[i - 1];
    }

    @Override
    public String getGregorianDayName() {
        return GregorianDayName[DAY_OF_WEEK - 1];
    }

    @Override
    public DateDto getHijri() {

        // A new Convert is built for each call; the Hijri date is reached through the Jalali one.
        Convert c = new Convert(this.YEAR, this.MONTH, this.DAY_OF_MONTH);
        DateDto jalali = c.Gregorian2Jalali();
        c = new Convert(jalali);
        DateDto hijri = c.Jalali2Hijri();
        return hijri;
    }

    @Override
    public DateDto getGregorian() {

        return date;
    }

    @Override
    public DateDto getJalali() {
        Convert c = new Convert(this.YEAR, this.MONTH, this.DAY_OF_MONTH);
        DateDto jalali = c.Gregorian2Jalali();
        return jalali;
    }

    @Override
    public String getMonthName(int i) {

        return GregorianMonthName[i - 1];


    }

    @Override
    public String getMonthName() {

        return GregorianMonthName[MONTH - 1];

    }

    @Override
    public String getGregorianMonthName(int i) {
        return GregorianMonthName[i - 1];
    }

    @Override
    public String getHijriMonthName(int i) {

        return HijriMonthName[i - 1];
    }

    @Override
    public String getJalaliMonthName(int i) {

        return JalaliMonthName[i - 1];
    }

    enum Type {
        Hijri, Jalali, Gregorian
    }

}
