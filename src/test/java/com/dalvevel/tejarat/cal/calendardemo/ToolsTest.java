/*
 * Robolectric tests that drive the app's screens: the date converter with its Jalali, Gregorian
 * and Hijri picker dialogs, including a rotation and a held step button; the sync screen's
 * calendar choice and import; the timezone handling of all-day events; and the settings for theme
 * and daily notification. The helpers open a picker by tapping its field, step its plus or minus
 * buttons until a getter reads the wanted value, then confirm it, and each of these idles the main
 * looper so fragments and clicks take effect. Background loading is awaited by polling in real
 * time, and alarms are inspected through Robolectric's shadow AlarmManager.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.dalvevel.tejarat.cal.calendardemo.broadcast.CalendarSynchronizer;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.model.SyncCal;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** The converter shows its dates in the preferred digits; this reads them back as Latin ones. */
    private static String latin(View v) {
        // Character.digit reads any Unicode decimal digit, Persian ones included, so a digit with
        // value 3 becomes '0' + 3 = '3', while separators such as '/' are kept as they are.
        StringBuilder b = new StringBuilder();
        for (char c : ((TextView) v).getText().toString().toCharArray())
            b.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        return b.toString();
    }

    /** Taps a field of the converter and returns the picker dialog it opens. */
    private static DialogFragment open(ConvertActivity a, int field, String tag) {
        // Idling lets the dialog fragment's transaction commit; before that, findFragmentByTag
        // would return null.
        a.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a picker's + or - button until the field reads the wanted value. */
    private static void step(Dialog d, int inc, int dec, IntSupplier now, int want) {
        // The direction is chosen anew on each click, and the bound of 400 clicks makes a value
        // that can never be reached fail the assertion instead of looping forever.
        for (int i = 0; i < 400 && now.getAsInt() != want; i++)
            d.findViewById(now.getAsInt() < want ? inc : dec).performClick();
        assertEquals(want, now.getAsInt());
    }

    private static void ok(DialogFragment f) {
        ((ViewGroup) f.getDialog().findViewById(android.R.id.custom)).getChildAt(0)
                .findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertsJalaliAndGregorianDates() {
        // setup takes the activity through create, start and resume, so its views can be clicked.
        ConvertActivity a = Robolectric.buildActivity(ConvertActivity.class).setup().get();

        final PersianDatePickerDialogFragment p = (PersianDatePickerDialogFragment) open(a, R.id.tvShamsiConvert, "Select Shamsi");
        Dialog d = p.getDialog();
        step(d, R.id.btnDayIncrement, R.id.btnDayDecrement, p::getDay, 1);
        step(d, R.id.btnMonthIncrement, R.id.btnMonthDecrement, p::getMonth, 7);
        // 1 Mehr 1395 must give 22 September 2016 and 20 Dhu al-Hijjah 1437.
        step(d, R.id.btnYearIncrement, R.id.btnYearDecrement, p::getYear, 1395);
        ok(p);
        assertEquals("2016/09/22", latin(a.findViewById(R.id.tvMiladiConvert)));
        assertEquals("1437/12/20", latin(a.findViewById(R.id.tvQamariConvert)));

        final MiladiDatePickerDialogFragment m = (MiladiDatePickerDialogFragment) open(a, R.id.tvMiladiConvert, "Select Miladi");
        d = m.getDialog();
        step(d, R.id.btnDayIncrement, R.id.btnDayDecrement, m::getDay, 1);
        step(d, R.id.btnMonthIncrement, R.id.btnMonthDecrement, m::getMonth, 3);
        step(d, R.id.btnYearIncrement, R.id.btnYearDecrement, m::getYear, 2017);
        // 21 March 2017 must give 1 Farvardin 1396 and 22 Jumada al-Thani 1438; the Jalali and
        // Hijri fields show no leading zeros, unlike the Gregorian one.
        step(d, R.id.btnDayIncrement, R.id.btnDayDecrement, m::getDay, 21);
        ok(m);
        assertEquals("1396/1/1", latin(a.findViewById(R.id.tvShamsiConvert)));
        assertEquals("1438/6/22", latin(a.findViewById(R.id.tvQamariConvert)));
    }

    @Test
    public void convertsHijriDateThroughItsPicker() {
        ConvertActivity a = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        final QamariDatePickerDialogFragment q = (QamariDatePickerDialogFragment) open(a, R.id.tvQamariConvert, "Select Qamari");
        Dialog d = q.getDialog();
        // The Hijri 1437/12/20 must give back the date of the first test, 1395/7/1 and 2016/09/22.
        step(d, R.id.btnYearIncrement, R.id.btnYearDecrement, q::getYear, 1437);
        step(d, R.id.btnMonthIncrement, R.id.btnMonthDecrement, q::getMonth, 12);
        step(d, R.id.btnDayIncrement, R.id.btnDayDecrement, q::getDay, 20);
        ok(q);
        assertEquals("1395/7/1", latin(a.findViewById(R.id.tvShamsiConvert)));
        assertEquals("2016/09/22", latin(a.findViewById(R.id.tvMiladiConvert)));
    }

    @Test
    public void pickersKeepTheirDateAndAnswerAfterARotation() {
        ActivityController<ConvertActivity> c = Robolectric.buildActivity(ConvertActivity.class).setup();
        final PersianDatePickerDialogFragment p = (PersianDatePickerDialogFragment) open(c.get(), R.id.tvShamsiConvert, "Select Shamsi");
        step(p.getDialog(), R.id.btnYearIncrement, R.id.btnYearDecrement, p::getYear, 1395);
        step(p.getDialog(), R.id.btnMonthIncrement, R.id.btnMonthDecrement, p::getMonth, 7);
        step(p.getDialog(), R.id.btnDayIncrement, R.id.btnDayDecrement, p::getDay, 1);
        // recreate destroys and rebuilds the activity; the picker must be found again by its tag
        // in the new activity and still hold its date, and its confirmation must write into the
        // new activity's fields.
        ok((DialogFragment) c.recreate().get().getSupportFragmentManager().findFragmentByTag("Select Shamsi"));
        assertEquals("2016/09/22", latin(c.get().findViewById(R.id.tvMiladiConvert)));

        final MiladiDatePickerDialogFragment m = (MiladiDatePickerDialogFragment) open(c.get(), R.id.tvMiladiConvert, "Select Miladi");
        step(m.getDialog(), R.id.btnDayIncrement, R.id.btnDayDecrement, m::getDay, 21);
        step(m.getDialog(), R.id.btnMonthIncrement, R.id.btnMonthDecrement, m::getMonth, 3);
        step(m.getDialog(), R.id.btnYearIncrement, R.id.btnYearDecrement, m::getYear, 2017);
        ok((DialogFragment) c.recreate().get().getSupportFragmentManager().findFragmentByTag("Select Miladi"));
        assertEquals("1396/1/1", latin(c.get().findViewById(R.id.tvShamsiConvert)));
    }

    @Test
    public void aHeldStepStopsWhenItsGestureIsCancelled() {
        ConvertActivity a = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        QamariDatePickerDialogFragment q = (QamariDatePickerDialogFragment) open(a, R.id.tvQamariConvert, "Select Qamari");
        // The year is read before the long press, so the assert can count how many steps the held
        // button made.
        int year = q.getYear();
        View plus = q.getDialog().findViewById(R.id.btnYearIncrement);
        plus.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled gesture must stop the repeating step; idling the looper for two more seconds
        // would add further years if it did not, so the year must have risen by exactly one.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(year + 1, q.getYear());
    }

    /** Runs the main looper until the screen's background work shows. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 sleeps of 25 ms, about five seconds of real time, since the screen's work runs
        // on other threads and only its results are posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void choosingACalendarImportsItsEvents() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        // Each calendar gets one event, and the provider assigns the calendar ids in insert order.
        long work = addCalendar(r, "Work", "Meeting"), home = addCalendar(r, "Home", "Dinner");

        SyncActivity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.rvCalendars);
        // The calendar list is filled in the background, so its two rows appear only after the
        // wait.
        waitFor(() -> list.getChildCount() == 2);
        CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.cbSelectCal);
        assertEquals("Work", first.getText().toString());
        // Only Work is ticked, so Home must get no SyncCal row and none of its events.
        first.performClick();
        shadowOf(a).clickMenuItem(R.id.action_sync);
        // the stored sync time is read before the flag, which the sync thread clears after saving it
        waitFor(() -> SyncCal.findCalByCalendarId((int) work) != null
                && SyncCal.findCalByCalendarId((int) work).getLastSyncDate().getTime() > 0
                && SharedValues.syncingCalendar == null);

        List<Event> events = Event.listAll(Event.class);
        assertEquals(1, events.size());
        assertEquals("Meeting", events.get(0).getTitle());
        assertEquals("" + work, events.get(0).getCalendar());
        assertNull(SyncCal.findCalByCalendarId((int) home));
        // the stored choice shows again as a ticked box with its last sync time
        SyncActivity b = Robolectric.buildActivity(SyncActivity.class).setup().get();
        final RecyclerView again = (RecyclerView) b.findViewById(R.id.rvCalendars);
        waitFor(() -> again.getChildCount() == 2);
        // The rows keep the insert order, Work first and Home second.
        assertTrue(((CheckBox) again.getChildAt(0).findViewById(R.id.cbSelectCal)).isChecked());
        assertFalse(((CheckBox) again.getChildAt(1).findViewById(R.id.cbSelectCal)).isChecked());
    }

    @Test
    public void anAllDayEventKeepsItsDateWestOfUtc() {
        // The default zone is global to the JVM, so it is saved here and put back in the finally
        // block for later tests.
        TimeZone zone = TimeZone.getDefault();
        // New York is west of UTC, so 00:00 UTC on 14 July is 20:00 on 13 July locally, at UTC-4
        // in summer; the sync must still keep the event on 14 July.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
            ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
            long work = addCalendar(r, "Work", "Meeting");
            ContentValues e = new ContentValues();
            e.put("calendar_id", work);
            e.put("title", "Holiday");
            e.put("allDay", 1);
            e.put("dtstart", 1499990400000L); // 14 July 2017, 00:00 UTC
            e.put("dtend", 1499990400000L + 24 * 3600 * 1000);
            r.insert(CalendarProvider.EVENTS_URI, e);
            // A SyncCal row for the calendar, with both dates at the epoch, so the synchronizer
            // has this calendar to sync.
            SyncCal cal = new SyncCal();
            cal.setCalendarId((int) work);
            cal.setStartSyncDate(new Date(0));
            cal.setLastSyncDate(new Date(0));
            cal.save();

            // The receiver is called directly, so the sync finishes before the next line without
            // idling a looper.
            new CalendarSynchronizer().onReceive(RuntimeEnvironment.getApplication(), new Intent());
            Event holiday = Event.find(Event.class, "title = ?", "Holiday").get(0);
            // GregorianCalendar uses the default zone, so these are local midnight and 23:59:59 of
            // 14 July in New York, not the UTC instants stored in the provider.
            assertEquals(new GregorianCalendar(2017, Calendar.JULY, 14).getTimeInMillis(), holiday.getStartDate());
            assertEquals(new GregorianCalendar(2017, Calendar.JULY, 14, 23, 59, 59).getTimeInMillis(), holiday.getFinishDate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The event runs from 1,500,000,000,000 to 1,500,003,600,000 ms, one hour; no access level is
     * given, so the table default applies.
     */
    private static long addCalendar(ContentResolver r, String name, String event) {
        ContentValues c = new ContentValues();
        c.put("calendar_displayName", name);
        c.put("account_name", "me");
        long id = ContentUris.parseId(r.insert(CalendarProvider.CALENDARS_URI, c));
        ContentValues e = new ContentValues();
        e.put("calendar_id", id);
        e.put("title", event);
        e.put("dtstart", 1500000000000L);
        e.put("dtend", 1500003600000L);
        r.insert(CalendarProvider.EVENTS_URI, e);
        return id;
    }

    /** Stands in for the end of the process that a theme change asks for. */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Turns System.exit into an exception, which the test catches, so the test JVM keeps
            // running.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void themeChoiceIsStoredAndReadBack() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A new install starts with theme 0, shown as the first radio button.
        assertEquals(0, DalvevelCalendar.settings.getPreferenceInteger("theme_id"));
        RadioButton simple = (RadioButton) a.findViewById(R.id.radioButton0);
        assertTrue(simple.isChecked());

        // This choice asks for confirmation in a dialog, and Cancel must leave the stored theme
        // and the ticked button as they were.
        a.findViewById(R.id.radioButton2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.enable_month_theme), ((TextView) d.findViewById(R.id.desc)).getText().toString());
        d.findViewById(R.id.buttonCancel).performClick();
        assertTrue(simple.isChecked());
        assertEquals(0, DalvevelCalendar.settings.getPreferenceInteger("theme_id"));

        a.findViewById(R.id.radioButton1).performClick();
        System.setSecurityManager(new NoExit());
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
            // Reached only if confirming the theme did not end the process.
            fail("the app should restart");
        } catch (SecurityException restart) {
        } finally {
            // Removed in finally so that the rest of the run has no security manager, whatever the
            // outcome.
            System.setSecurityManager(null);
        }
        assertEquals(1, DalvevelCalendar.settings.getPreferenceInteger("theme_id"));
        // The restart is scheduled as an alarm whose intent opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), alarmTargets(a).get(0));

        // the restarted app reads it: the screens take the season's colours
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(0, DalvevelCalendar.themeMode);
        SettingsActivity b = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) b.findViewById(R.id.radioButton1)).isChecked());
        // The season index comes from today's month less one, and the toolbar must show that
        // season's colour.
        int season = Utils.getThemeIndexOfMonth(Utils.getToday().getMonth() - 1);
        assertEquals(DalvevelCalendar.toolbarColors[season],
                ((ColorDrawable) b.findViewById(R.id.toolbar).getBackground()).getColor());
        // themeMode is static and stays set between tests in this process, so it is set back to -1
        // for the next test.
        DalvevelCalendar.themeMode = -1;
    }

    /**
     * Collects the component class name of each scheduled alarm's intent; intents with no
     * component are skipped.
     */
    private static List<String> alarmTargets(Context c) {
        List<String> names = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(s.operation).getSavedIntent();
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void notificationSwitchSetsAndRemovesTheAlarm() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox notify = (CheckBox) a.findViewById(R.id.cbNotifiCal);
        // A new install has the daily notification off.
        assertFalse(notify.isChecked());
        notify.performClick();
        assertEquals(1, DalvevelCalendar.settings.getPreferenceInteger("date_notification"));
        // Ticking the box stores 1 and arms an alarm aimed at AlarmReceiver; unticking stores 0
        // and must remove it.
        assertTrue(alarmTargets(a).contains(AlarmReceiver.class.getName()));
        notify.performClick();
        assertEquals(0, DalvevelCalendar.settings.getPreferenceInteger("date_notification"));
        assertFalse(alarmTargets(a).contains(AlarmReceiver.class.getName()));
    }
}
