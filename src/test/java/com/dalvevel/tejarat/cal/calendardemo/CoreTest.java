/*
 * Checks application-wide start-up state and the shared date code. It covers the Application
 * subclass named in the manifest (its font, colour tables and the repeating alarm it schedules),
 * Jalali–Gregorian conversion over six years, PersianDate's day-range checks, holiday lookups, and
 * the theme index chosen from the static themeMode. Most checks go through the Utils singleton and
 * DalvevelCalendar's static members. This is why the theme test puts back the static value it
 * changes.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlarmManager;
import android.content.Context;

import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import calendar.DateConverter;
import calendar.DayOutOfRangeException;
import calendar.PersianDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationStartsWithHolidaysFontsThemesAndSyncAlarm() {
        // Robolectric creates the manifest's Application and runs its onCreate before the test, so
        // the alarm and tables are already in place.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DalvevelCalendar);
        assertNotNull(DalvevelCalendar.getInstance().getSansBold());
        // Both colour tables must have the same length, 17.
        assertEquals(17, DalvevelCalendar.toolbarColors.length);
        assertEquals(17, DalvevelCalendar.highlightColors.length);
        // getHolidayTitle returns a collection of titles, and contains matches a whole entry, not
        // a substring.
        assertTrue(Utils.getInstance().getHolidayTitle(new PersianDate(1404, 1, 1)).contains("عید نوروز"));
        // The next alarm scheduled by application start-up.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Two hours is 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm's PendingIntent must carry an intent with exactly this action string.
        assertEquals("com.dalvevel.tejarat.cal.CalendarSynchronizer",
                shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void gregorianToJalaliToGregorianRoundTrip() {
        // GregorianCalendar months are 0-based, so (2024, 2, 20) is 20 March 2024.
        assertEquals(new PersianDate(1403, 1, 1), Utils.getPersianDate(new GregorianCalendar(2024, 2, 20)));
        assertEquals(new PersianDate(1404, 1, 1), Utils.getPersianDate(new GregorianCalendar(2025, 2, 21)));
        assertEquals(new PersianDate(1405, 1, 1), Utils.getPersianDate(new GregorianCalendar(2026, 2, 21)));
        // Walks day by day from 1 January 2021 to 31 December 2026: 6 × 365 + 1 = 2,191 days, with
        // 2024 the one Gregorian leap year. Every day must survive a conversion to Jalali and
        // back.
        Calendar c = new GregorianCalendar(2021, 0, 1);
        while (c.get(Calendar.YEAR) < 2027) {
            Calendar back = DateConverter.persianToCivil(Utils.getPersianDate(c)).getCalendar();
            // Comparing getTime also compares the time of day, so the converted-back calendar must
            // sit at midnight like c.
            assertEquals(c.getTime(), back.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void monthLengthsEndWithDayOutOfRange() {
        PersianDate farvardin = new PersianDate(1404, 1, 1);
        // 31 Farvardin and 30 Esfand of the leap year 1403 are valid and must not throw.
        farvardin.setDayOfMonth(31);
        PersianDate leapEsfand = new PersianDate(1403, 12, 1);
        leapEsfand.setDayOfMonth(30);
        // Mehr has 30 days, and Esfand of the common year 1404 has 29.
        assertDayOutOfRange(new PersianDate(1404, 7, 1), 31);
        assertDayOutOfRange(new PersianDate(1404, 12, 1), 30);
    }

    /**
     * Expects the setter to throw and the day to stay at its previous value, 1, so a rejected day
     * leaves the date unchanged.
     */
    private static void assertDayOutOfRange(PersianDate pd, int day) {
        try {
            pd.setDayOfMonth(day);
            fail("no DayOutOfRangeException for day " + day);
        } catch (DayOutOfRangeException expected) {
            assertEquals(1, pd.getDayOfMonth());
        }
    }

    @Test
    public void holidayLookupForJalaliAndHijriOccasions() {
        Utils u = Utils.getInstance();
        PersianDate revolution = new PersianDate(1403, 11, 22);
        assertTrue(u.isHoliday(revolution));
        assertTrue(u.getHolidayTitle(revolution).contains("پیروزی انقلاب اسلامی"));
        // Ashura, 10 Muharram 1446
        PersianDate ashura = new PersianDate(1403, 4, 26);
        assertTrue(u.isHoliday(ashura));
        assertTrue(u.getHolidayTitle(ashura).contains("عاشورای حسینی"));
        // An occasion that is no holiday, and a day with none
        PersianDate yalda = new PersianDate(1403, 9, 30);
        assertFalse(u.isHoliday(yalda));
        // A day can carry an occasion without being a holiday; here it has exactly one title.
        assertEquals(1, u.getHolidayTitle(yalda).size());
        // A day with no occasion gives an empty collection, not null.
        assertTrue(u.getHolidayTitle(new PersianDate(1403, 4, 28)).isEmpty());
    }

    @Test
    public void themeIndexFollowsTempIndex() {
        // getThemeIndexOfMonth gives 16 when themeMode is -1, 14 when it is 0, and the month
        // number passed in when it is 1.
        int mehr = 6;
        try {
            // themeMode is static and shared by every test in the JVM.
            DalvevelCalendar.themeMode = -1;
            assertEquals(16, Utils.getThemeIndexOfMonth(mehr));
            DalvevelCalendar.themeMode = 0;
            assertEquals(14, Utils.getThemeIndexOfMonth(mehr));
            DalvevelCalendar.themeMode = 1;
            assertEquals(mehr, Utils.getThemeIndexOfMonth(mehr));
        } finally {
            // Puts -1 back even when an assertion fails, so later tests see the same value.
            DalvevelCalendar.themeMode = -1;
        }
    }
}
