package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Stands in for PersianCalendar of the persianmaterialdatetimepicker library, which no registry
 * serves; own code written from the project's callers. A GregorianCalendar (so get(HOUR_OF_DAY)
 * and the other fields stay Gregorian) that also reads and writes the Jalali date of its instant
 * in its time zone. Persian months are 0-based here (0 = Farvardin .. 11 = Esfand), days 1-based.
 * Leap years follow the 33-year arithmetic rule: a year is leap when (25 * year + 11) mod 33 < 8
 * (1399, 1403 and 1408 are), the same cycle util.Convert uses.
 */
public class PersianCalendar extends GregorianCalendar {

    private static final long DAY_MILLIS = 86400000L;
    /** 1 Farvardin 1404 fell on 2025-03-21, day 20168 counted from 1970-01-01. */
    private static final int BASE_YEAR = 1404;
    private static final long BASE_DAY = 20168;
    /** Days in one 33-year cycle: 33 * 365 + 8 leap days. */
    private static final int CYCLE_DAYS = 12053;

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    public int getPersianYear() {
        return jalali()[0];
    }

    public int getPersianMonth() {
        return jalali()[1];
    }

    public int getPersianDay() {
        return jalali()[2];
    }

    /** Sets the date, keeping the time of day; out-of-range months and days roll over. */
    public void setPersianDate(int persianYear, int persianMonth, int persianDay) {
        persianYear += floorDiv(persianMonth, 12);
        persianMonth -= 12 * floorDiv(persianMonth, 12);
        setDay(dayOf(persianYear, persianMonth, 1) + persianDay - 1);
    }

    /**
     * Adds to a Persian field. YEAR and MONTH keep the day of month, cut to the target month's
     * length; DAY_OF_YEAR, DAY_OF_MONTH (DATE) shift by days; other fields go to Calendar.add.
     */
    public void addPersianDate(int field, int amount) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int[] j = jalali();
            int month = j[0] * 12 + j[1] + (field == Calendar.YEAR ? 12 * amount : amount);
            int year = floorDiv(month, 12);
            month -= 12 * year;
            setDay(dayOf(year, month, Math.min(j[2], monthLength(year, month))));
        } else if (field == Calendar.DAY_OF_YEAR || field == Calendar.DAY_OF_MONTH) {
            setDay(epochDay() + amount);
        } else {
            add(field, amount);
        }
    }

    private static boolean isLeap(int year) {
        return floorMod(25 * year + 11, 33) < 8;
    }

    private static int yearLength(int year) {
        return isLeap(year) ? 366 : 365;
    }

    private static int monthLength(int year, int month) {
        return month < 6 ? 31 : month < 11 ? 30 : isLeap(year) ? 30 : 29;
    }

    private static int monthStart(int month) {
        return month < 6 ? 31 * month : 186 + 30 * (month - 6);
    }

    /** Days since 1970-01-01 of a Jalali date with a 0-based month in 0..11. */
    private static long dayOf(int year, int month, int day) {
        int cycles = floorDiv(year - BASE_YEAR, 33);
        long days = BASE_DAY + (long) cycles * CYCLE_DAYS;
        for (int y = BASE_YEAR + 33 * cycles; y < year; y++) {
            days += yearLength(y);
        }
        return days + monthStart(month) + day - 1;
    }

    /** {year, 0-based month, day} of this calendar's local date. */
    private int[] jalali() {
        long rest = epochDay() - BASE_DAY;
        int cycles = (int) floorDiv(rest, CYCLE_DAYS);
        rest -= (long) cycles * CYCLE_DAYS;
        int year = BASE_YEAR + 33 * cycles;
        while (rest >= yearLength(year)) {
            rest -= yearLength(year);
            year++;
        }
        int month = rest < 186 ? (int) rest / 31 : 6 + ((int) rest - 186) / 30;
        return new int[]{year, month, (int) rest - monthStart(month) + 1};
    }

    /** Days since 1970-01-01 of the local Gregorian date (the time of day is ignored). */
    private long epochDay() {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(Calendar.ERA, get(Calendar.ERA));
        utc.set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH));
        return floorDiv(utc.getTimeInMillis(), DAY_MILLIS);
    }

    /** Moves the local date to the given day since 1970-01-01, keeping the time of day. */
    private void setDay(long epochDay) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(epochDay * DAY_MILLIS);
        int hour = get(Calendar.HOUR_OF_DAY), minute = get(Calendar.MINUTE);
        int second = get(Calendar.SECOND), milli = get(Calendar.MILLISECOND);
        clear();
        set(Calendar.ERA, utc.get(Calendar.ERA));
        set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
                hour, minute, second);
        set(Calendar.MILLISECOND, milli);
        getTimeInMillis();
    }

    private static int floorDiv(int a, int b) {
        return (int) floorDiv((long) a, b);
    }

    private static long floorDiv(long a, long b) {
        long q = a / b;
        return (a % b != 0 && (a < 0) != (b < 0)) ? q - 1 : q;
    }

    private static int floorMod(int a, int b) {
        return a - b * floorDiv(a, b);
    }
}
