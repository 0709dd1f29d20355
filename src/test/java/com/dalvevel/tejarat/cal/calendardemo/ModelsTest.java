/*
 * Robolectric tests that save the app's Sugar ORM records (events, notes and tasks) and check them
 * through the list queries, the reminder alarms that MiscUtil.setAlarm arms, the notifications a
 * fired reminder posts, the rescheduling on boot and the two-way sync with the calendar provider
 * stub. Every timestamp is an offset from now, so an expected trigger time can be compared
 * exactly. The alarm helpers read Robolectric's recording AlarmManager, so a test inspects or
 * fires alarms by hand instead of waiting for time to pass. Broadcasts and posted work run only
 * when a test idles the main looper.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.calendar.CalendarProvider;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.model.Remindable;
import com.dalvevel.tejarat.cal.calendardemo.model.SyncCal;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.GoogleSyncUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.orm.StringUtil;
import com.orm.query.Condition;
import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * One hour in milliseconds, 3,600,000; it is a long, so products such as 400 * 24 * HOUR are
     * computed in long arithmetic and cannot overflow an int.
     */
    private static final long HOUR = 3600000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance; JUnit builds a new instance for each test, so each test
     * measures its records and expected alarm times from its own fixed moment.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Robolectric's shadow records alarms instead of delivering them, so tests read them with
     * getScheduledAlarms or deliver one with fireAlarm.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one-off alarms, soonest first (the app's start also arms the repeating sync). */
    private List<ShadowAlarmManager.ScheduledAlarm> reminders() {
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (a.getIntervalMs() == 0) list.add(a);
        Collections.sort(list);
        return list;
    }

    @Test
    public void savedRecordsAreReadBackByTheListQueries() {
        // The meeting runs from an hour before now to an hour after, so it is the only event that
        // spans now.
        new Event("Meeting", "room 2", now - HOUR, now + HOUR, 0, 0, false, 2, null).save();
        // 400 * 24 * HOUR is 34,560,000,000 ms, so this event ended 399 days ago and must be left
        // out by the "today" queries but still be counted by the unfiltered one.
        new Event("Last year", "", now - 400 * 24 * HOUR, now - 399 * 24 * HOUR, 0, 0, false, 0, null).save();
        new Note("Idea", "text", now, 0, 1, null).save();
        new Task("Call", "bank", now + HOUR, 0, 0, 3, null).save();

        // the day's events (EventsFragment), the month's cells (MonthViewFragment) and all events
        List<Event> today = Select.from(Event.class)
                .where(Condition.prop(StringUtil.toSQLName("startDate")).lt(now), Condition.prop(StringUtil.toSQLName("finishDate")).gt(now))
                .orderBy(StringUtil.toSQLName("startDate") + " desc").list();
        // Strict bounds: for the meeting, start now - HOUR < now and finish now + HOUR > now, but
        // last year's finish is before now, so exactly one row is returned.
        assertEquals(1, today.size());
        assertEquals("Meeting", today.get(0).getTitle());
        assertEquals(2, today.get(0).getPriority());
        // The same window written as raw SQL with inclusive <= and >= must give the same single
        // row.
        assertEquals(1, Select.from(Event.class).where(StringUtil.toSQLName("startDate") + "<=" + now
                + " and " + StringUtil.toSQLName("finishDate") + ">=" + now).list().size());
        // Ordered by the raw column name, the meeting comes first because its start is the later
        // of the two.
        assertEquals("Meeting", Select.from(Event.class).orderBy("start_date desc").list().get(0).getTitle());

        // The only note was saved with now as its date, inside this two-hour window, so get(0)
        // does not throw.
        List<Note> notes = Select.from(Note.class)
                .where(Condition.prop("edit_date").gt(now - HOUR), Condition.prop("edit_date").lt(now + HOUR)).list();
        assertEquals("text", notes.get(0).getDescription());
        // Only one task was saved, so get(0) is that task, and findById reads it back by the id
        // that save assigned.
        Task task = Task.findById(Task.class, Task.listAll(Task.class).get(0).getId());
        assertEquals(now + HOUR, task.getDueDate());
    }

    @Test
    public void onlyAFutureReminderSchedulesAnAlarm() {
        // The reminder time is an hour in the past, so setAlarm must add no one-off alarm.
        Note past = new Note("Past", "", now, now - HOUR, 0, null);
        past.save();
        MiscUtil.setAlarm(context, past);
        assertTrue(reminders().isEmpty());

        Task future = new Task("Future", "", now, 0, now + HOUR, 0, null);
        future.save();
        MiscUtil.setAlarm(context, future);
        // The trigger time must equal the stored reminder time exactly, now + 3,600,000 ms.
        assertEquals(now + HOUR, reminders().get(0).getTriggerAtMs());
    }

    @Test
    public void theReminderNotificationOpensTheItemsScreen() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One item of each Remindable kind; screens and extras are parallel arrays that give, by
        // index, the screen each notification must open and the extra that carries the id.
        Remindable[] items = {
                new Event("E", "event text", now, now + HOUR, 0, now + HOUR, false, 0, null),
                new Task("T", "task text", now, 0, now + HOUR, 0, null),
                new Note("N", "note text", now, now + HOUR, 0, null)};
        String[] screens = {"CreateEventActivity", "CreateTaskActivity", "CreateNoteActivity"};
        String[] extras = {"EventId", "TaskId", "NoteId"};
        for (int i = 0; i < items.length; i++) {
            ((com.orm.SugarRecord<?>) items[i]).save();
            MiscUtil.setAlarm(context, items[i]);
            alarms().fireAlarm(reminders().get(0));
            // The fired broadcast is handled on the main looper, so the notification exists only
            // after this idle.
            shadowOf(Looper.getMainLooper()).idle();

            // The notification is posted with the item's id as a string for its tag and as an int
            // for its id.
            Notification n = shadowOf(nm).getNotification(items[i].getId() + "", items[i].getId().intValue());
            assertEquals(items[i].getReminderDescription(), shadowOf(n).getContentText().toString());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(context.getPackageName() + "." + screens[i], open.getComponent().getClassName());
            assertEquals(items[i].getId(), (Long) open.getLongExtra(extras[i], -1));
            // The three kinds are separate tables whose ids can coincide, so cancelling keeps the
            // next lookup from finding an earlier item's notification.
            nm.cancelAll();
        }
    }

    @Test
    public void theDailyNotificationShowsTodaysJalaliDayIcon() {
        // The same value is used below as the notification's tag ("3747") and its id.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra("notification", 3747L));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification("3747", 3747);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1 before converting today's Gregorian date to
        // Jalali; getDate is the day of the month.
        int day = new com.dalvevel.tejarat.cal.calendardemo.util.Convert(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)).Gregorian2Jalali().getDate();
        // The icon must be the drawable named "day" plus that day, for example day7 on the 7th.
        assertEquals(context.getResources().getIdentifier("day" + day, "drawable", context.getPackageName()), n.getSmallIcon().getResId());
        // FLAG_ONGOING_EVENT marks the notification as ongoing, so the user cannot swipe it away.
        assertTrue(day > 0 && (n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void bootReschedulesTheStoredReminders() {
        // Event reminder at now + HOUR; the old note's reminder is already past, the second note's
        // is at now + 2 HOUR and the task's reminder is 0, so only two reminders may be rearmed.
        new Event("E", "", now, now, 0, now + HOUR, false, 0, null).save();
        new Note("Old", "", now, now - HOUR, 0, null).save();
        new Note("N", "", now, now + 2 * HOUR, 0, null).save();
        new Task("T", "", now, 0, 0, 0, null).save();

        ShadowAlarmManager.reset(); // alarms do not outlive a reboot
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // the two-hourly sync, then the event's and the new note's reminders
        assertEquals(3, alarms().getScheduledAlarms().size());
        // The repeating sync has an interval of 2 * 3,600,000 = 7,200,000 ms.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarms().peekNextScheduledAlarm().getIntervalMs());
        // Sorted by trigger time, the event's reminder comes before the note's.
        assertEquals(now + HOUR, reminders().get(0).getTriggerAtMs());
        assertEquals(now + 2 * HOUR, reminders().get(1).getTriggerAtMs());
    }

    @Test
    public void syncImportsTheChosenCalendarAndExportsAnEvent() {
        // Registering the stub under com.android.calendar lets the content resolver reach it;
        // otherwise GoogleSyncUtil finds no provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        // Access level 700 makes a calendar editable and 200 makes it read-only, as the asserts on
        // calendars[0] and calendars[1] show; the provider assigns ids 1 and 2 in insert order,
        // which insertEvent uses below.
        Uri work = insertCalendar("Work", 700);
        insertCalendar("Holidays", 200);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 3);
        // Local midnight three days ahead, with the milliseconds cleared, so each event time is an
        // exact offset from midnight.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        long midnight = day.getTimeInMillis();
        // The last argument is allDay; Trip and Nowruz are all-day events.
        insertEvent(1, "Trip", midnight, midnight + 24 * HOUR, 1);
        insertEvent(1, "Meeting", midnight + 9 * HOUR, midnight + 10 * HOUR, 0);
        insertEvent(2, "Nowruz", midnight, midnight + 24 * HOUR, 1);

        GoogleSyncUtil.MyCalendar[] calendars = GoogleSyncUtil.getCalendars(context);
        assertEquals(2, calendars.length);
        assertTrue(calendars[0].editable);
        assertFalse(calendars[1].editable);

        // Only calendar 1 is synced, so Trip and Meeting are imported and calendar 2's Nowruz is
        // not.
        GoogleSyncUtil.sync(context, 1);
        List<Event> events = Select.from(Event.class).orderBy("start_date asc").list();
        assertEquals(2, events.size());
        Event trip = events.get(0);
        assertEquals("1", trip.getCalendar());
        // An all-day finish is stored as midnight + 86,400,000 - 1,000 ms.
        assertEquals(midnight + 24 * HOUR - 1000, trip.getFinishDate()); // the day's 23:59:59

        // the periodic sync updates by uri and adds what is new
        insertEvent(1, "Dinner", midnight + 20 * HOUR, midnight + 21 * HOUR, 0);
        // This broadcast runs the periodic sync, which must add the new Dinner, giving three
        // events, while keeping the single SyncCal row for calendar 1.
        context.sendBroadcast(new Intent("com.dalvevel.tejarat.cal.CalendarSynchronizer"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Event.listAll(Event.class).size());
        assertEquals(1, SyncCal.listAll(SyncCal.class).size());

        Event lunch = new Event("Lunch", "with A", midnight + 12 * HOUR, midnight + 13 * HOUR, 0, 0, false, 0, null);
        // addEvent returns the new row's uri, which is stored on the event before the second call.
        lunch.setUri(GoogleSyncUtil.addEvent(context, calendars[0], lunch).toString());
        // With the uri already set, the second call must not add a row: the query below finds a
        // single Lunch, whose _id is this returned uri's id.
        Uri again = GoogleSyncUtil.addEvent(context, calendars[0], lunch);
        try (Cursor c = context.getContentResolver().query(CalendarProvider.EVENTS_URI, new String[]{"_id", "calendar_id", "dtstart"},
                "title = ?", new String[]{"Lunch"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(again.getLastPathSegment(), c.getString(0));
            // The event was written to the Work calendar, whose id is the last segment of the uri
            // returned when it was inserted.
            assertEquals(work.getLastPathSegment(), c.getString(1));
            assertEquals(midnight + 12 * HOUR, c.getLong(2));
        }
    }

    /**
     * 700 gives an editable calendar and 200 a read-only one, as the sync test asserts.
     */
    private Uri insertCalendar(String name, int accessLevel) {
        ContentValues v = new ContentValues();
        v.put("calendar_displayName", name);
        v.put("account_name", "me");
        v.put("calendar_access_level", accessLevel);
        return context.getContentResolver().insert(CalendarProvider.CALENDARS_URI, v);
    }

    /**
     * allDay is 0 or 1, as the provider stores it.
     */
    private void insertEvent(int calendarId, String title, long start, long end, int allDay) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", calendarId);
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", end);
        v.put("allDay", allDay);
        context.getContentResolver().insert(CalendarProvider.EVENTS_URI, v);
    }
}
