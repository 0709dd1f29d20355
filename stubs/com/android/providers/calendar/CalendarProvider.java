/*
 * Serves the calendars and events tables from one local SQLite file, choosing the table from the
 * matched uri and folding an id in the path into the where clause and its arguments.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stands in for the device's calendar provider (CalendarContract, authority com.android.calendar),
 * another program that Robolectric does not have. It keeps, over SQLite, only the tables and columns
 * that util.GoogleSyncUtil reads and writes: calendars (_id, calendar_displayName, account_name,
 * calendar_access_level, calendar_timezone) and events (_id, calendar_id, title, description,
 * eventLocation, eventTimezone, dtstart, dtend, allDay, eventStatus, hasAlarm); a query on events
 * also gives the calendar's calendar_timezone, as the real one does.
 * Uris: content://com.android.calendar/calendars[/id] and /events[/id], for query, insert and delete.
 *
 * The app's manifest does not declare it; register it under Robolectric with
 * {@code Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY)}, then
 * add calendars by inserting into {@link #CALENDARS_URI}.
 */
public class CalendarProvider extends ContentProvider
{
	public static final String AUTHORITY = "com.android.calendar";
	public static final Uri CALENDARS_URI = Uri.parse("content://" + AUTHORITY + "/calendars");
	public static final Uri EVENTS_URI = Uri.parse("content://" + AUTHORITY + "/events");

	private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
		MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
		MATCHER.addURI(AUTHORITY, "events", EVENTS);
		MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_displayName TEXT,"
						+ " account_name TEXT, calendar_access_level INTEGER DEFAULT 700, calendar_timezone TEXT)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
						+ " title TEXT, description TEXT, eventLocation TEXT, eventTimezone TEXT, dtstart INTEGER,"
						+ " dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0, eventStatus INTEGER, hasAlarm INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE VIEW view_events AS SELECT events.*, calendars.calendar_timezone AS calendar_timezone"
						+ " FROM events LEFT JOIN calendars ON events.calendar_id = calendars._id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		int match = match(uri);
		String table = match <= CALENDAR_ID ? "calendars" : "view_events";
		Cursor cursor = helper.getReadableDatabase().query(table, projection, withId(match, selection), withId(uri, match, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		int match = match(uri);
		if (match != CALENDARS && match != EVENTS)
			throw new IllegalArgumentException("Cannot insert into " + uri);
		long id = helper.getWritableDatabase().insertOrThrow(table(match), null, values);
		Uri inserted = ContentUris.withAppendedId(match == CALENDARS ? CALENDARS_URI : EVENTS_URI, id);
		getContext().getContentResolver().notifyChange(inserted, null);
		return inserted;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int match = match(uri);
		int count = helper.getWritableDatabase().delete(table(match), withId(match, selection), withId(uri, match, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int match = match(uri);
		int count = helper.getWritableDatabase().update(table(match), values, withId(match, selection), withId(uri, match, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		// Every uri gives null in this stub, unlike the device's calendar provider, which answers
		// a cursor MIME type for its calendars and events uris.
		return null;
	}

	private static int match(Uri uri)
	{
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown uri " + uri);
		return match;
	}

	private static String table(int match)
	{
		return match <= CALENDAR_ID ? "calendars" : "events";
	}

	private static boolean byId(int match)
	{
		return match == CALENDAR_ID || match == EVENT_ID;
	}

	private static String withId(int match, String selection)
	{
		if (!byId(match))
			return selection;
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] withId(Uri uri, int match, String[] selectionArgs)
	{
		if (!byId(match))
			return selectionArgs;
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0)
			System.arraycopy(selectionArgs, 0, args, 1, n);
		return args;
	}
}
