/*
 * Drives HomeActivity through its calendar screens: the day, month and year views inside the pager
 * fragment in R.id.frame; the drawer and menu entries that open other fragments and activities;
 * swipes on the view pager; taps on month-grid cells; and the double back press that exits. Each
 * test gets a fresh activity from start(). After each action the tests idle the main looper so
 * fragment transactions and pager scrolling finish before the assertions. shown() reads the inner
 * calendar fragment and works only while the frame holds a CalendarViewPagerFragment.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.fragments.CalendarView;
import com.dalvevel.tejarat.cal.calendardemo.fragments.CellView;
import com.dalvevel.tejarat.cal.calendardemo.fragments.DayViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.EventsFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.MonthViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.NotesFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.TasksFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.YearViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import calendar.PersianDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Rebuilt before every test.
     */
    private HomeActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second of main-looper time lets start-up posts and the first fragment transaction
        // complete.
        idle(1);
    }

    /**
     * Advances the main looper's clock, running every task that falls due within that time.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Casts the fragment in R.id.frame; when notes, tasks or events are shown there the cast
     * throws.
     */
    private AbstractCalendarViewFragment shown() {
        return ((CalendarViewPagerFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame)).abstractCalendarViewFragment;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String title() {
        return text(R.id.title);
    }

    /**
     * Takes a 1-based month and turns it into Calendar's 0-based month at noon, e.g. date(2024, 3,
     * 20) is 20 March 2024, 12:00.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 12, 0, 0);
        return c;
    }

    /**
     * One drag across the pager at y = 200: down at fromX, four evenly spaced moves 10 ms apart,
     * then up at toX 50 ms after the down. For example, swipe(50, 250) moves through 100, 150, 200
     * and 250; in these tests a drag to the right steps forward.
     */
    private void swipe(int fromX, int toX) {
        View pager = home.findViewById(R.id.main_viewpager);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 4; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4f, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
        // Lets the pager settle on its new page.
        idle(1);
    }

    @Test
    public void startsOnTodaysDayViewAndArmsTheDateNotification() {
        Calendar now = Calendar.getInstance();
        assertTrue(shown() instanceof DayViewFragment);
        // The day of the month in Persian digits.
        assertEquals(Utils.formatNumber(Utils.getPersianDate(now).getDayOfMonth(), Utils.PERSIAN_DIGITS), text(R.id.tvDate));
        assertEquals(Utils.getInstance().getMonthYearTitle(Utils.getPersianDate(now), home), title());
        // The pattern prints day, full month name and year of now in the default locale, e.g. "19
        // April 2024".
        assertEquals(String.format("%1$td %1$tB %1$tY", now), text(R.id.tvMiladiDay));
        assertFalse(text(R.id.tvQamariDay).isEmpty());

        // Any alarm that repeats daily and targets AlarmReceiver sets the flag; other alarms, such
        // as the two-hour one, are skipped.
        boolean daily = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            daily |= alarm.interval == AlarmManager.INTERVAL_DAY
                    && AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(daily);
    }

    @Test
    public void drawerMenuAndFabOpenTheirScreens() {
        // Every drawer click is followed by idle so that the fragment swap completes.
        home.findViewById(R.id.ivNavMonth).performClick();
        idle(1);
        assertTrue(shown() instanceof MonthViewFragment);
        home.findViewById(R.id.ivNavYear).performClick();
        idle(1);
        assertTrue(shown() instanceof YearViewFragment);
        home.findViewById(R.id.ivNavDay).performClick();
        idle(1);
        assertTrue(shown() instanceof DayViewFragment);
        home.findViewById(R.id.ivNavNotes).performClick();
        idle(1);
        // Notes, tasks and events replace the pager fragment, so they are read from the frame
        // directly rather than through shown().
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof NotesFragment);
        home.findViewById(R.id.ivNavTasks).performClick();
        idle(1);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof TasksFragment);
        home.findViewById(R.id.ivNavEvents).performClick();
        idle(1);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof EventsFragment);
        home.findViewById(R.id.fab).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the action just before it.
        assertEquals(CreateEventActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.ivNavTejarat).performClick();
        assertEquals(AboutTejaratActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // clickMenuItem delivers the options item as if it had been chosen from the menu.
        shadowOf(home).clickMenuItem(R.id.action_sync);
        assertEquals(SyncActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_convert);
        assertEquals(ConvertActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 20 March 2024 is 1 Farvardin 1403; a swipe to the right goes forward, one to the left back.
     * 19 February 2025 is 1 Esfand 1403, and a Gregorian month on is still Esfand.
     */
    @Test
    public void swipesStepMonthsAndYears() {
        home.goToMonthFragment(date(2024, 3, 20));
        idle(1);
        // The month title is the month name followed by the year in Persian digits.
        assertEquals("فروردین ۱۴۰۳", title());
        swipe(50, 250);
        assertEquals("اردیبهشت ۱۴۰۳", title());
        // Two steps back from Ordibehesht: Farvardin, then Esfand of the previous year.
        swipe(250, 50);
        swipe(250, 50);
        assertEquals("اسفند ۱۴۰۲", title());
        // 1 Esfand 1403; one step forward must land on Farvardin 1404, so the step goes by Jalali
        // month.
        home.goToMonthFragment(date(2025, 2, 19));
        idle(1);
        swipe(50, 250);
        assertEquals("فروردین ۱۴۰۴", title());

        home.findViewById(R.id.ivNavYear).performClick();
        idle(1);
        // The year view's title is the year alone; Integer.parseInt accepts Persian digits because
        // they are Unicode decimal digits.
        String year = title();
        swipe(50, 250);
        assertEquals(Integer.parseInt(year) + 1, Integer.parseInt(title()));
        // Tag 2 marks the second month, Ordibehesht, in the year grid; tapping it opens that
        // month.
        shown().getView().findViewWithTag(2).performClick();
        idle(1);
        assertTrue(shown() instanceof MonthViewFragment);
        assertEquals("اردیبهشت " + title().split(" ")[1], title());
        // The month opened belongs to the year reached by the swipe, one after the starting year.
        assertEquals(Integer.parseInt(year) + 1, Integer.parseInt(title().split(" ")[1]));
    }

    @Test
    public void aTappedDayOfTheMonthOpensInTheDayView() {
        home.goToMonthFragment(date(2024, 3, 20));
        idle(1);
        CalendarView month = (CalendarView) shown().getView().findViewById(R.id.robotoCalendarPicker);
        // Takes the last cell showing day 31 in the grid of Farvardin 1403.
        CellView last = lastCell(month, cell -> cell.getDate() != null && cell.getDate().getDayOfMonth() == 31);
        last.performClick();
        idle(1);
        assertTrue(shown() instanceof DayViewFragment);
        assertEquals("۳۱", text(R.id.tvDate));
        // 31 Farvardin 1403 is 30 days after 20 March 2024, which is 19 April 2024.
        assertEquals("19 April 2024", text(R.id.tvMiladiDay));
        // The Hijri line ends with its year, 1445.
        assertTrue(text(R.id.tvQamariDay).endsWith("1445"));
    }

    /** The grid of a month a year back starts at its day 1 and takes that month's markers; a bold cell is 16sp. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theDayGridShowsAMonthByOffset() {
        // Under the xhdpi qualifier scaledDensity is 2 at the default font scale, so 16sp is 32
        // px.
        CalendarView grid = (CalendarView) shown().getView().findViewById(R.id.robotoCalendarPicker);
        // Shows the month twelve steps back from the grid's current month.
        grid.displayWithMonthOffset(home, 12);
        PersianDate first = Utils.getToday();
        // Day 1 exists in every month of every year, so setting it before the year change cannot
        // leave an out-of-range day.
        first.setDayOfMonth(1);
        first.setYear(first.getYear() - 1);
        // Marks the cell of that date with sector colours.
        grid.setCellEventSectors(first, Color.GRAY, Color.RED, Color.RED, Color.RED, Color.RED);
        // Only the marked cell gets a CircleSectorsDrawable background, so finding it locates the
        // date the grid placed.
        CellView marked = lastCell(grid, cell -> cell.getDayAndEvents().getBackground() instanceof CircleSectorsDrawable);
        assertEquals(first, marked.getDate());

        marked.setBold();
        // Text size is compared as a float, with a delta of 0.01.
        assertEquals(16 * home.getResources().getDisplayMetrics().scaledDensity, marked.getDayAndEvents().getTextSize(), 0.01);
    }

    /** The last cell of the month grid that passes the test. */
    private static CellView lastCell(CalendarView grid, java.util.function.Predicate<CellView> test) {
        // Stays null when no cell passes the test; the caller then fails with a
        // NullPointerException.
        CellView found = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children that are not TableRows are skipped; every child of a TableRow is cast to
            // CellView.
            if (!(grid.getChildAt(i) instanceof TableRow)) continue;
            TableRow row = (TableRow) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                CellView cell = (CellView) row.getChildAt(j);
                // A later match overwrites an earlier one, so the last match is returned.
                if (test.test(cell)) found = cell;
            }
        }
        return found;
    }

    @Test
    public void backReturnsThenASecondBackWithinTwoSecondsLeaves() {
        home.findViewById(R.id.ivNavMonth).performClick();
        idle(1);
        // Back from the month view returns to the day view.
        home.onBackPressed();
        idle(1);
        assertTrue(shown() instanceof DayViewFragment);

        // Back on the day view does not leave; it shows this toast instead.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Three seconds pass, beyond the two-second window, so the next back only warns again.
        idle(3);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second back inside the window finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
