/*
 * Converts Gregorian calendars to Jalali dates and "yyyy/MM/dd" strings, formats timestamps by the
 * device's 12/24-hour setting, and builds today's morning and evening Calendars. GregorianToJalali
 * counts days since 1600, shifts the count to a Jalali starting point, and splits it into year
 * blocks and month lengths; both GetJalaliDateString overloads only format its result.
 * GetMorningTime and GetEveningTime share one pattern: a per-month clock time is set on the
 * current instant, 3 h 30 min is added, one more hour is added inside a fixed yearly window, and
 * the half of the day is forced last.
 */
package Lanteto.Android.Utility;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

    /**
     * Worked trace for 2000-03-20: days 146176, jdn 146097, 12 blocks of 12053 days leave 1461,
     * one 4-year block leaves 0, so the result is 1379/1/1.
     */
    public static int[] GregorianToJalali(Calendar gregorianDate) {
        int[] g_d_m = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        // Jalali month lengths; the last entry is 29, and the month loop below never passes index
        // 11, so a 366th day in a long year still lands in month 12.
        int[] j_d_m = { 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29 };
        int gy = 1600;
        int gm, gd;
        long jy, jm, jd; // j values
        long jdn, days;

        // gregorian date to day count since 1600
        gy = gregorianDate.get(Calendar.YEAR) - gy;
        // Calendar.MONTH is zero-based, so gm is the count of whole months already passed; gd is
        // likewise zero-based.
        gm = gregorianDate.get(Calendar.MONTH);
        gd = gregorianDate.get(Calendar.DAY_OF_MONTH) - 1;
        // Days in whole years since 1600, with leap days counted by the 4, 100 and 400 rules; the
        // offsets of 3, 99 and 399 count the leap year 1600 itself.
        days = (365 * gy) + ((gy + 3) / 4) - ((gy + 99) / 100) + ((gy + 399) / 400);
        for (int i = 0; i < gm; i++)
            days += g_d_m[i];
        // gy is an offset from 1600, a multiple of 400, so testing gy gives the same leap answer
        // as testing the full year; the extra day counts only after February.
        if ((gm > 1) && (((gy % 4 == 0) && (gy % 100 != 0)) || (gy % 400 == 0)))
            days += 1;
        days += gd;
        jdn = days - 79;

        // day count to jalali
        jy = 979;
        // Blocks of 12053 days add 33 years each, then blocks of 1461 days add 4 years each.
        long j1461 = jdn / 12053;
        jdn = jdn % 12053;
        jy = jy + (33 * (j1461));
        long j366 = jdn / 1461;
        jdn = jdn % 1461;
        jy = jy + (4 * (j366));
        // The first year of each 4-year block is treated as 366 days, the rest as 365.
        if (jdn >= 366) {
            jy = jy + ((jdn - 1) / 365);
            jdn = (jdn - 1) % 365;
        }
        for (jm = 0; (jm < 11) && (jdn >= j_d_m[(int)jm]); jm++)
            jdn -= j_d_m[(int)jm];
        jd = jdn + 1;
        jm = jm + 1;

        return new int[] { (int)jy, (int)jm, (int)jd };
    }

    public static String GetJalaliDateString(Calendar gregorianDate) {
        int[] dd = GregorianToJalali(gregorianDate);
        // Only month and day are padded, e.g. "1379/01/01".
        return dd[0] + "/" + pad(dd[1]) + "/" + pad(dd[2]);
    }

    public static String GetJalaliDateString(Date gregorianDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(gregorianDate);
        int[] dd = GregorianToJalali(cal);
        return dd[0] + "/" + pad(dd[1]) + "/" + pad(dd[2]);
    }

    private static String pad(int num) {
        return num < 10 ? ("0" + num) : String.valueOf(num);
    }

    private static final String HOURS_24 = "24";
    // Format for 24 hour time
    private static final String TIME_FORMAT_24_HOUR = "H:mm";
    // Format for 12 hour time, with AM or PM.
    private static final String TIME_FORMAT_12_HOUR = "h:mm a";

    public static String FormatTimestamp(Context context, long timestamp) {
        // Reads the system 12/24-hour setting; any value other than "24", null included, gives the
        // 12-hour pattern.
        String hours = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);

        final SimpleDateFormat mSDF = new SimpleDateFormat();
        if (HOURS_24.equals(hours)) {
            // applyLocalizedPattern takes pattern letters in the default locale's localized form.
            mSDF.applyLocalizedPattern(TIME_FORMAT_24_HOUR);
        } else {
            mSDF.applyLocalizedPattern(TIME_FORMAT_12_HOUR);
        }
        String time = mSDF.format(new Date(timestamp));
        return time;
    }

    /**
     * Returns a Calendar for today at a fixed evening time chosen by month; fields not set here,
     * such as milliseconds, keep the current instant's values.
     */
    public static Calendar GetEveningTime() {
        Calendar currentDate = Calendar.getInstance();

        int month = currentDate.get(Calendar.MONTH);
        switch (month) {
            case Calendar.JANUARY:
                // HOUR is the 12-hour field, so the result half follows the current AM_PM until it
                // is forced at the end.
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 43);
                currentDate.set(Calendar.SECOND, 44);
                break;
            case Calendar.FEBRUARY:
                currentDate.set(Calendar.HOUR, 2);
                currentDate.set(Calendar.MINUTE, 14);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.MARCH:
                currentDate.set(Calendar.HOUR, 2);
                currentDate.set(Calendar.MINUTE, 42);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.APRIL:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 5);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.MAY:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 32);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.JUNE:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 51);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.JULY:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 50);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.AUGUST:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 23);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.SEPTEMBER:
                currentDate.set(Calendar.HOUR, 2);
                currentDate.set(Calendar.MINUTE, 40);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.OCTOBER:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 56);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.NOVEMBER:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 27);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.DECEMBER:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 22);
                currentDate.set(Calendar.SECOND, 0);
                break;
            // Only reached if MONTH is outside January to December.
            default:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                break;
        }
        // Added after the table values; January 01:43:44 becomes 05:13:44 before the half of the
        // day is forced.
        currentDate.add(Calendar.HOUR_OF_DAY, 3);
        currentDate.add(Calendar.MINUTE, 30);

        // Daylight saving: between April 20 and October 22
        int year = currentDate.get(Calendar.YEAR);
        GregorianCalendar start = new GregorianCalendar(year, Calendar.APRIL, 20);
        GregorianCalendar end = new GregorianCalendar(year, Calendar.OCTOBER, 22);
        // Compared against the already shifted time and both bounds at midnight, so 20 April
        // itself is excluded once any clock time is set.
        if (currentDate.after(start) && currentDate.before(end))
            currentDate.add(Calendar.HOUR_OF_DAY, 1);

        // Forcing PM last makes the result the same whether called in the morning or afternoon;
        // June gives 3:51 + 3:30 + 1 = 20:21.
        currentDate.set(Calendar.AM_PM, Calendar.PM);
        return currentDate;
    }

    /**
     * Morning counterpart of GetEveningTime, with its own month table and AM forced at the end.
     */
    public static Calendar GetMorningTime() {
        Calendar currentDate = Calendar.getInstance();

        int month = currentDate.get(Calendar.MONTH);
        switch (month) {
            case Calendar.JANUARY:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 43);
                currentDate.set(Calendar.SECOND, 44);
                break;
            case Calendar.FEBRUARY:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 23);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.MARCH:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 44);
                currentDate.set(Calendar.SECOND, 40);
                break;
            case Calendar.APRIL:
                currentDate.set(Calendar.HOUR, 2);
                currentDate.set(Calendar.MINUTE, 4);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.MAY:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 29);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.JUNE:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 17);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.JULY:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 30);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.AUGUST:
                currentDate.set(Calendar.HOUR, 1);
                currentDate.set(Calendar.MINUTE, 53);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.SEPTEMBER:
                currentDate.set(Calendar.HOUR, 2);
                currentDate.set(Calendar.MINUTE, 17);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.OCTOBER:
                currentDate.set(Calendar.HOUR, 2);
                currentDate.set(Calendar.MINUTE, 42);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.NOVEMBER:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 10);
                currentDate.set(Calendar.SECOND, 0);
                break;
            case Calendar.DECEMBER:
                currentDate.set(Calendar.HOUR, 3);
                currentDate.set(Calendar.MINUTE, 37);
                currentDate.set(Calendar.SECOND, 0);
                break;
            default:
                currentDate.set(Calendar.HOUR, 4);
                currentDate.set(Calendar.MINUTE, 0);
                currentDate.set(Calendar.SECOND, 0);
                break;
        }
        // June trace: 1:17 + 3:30 gives 4:47, the summer window adds one hour, and AM gives 05:47.
        currentDate.add(Calendar.HOUR_OF_DAY, 3);
        currentDate.add(Calendar.MINUTE, 30);

        // Daylight saving: between April 20 and October 22
        int year = currentDate.get(Calendar.YEAR);
        GregorianCalendar start = new GregorianCalendar(year, Calendar.APRIL, 20);
        GregorianCalendar end = new GregorianCalendar(year, Calendar.OCTOBER, 22);
        if (currentDate.after(start) && currentDate.before(end))
            currentDate.add(Calendar.HOUR_OF_DAY, 1);

        // Setting AM after the additions keeps the 12-hour value and only fixes the half; an
        // addition past noon would be moved back into the morning.
        currentDate.set(Calendar.AM_PM, Calendar.AM);
        return currentDate;
    }
}
