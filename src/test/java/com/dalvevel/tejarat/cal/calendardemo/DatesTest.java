/*
 * Checks the date code against fixed days. Convert and ConvertDate must move dates both ways
 * between Jalali, Gregorian and Hijri. The three ICalendar views of one day must agree on the
 * weekday names and on all three dates, and must report month lengths, week of month and day of
 * year. TimeUtil's conversions, 12/24-hour formatting and today's morning and evening times are
 * checked too, along with prayer times for Tehran on a fixed day. The two assertDate overloads
 * compare whole dates as y/m/d strings, so a failure reports the full date on each side.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;
import android.provider.Settings;

import com.dalvevel.tejarat.cal.calendardemo.util.Convert;
import com.dalvevel.tejarat.cal.calendardemo.util.DateDto;
import com.dalvevel.tejarat.cal.calendardemo.util.GregorianCal;
import com.dalvevel.tejarat.cal.calendardemo.util.HijriCal;
import com.dalvevel.tejarat.cal.calendardemo.util.ICalendar;
import com.dalvevel.tejarat.cal.calendardemo.util.JalaliCal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import Lanteto.Android.Utility.ConvertDate;
import Lanteto.Android.Utility.CustomDate;
import Lanteto.Android.Utility.PrayerTimesUtil;
import Lanteto.Android.Utility.TimeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bundled date code: util.Convert, the ICalendar views, Lanteto's ConvertDate, TimeUtil and PrayerTimesUtil. */
@RunWith(RobolectricTestRunner.class)
public class DatesTest {

    /**
     * Months are 1-based here, unlike java.util.Calendar.
     */
    private static void assertDate(int y, int m, int d, DateDto date) {
        assertEquals(y + "/" + m + "/" + d, date.getYear() + "/" + date.getMonth() + "/" + date.getDate());
    }

    /**
     * The same check for CustomDate, whose day is read with getDay.
     */
    private static void assertDate(int y, int m, int d, CustomDate date) {
        assertEquals(y + "/" + m + "/" + d, date.getYear() + "/" + date.getMonth() + "/" + date.getDay());
    }

    @Test
    public void convertBetweenJalaliGregorianAndHijri() {
        // Convert takes year, month and day, 1-based; the method called decides which calendar
        // those numbers are read in, so here they are Gregorian.
        assertDate(1400, 1, 1, new Convert(2021, 3, 21).Gregorian2Jalali());
        assertDate(1405, 9, 27, new Convert(2026, 12, 18).Gregorian2Jalali());
        // the leap day of 1403 and the last day of a common Esfand
        assertDate(1403, 12, 30, new Convert(2025, 3, 20).Gregorian2Jalali());
        assertDate(1402, 12, 29, new Convert(2024, 3, 19).Gregorian2Jalali());
        // The reverse direction: the numbers are read as Jalali.
        assertDate(2024, 3, 20, new Convert(1403, 1, 1).Jalali2Gregorian());
        assertDate(2026, 12, 18, new Convert(1405, 9, 27).Jalali2Gregorian());
        // Ashura 1446, and a day of the corrected months of 1438 both ways
        assertDate(1446, 1, 10, new Convert(1403, 4, 26).Jalali2Hijri());
        assertDate(1403, 4, 26, new Convert(1446, 1, 10).Hijri2Jalali());
        // The Hijri result is fed back through the DateDto constructor to check the round trip.
        DateDto h = new Convert(1395, 11, 19).Jalali2Hijri();
        assertDate(1438, 5, 9, h);
        assertDate(1395, 11, 19, new Convert(h).Hijri2Jalali());
    }

    @Test
    public void calendarViewsGiveWeekdayMonthNameAndTheOtherDates() {
        Context c = RuntimeEnvironment.getApplication();
        // 27 Azar 1405 = Friday 18 December 2026 = 9 Rajab 1448
        ICalendar j = new JalaliCal(c, 1405, 9, 27);
        ICalendar h = new HijriCal(c, 1448, 7, 9);
        ICalendar g = new GregorianCal(c, 2026, 12, 18);
        // The Jalali and Hijri views give Friday as 7, while the Gregorian view returns
        // java.util.Calendar.FRIDAY, which is 6.
        assertEquals(7, j.getDayOfWeek());
        assertEquals(7, h.getDayOfWeek());
        assertEquals(Calendar.FRIDAY, g.getDayOfWeek());
        // Whichever calendar a view was built from, it answers weekday names and dates for all
        // three.
        for (ICalendar cal : new ICalendar[]{j, h, g}) {
            assertEquals("جمعه", cal.getJalaliDayName());
            assertEquals("الجمعة", cal.getHijriDayName());
            assertEquals("Friday", cal.getGregorianDayName());
            assertDate(1405, 9, 27, cal.getJalali());
            assertDate(1448, 7, 9, cal.getHijri());
            assertDate(2026, 12, 18, cal.getGregorian());
        }
        assertEquals("آذر", j.getMonthName());
        assertEquals("رجب", h.getMonthName());
        assertEquals("دسامبر", g.getMonthName());
        // Esfand of the leap year 1403 has 30 days, of 1405 29; Farvardin 31, Mehr 30
        assertEquals(30, j.getMonthDayNum(12, 1403));
        assertEquals(29, j.getMonthDayNum(12, 1405));
        assertEquals(31, j.getMonthDayNum(1, 1405));
        assertEquals(30, j.getMonthDayNum(7, 1405));
        // getMonthDayNum takes the month first, then the year.
        assertEquals(29, g.getMonthDayNum(2, 2024));
        // 2100 is a century year not divisible by 400, so its February has 28 days.
        assertEquals(28, g.getMonthDayNum(2, 2100));
        // the 1st of Azar 1405 is a Saturday, so the 27th is in the fourth week
        assertEquals(4, j.getWeekOfMonth());
        // 6 × 31 + 2 × 30 + 27 = 273: six 31-day months, Mehr and Aban at 30 days each, then 27
        // days of Azar.
        assertEquals(6 * 31 + 2 * 30 + 27, j.getDayOfYear());
    }

    @Test
    public void hijriDayOfYearCountsOverTheJalaliNewYear() {
        Context c = RuntimeEnvironment.getApplication();
        // 1438 began on 12 Mehr 1395, before the 30-day Esfand of that year
        assertEquals(266, new HijriCal(c, 1438, 10, 1).getDayOfYear());
        // 1424 began on 13 Esfand 1381, a month of 29 days
        assertEquals(267, new HijriCal(c, 1424, 10, 1).getDayOfYear());
    }

    @Test
    public void lantetoConvertDateAndTimeUtil() {
        // ConvertDate repeats the Convert checks; its Hijri-to-Jalali input is wrapped in a
        // CustomDate.
        assertDate(1405, 9, 27, new ConvertDate(2026, 12, 18).Gregorian2Jalali());
        assertDate(2024, 3, 20, new ConvertDate(1403, 1, 1).Jalali2Gregorian());
        assertDate(1446, 1, 10, new ConvertDate(1403, 4, 26).Jalali2Hijri());
        assertDate(1403, 4, 26, new ConvertDate(new CustomDate(1446, 1, 10)).Hijri2Jalali());

        Calendar day = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 15, 5);
        // Returns year, month and day in an int array, without padding; the time of day does not
        // affect the date.
        int[] jalali = TimeUtil.GregorianToJalali(day);
        assertEquals("1405/9/27", jalali[0] + "/" + jalali[1] + "/" + jalali[2]);
        // GetJalaliDateString pads month and day to two digits and accepts either a Calendar or a
        // Date.
        assertEquals("1403/01/01", TimeUtil.GetJalaliDateString(new GregorianCalendar(2024, Calendar.MARCH, 20)));
        assertEquals("1405/09/27", TimeUtil.GetJalaliDateString(day.getTime()));
    }

    @Test
    public void formatTimestampFollowsThe12Or24HourSetting() {
        Context c = RuntimeEnvironment.getApplication();
        long t = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 15, 5).getTimeInMillis();
        // The 12/24-hour setting is read when FormatTimestamp is called, so the same instant
        // formats differently after each put.
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("15:05", TimeUtil.FormatTimestamp(c, t));
        Settings.System.putString(c.getContentResolver(), Settings.System.TIME_12_24, "12");
        // In 12-hour form the hour has no leading zero: 15:05 becomes "3:05 PM".
        assertEquals("3:05 PM", TimeUtil.FormatTimestamp(c, t));
    }

    @Test
    public void morningAndEveningTimesOfToday() {
        // Uses the real current date, so the checks are loose hour ranges rather than exact times.
        Calendar now = Calendar.getInstance();
        Calendar morning = TimeUtil.GetMorningTime();
        Calendar evening = TimeUtil.GetEveningTime();
        assertEquals(Calendar.AM, morning.get(Calendar.AM_PM));
        assertEquals(Calendar.PM, evening.get(Calendar.AM_PM));
        int m = morning.get(Calendar.HOUR_OF_DAY), e = evening.get(Calendar.HOUR_OF_DAY);
        assertTrue("morning " + m, m >= 5 && m <= 8);
        assertTrue("evening " + e, e >= 16 && e <= 21);
        // Both times must fall on today, not on the next day.
        assertEquals(now.get(Calendar.DAY_OF_YEAR), morning.get(Calendar.DAY_OF_YEAR));
        assertEquals(now.get(Calendar.DAY_OF_YEAR), evening.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Turns "hh:mm" into minutes after midnight, e.g. "17:25" gives 1045; a string without a colon
     * throws.
     */
    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    @Test
    public void prayerTimesOfTehranComeInOrderAtPlausibleHours() {
        // 1 Dey 1403 (21 December 2024), Tehran, zone +3:30
        PrayerTimesUtil p = new PrayerTimesUtil(1403, 10, 1, 35.6892, 51.389, 3.5);
        // Listed in the order they occur in the day; the loop below relies on that order.
        String[] times = {p.GetAzanMorning(), p.GetSunrise(), p.GetAzanNoon(), p.GetAsr(),
                p.GetSunset(), p.GetAzanNight(), p.GetIsha()};
        // Each pair holds the earliest and latest accepted minute for the time at the same index,
        // e.g. sunrise between 6:55 (415) and 7:20 (440).
        int[][] window = {{5 * 60 + 20, 5 * 60 + 50}, {6 * 60 + 55, 7 * 60 + 20}, {11 * 60 + 55, 12 * 60 + 10},
                {14 * 60 + 20, 14 * 60 + 45}, {16 * 60 + 45, 17 * 60 + 5}, {17 * 60 + 5, 17 * 60 + 25},
                {17 * 60 + 55, 18 * 60 + 20}};
        // Starts at 0, so each time must be strictly later than the one before it.
        int last = 0;
        for (int i = 0; i < times.length; i++) {
            int t = minutes(times[i]);
            assertTrue(i + ": " + times[i], t > last && t >= window[i][0] && t <= window[i][1]);
            last = t;
        }
        // Jafari midnight: halfway from sunset to the next fajr
        int night = minutes(p.GetAzanMorning()) + 24 * 60 - minutes(p.GetSunset());
        // Worked example: sunset 16:55 (1015) and fajr 05:35 (335) give a night of 335 + 1440 −
        // 1015 = 760 minutes, so midnight is 1015 + 380 = 1395, that is 23:15. The modulo wraps
        // results past 24:00, and the delta of 1 allows a minute of rounding.
        assertEquals((minutes(p.GetSunset()) + night / 2) % (24 * 60), minutes(p.GetMidnight()), 1);
    }
}
