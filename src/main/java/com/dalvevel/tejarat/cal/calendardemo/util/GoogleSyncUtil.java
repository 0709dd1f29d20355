/*
 * Reads calendars and events from the Android calendar content provider and copies events into the
 * local Sugar ORM tables. Each provider access picks the com.android.calendar authority from Froyo
 * on, else the older calendar authority. getCalendars lists provider calendars, and
 * getSyncCalendars flags those that have a stored SyncCal record and copies its last sync date.
 * getEvents reads a date range into unsaved Event objects, while addEvent writes an Event back to
 * the provider. sync imports one calendar's events into the Event table, matching earlier imports
 * by event URI, and moves that calendar's last sync date to now.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.model.SyncCal;
import com.orm.StringUtil;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class GoogleSyncUtil
{

	/**
	 * Equality and hash use only id, so an instance with empty name and account still finds the
	 * listed calendar with the same id; toString shows the name.
	 */
	public  static class MyCalendar
	{
		public String id;
		public String name;
		public boolean editable;
		/**
		 * Set to true only by getSyncCalendars, when a SyncCal record exists for this id.
		 */
		public boolean sync;
		public String accountName;
		/**
		 * Stays null unless getSyncCalendars finds a SyncCal record for this calendar.
		 */
		public Date lastSyncDate;
		public MyCalendar(String id, String name, String accountName, boolean editable) {
			this.id = id;
			this.name = name;
			this.accountName = accountName;
			this.editable = editable;
		}
		
		@Override
		public String toString() {
			return name;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			MyCalendar calendar = (MyCalendar) o;
			return id.equals(calendar.id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}
	
	public static List<MyCalendar> getSyncCalendars(Context context)
	{

		// Arrays.asList gives a fixed-size list backed by the array, so setting sync here changes
		// the same MyCalendar objects that are returned.
		List<MyCalendar> calendars = Arrays.asList(getCalendars(context));
		Iterator<SyncCal> syncCals = SyncCal.findAll(SyncCal.class);
		while (syncCals.hasNext()){
			SyncCal syncCal = syncCals.next();
			// Probe object for indexOf: the numeric calendar id becomes its string form, e.g. 3
			// becomes "3", which matches the _id string read from the provider.
			MyCalendar mc = new MyCalendar(""+syncCal.getCalendarId(),"", "", true);
			// A SyncCal whose id matches no provider calendar gives -1 and is skipped.
			int idx = calendars.indexOf(mc);
			if(idx > -1) {
				MyCalendar cal = calendars.get(idx);
				if(cal != null) {
					cal.sync = true;
					cal.lastSyncDate = syncCal.getLastSyncDate();
				}
			}
		}
		return calendars;
	}

	/**
	 * Returns one entry per provider calendar row, or an empty array when the query has no rows.
	 */
	public static MyCalendar[] getCalendars(Context context)
	{

		String l_calendarIdCol = "_id";
		String l_calendarDisplayNameCol = "calendar_displayName";
		String l_accountNameCol = "account_name";
		String l_editableCol = "calendar_access_level";
		// Stays the empty array when the cursor has no rows.
		MyCalendar[] calendars = new MyCalendar[0];
		Uri l_calendars;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			l_calendars = Uri.parse("content://com.android.calendar/calendars");
		}
		else {
			l_calendars = Uri.parse("content://calendar/calendars");
		}

		String[] l_projection = new String[]
				{ l_calendarIdCol, l_calendarDisplayNameCol, l_accountNameCol, l_editableCol };
		
		// No selection, so every calendar row the provider returns is listed.
		Cursor managedCursor = context.getContentResolver().query(l_calendars, l_projection, null, null, null);
		if (managedCursor.moveToFirst())
		{
			// Sized to the row count; cnt fills it in cursor order.
			calendars = new MyCalendar[managedCursor.getCount()];
			String l_Id;
			String l_accountName;
			String l_calName;
			boolean l_editable;
			int cnt = 0;
			// Column indexes are looked up once, before the loop reads the rows.
			int nameCol = managedCursor.getColumnIndex(l_calendarDisplayNameCol);
			int idCol = managedCursor.getColumnIndex(l_calendarIdCol);
			int accountCol = managedCursor.getColumnIndex(l_accountNameCol);
			int editableCol = managedCursor.getColumnIndex(l_editableCol);

			do
			{
				l_Id = managedCursor.getString(idCol);
				l_calName = managedCursor.getString(nameCol);
				l_accountName = managedCursor.getString(accountCol);

				// events can be written from access level 500 (contributor) up; below is read-only
				l_editable = managedCursor.getInt(editableCol) >= 500;
				calendars[cnt] = new MyCalendar(l_Id, l_calName, l_accountName, l_editable);
				cnt++;

			}
			while (managedCursor.moveToNext());
		}
		managedCursor.close();
		return calendars;

	}

	public static List<Event> getEvents(Context context, MyCalendar calendar, Date startDate, Date endDate)
	{

		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			uri = Uri.parse("content://com.android.calendar/events");
		}
		else
		{
			uri = Uri.parse("content://calendar/events");
		}

		String[] projection =
				new String[]
						{
								"title", "dtstart", "dtend", "description", "allDay"
						};

		Cursor managedCursor = null;
		try
		{

			// dtstart is compared in epoch milliseconds, and both bounds are inclusive, so only
			// events that start inside the range match. An event that starts before startDate is
			// left out even if it runs into the range. Rows come newest first.
			managedCursor = context.getContentResolver().query(uri, projection, "calendar_id=" + calendar.id + " and dtstart >= " +
					startDate.getTime() + " and dtstart <= " + endDate.getTime(), null, "dtstart DESC, dtend DESC");
			List<Event> ret = new ArrayList<Event>();

			if (managedCursor.moveToFirst())
			{
				int colTitle = managedCursor.getColumnIndex(projection[0]);
				int colBegin = managedCursor.getColumnIndex(projection[1]);
				int colEnd = managedCursor.getColumnIndex(projection[2]);
				int colDesc = managedCursor.getColumnIndex(projection[3]);
				int colAllDay = managedCursor.getColumnIndex(projection[4]);
				do
				{
					Event event = new Event();
					event.setTitle(managedCursor.getString(colTitle));
					// Raw provider times are stored here, with no all-day shift as in sync.
					event.setStartDate(managedCursor.getLong(colBegin));
					event.setFinishDate(managedCursor.getLong(colEnd));
					event.setDescription(managedCursor.getString(colDesc));
					event.setAllDay(managedCursor.getInt(colAllDay) > 0);
					event.setCalendar(calendar.id);
					ret.add(event);
				}
				while (managedCursor.moveToNext());

			}
			// The list is built before the finally block closes the cursor, so the returned events
			// hold no cursor reference.
			return ret;
		}
		finally
		{
			if (managedCursor != null)
			{
				managedCursor.close();
			}
		}

	}


	public static Uri addEvent(Context context,MyCalendar calendar,
							   Event event)
	{
		// remove the previously inserted copy of this event before inserting it again
		if (!TextUtils.isEmpty(event.getUri()))
		{

			context.getContentResolver().delete(Uri.parse(event.getUri()), null, null);

		}

		ContentValues syncEvent = new ContentValues();
		// The provider row is tied to the calendar by its id string.
		syncEvent.put("calendar_id", calendar.id + "");
		syncEvent.put("title", event.getTitle());
		syncEvent.put("description", event.getDescription());
		// Every inserted event gets the fixed location "@home".
		syncEvent.put("eventLocation", "@home");
		// Times are stored against the device's current default time zone.
		syncEvent.put("eventTimezone", TimeZone.getDefault().getID());
		syncEvent.put("dtstart", event.getStartDate());
		syncEvent.put("dtend", event.getFinishDate());
		syncEvent.put("allDay", event.isAllDay());
		// Status 1 is the provider's confirmed status.
		syncEvent.put("eventStatus", 1);
		// A reminder value of zero or less means no alarm (0); any positive value sets 1.
		syncEvent.put("hasAlarm", event.getReminder() <= 0 ? 0 : 1);
		Uri lEventUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			lEventUri = Uri.parse(
					"content://com.android.calendar/events");
		}
		else
		{
			lEventUri = Uri.parse(
					"content://calendar/events");
		}

		// Returns the new row's URI. If that URI is stored as the event's uri, the next addEvent
		// deletes this row before inserting again.
		Uri uri = context.getContentResolver().insert(lEventUri, syncEvent);
		return uri;
	}



	public static SyncCal sync(Context context,int calendarId) {


		SyncCal calendar = SyncCal.findCalByCalendarId(calendarId);
		Date lastSyncDate = null;
		// First sync for this id: the record is saved with epoch dates. lastSyncDate stays null,
		// so the query below has no date bound and reads every event of the calendar.
		if (calendar == null) {
			calendar = new SyncCal();
			calendar.setCalendarId(calendarId);
			calendar.setStartSyncDate(new Date(0));
			calendar.setLastSyncDate(new Date(0));
			SyncCal.saveInTx(calendar);
		}
		else
			lastSyncDate = calendar.getLastSyncDate();

		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			uri = Uri.parse("content://com.android.calendar/events");
		} else {
			uri = Uri.parse("content://calendar/events");
		}

		String[] projection =
				new String[]
						{
								"title", "dtstart", "dtend", "description", "allDay", "_id", "calendar_timezone"
						};

		Cursor managedCursor = null;

		try {

			// On later syncs, only events starting at or after the previous sync time are read.
			// Rows are ordered by start, oldest first.
			managedCursor = context.getContentResolver().query(uri, projection,
					"calendar_id=" + calendar.getCalendarId() + (lastSyncDate != null ? " and dtstart >= " + lastSyncDate.getTime() : ""),
					null, "dtstart ASC, dtend DESC");

			if (managedCursor.moveToFirst()) {
				int colTitle = managedCursor.getColumnIndex(projection[0]);
				int colBegin = managedCursor.getColumnIndex(projection[1]);
				int colEnd = managedCursor.getColumnIndex(projection[2]);
				int colDesc = managedCursor.getColumnIndex(projection[3]);
				int colAllDay = managedCursor.getColumnIndex(projection[4]);
				int colId = managedCursor.getColumnIndex(projection[5]);
				int colTimeZone = managedCursor.getColumnIndex(projection[6]);


				do {
					// get the event uri.
					String eventUri = ContentUris.withAppendedId(uri, managedCursor.getLong(colId)).toString();
					Event event;
					// The stored uri column links a local Event to its provider row. Reusing a
					// found row updates it, so syncing twice does not create duplicates.
					List<Event> events = Event.find(Event.class, StringUtil.toSQLName("uri") + " = ? ", eventUri);

					if (events != null && !events.isEmpty()) {
						event = events.get(0);
					} else {
						event = new Event();
					}
					event.setTitle(managedCursor.getString(colTitle));
					event.setAllDay(managedCursor.getInt(colAllDay) > 0);

					Calendar timeCal = Calendar.getInstance();
					timeCal.setTimeInMillis(managedCursor.getLong(colBegin));
					// All-day times are UTC midnights in the provider; they are moved to local
					// midnight of the same date. The provider end is exclusive, so the end is moved
					// back one day to 23:59:59. For example, an end of the 6th at 00:00 becomes the
					// 5th at 23:59:59.
					if(event.isAllDay()){
						// Subtracting the zone offset turns the UTC midnight into local midnight.
						// For example, at UTC+3:30 (offset 12,600,000 ms), UTC midnight of the 5th
						// reads as 03:30 local, and minus 3.5 h gives 00:00 on the 5th. At UTC−5,
						// 19:00 on the 4th plus 5 h also gives 00:00 on the 5th.
						timeCal.add(Calendar.MILLISECOND, -timeCal.getTimeZone().getOffset(timeCal.getTimeInMillis()));
						timeCal.set(Calendar.HOUR_OF_DAY,0);
						timeCal.set(Calendar.MINUTE,0);
						timeCal.set(Calendar.SECOND,0);
					}

					event.setStartDate(timeCal.getTimeInMillis());

					timeCal.setTimeInMillis(managedCursor.getLong(colEnd));
					if(event.isAllDay()){
						timeCal.add(Calendar.MILLISECOND, -timeCal.getTimeZone().getOffset(timeCal.getTimeInMillis()));
						timeCal.add(Calendar.DAY_OF_YEAR,-1);
						timeCal.set(Calendar.HOUR_OF_DAY,23);
						timeCal.set(Calendar.MINUTE,59);
						timeCal.set(Calendar.SECOND,59);
					}

					event.setFinishDate(timeCal.getTimeInMillis());
					event.setDescription(managedCursor.getString(colDesc));

					event.setUri(eventUri);
					event.setCalendar("" + calendar.getCalendarId());
					// Inserts a new Event or updates the one found by uri.
					Event.saveInTx(event);
				}
				while (managedCursor.moveToNext());

			}
			// Stamped after all rows are saved; the next sync's query starts from this time.
			calendar.setLastSyncDate(new Date());
			SyncCal.saveInTx(calendar);
			return calendar;
		} finally {
			if (managedCursor != null) {
				managedCursor.close();
			}
		}

	}

}
