/*
 * Sugar ORM record that stores a start and a last sync date for each calendar id. Its static
 * helpers look rows up or delete them by calendarId. Each query builds the column name with
 * StringUtil.toSQLName, so it follows the ORM's naming of the calendarId field.
 */
package com.dalvevel.tejarat.cal.calendardemo.model;

import com.dalvevel.tejarat.cal.calendardemo.util.GoogleSyncUtil;
import com.orm.StringUtil;
import com.orm.SugarRecord;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SyncCal extends SugarRecord<SyncCal>
{
	private int calendarId;
	private Date startSyncDate;
	private Date lastSyncDate;

	public int getCalendarId()
	{
		return calendarId;
	}

	public void setCalendarId(int calendarId)
	{
		this.calendarId = calendarId;
	}

	public Date getStartSyncDate()
	{
		return startSyncDate;
	}

	public void setStartSyncDate(Date startSyncDate)
	{
		this.startSyncDate = startSyncDate;
	}

	public Date getLastSyncDate()
	{
		return lastSyncDate;
	}

	public void setLastSyncDate(Date lastSyncDate)
	{
		this.lastSyncDate = lastSyncDate;
	}

	/**
	 * Returns the first matching row, or null when there is none; if several rows share a
	 * calendarId, the query order decides which one is returned.
	 */
	public static SyncCal findCalByCalendarId(int calendarId)
	{
		List<SyncCal> calendars = SyncCal.find(SyncCal.class, StringUtil.toSQLName("calendarId") + " = ?", calendarId + "");
		SyncCal calendar = null;
		if (calendars != null && !calendars.isEmpty())
		{
			calendar = calendars.get(0);
		}
		return calendar;
	}

	public static void removeAllByCalendarId(int... calendar){
		// Arrays.toString gives text such as "[3, 7]"; cutting off the first and last characters
		// leaves "3, 7" for the IN list.
		String cals = Arrays.toString(calendar);
		cals = cals.substring(1,cals.length()-1);
		SyncCal.deleteAll(SyncCal.class,StringUtil.toSQLName("calendarId") + " in ( " + cals + ")", null);
	}

	public static void removeAllByCalendarId(List<GoogleSyncUtil.MyCalendar> calendars){
		Integer[] calArrays = new Integer[calendars.size()];
		for(int i = 0 ; i<calendars.size() ; i++){
			// Each id must parse as an int, or parseInt throws NumberFormatException before
			// anything is deleted.
			calArrays[i] = Integer.parseInt(calendars.get(i).id);
		}
		// The same bracket stripping as the int overload turns "[3, 7]" into "3, 7".
		String cals = Arrays.toString(calArrays);
		cals = cals.substring(1, cals.length() - 1);
		SyncCal.deleteAll(SyncCal.class,StringUtil.toSQLName("calendarId") + " in ( " + cals + ")", null);
	}
}
