package com.dalvevel.tejarat.cal.calendardemo.model;

import com.orm.SugarRecord;

/**
 * An event is the time range [startDate, finishDate] in epoch ms, with an optional reminder (0 means
 * none). calendar and uri link it to a row of the device's calendar provider when it was imported or
 * exported there.
 */
public class Event extends SugarRecord<Event> implements Remindable
{
	private String title;
	private String description;
	private long startDate;
	private long finishDate;
	// The create screen passes 0 here; nothing reads it yet.
	private int repeat;
	private long reminder;
	private boolean allDay;
	private int priority;
	private String calendar;
	private String uri;

	public Event()
	{
	}

	public Event(String title, String description, long startDate, long finishDate, int repeat, long reminder, boolean allDay, int priority, String calendar)
	{
		this.title = title;
		this.description = description;
		this.startDate = startDate;
		this.finishDate = finishDate;
		this.repeat = repeat;
		this.reminder = reminder;
		this.allDay = allDay;
		this.priority = priority;
		this.calendar = calendar;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public long getStartDate()
	{
		return startDate;
	}

	public void setStartDate(long startDate)
	{
		this.startDate = startDate;
	}

	public long getFinishDate()
	{
		return finishDate;
	}

	public void setFinishDate(long finishDate)
	{
		this.finishDate = finishDate;
	}

	public long getReminder()
	{
		return reminder;
	}

	public boolean isAllDay()
	{
		return allDay;
	}

	public void setAllDay(boolean allDay)
	{
		this.allDay = allDay;
	}

	public int getPriority()
	{
		return priority;
	}

	public String getCalendar()
	{
		return calendar;
	}

	public void setCalendar(String calendar)
	{
		this.calendar = calendar;
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public String getReminderDescription()
	{
		return description;
	}
}
