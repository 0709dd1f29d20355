package com.dalvevel.tejarat.cal.calendardemo.model;

import com.orm.SugarRecord;

/**
 * A note is listed under the day of editDate (epoch ms), which the create screen sets to the time
 * of each save; reminder 0 means none.
 */
public class Note extends SugarRecord<Note> implements Remindable
{
	private String title;
	private String description;
	private long editDate;
	private long reminder;
	private int priority;
	// The create screen passes null here; nothing reads it yet.
	private String tags;

	public Note()
	{
	}

	public Note(String title, String description, long editDate, long reminder, int priority, String tags)
	{
		this.title = title;
		this.description = description;
		this.editDate = editDate;
		this.reminder = reminder;
		this.priority = priority;
		this.tags = tags;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public long getEditDate()
	{
		return editDate;
	}

	public long getReminder()
	{
		return reminder;
	}

	public int getPriority()
	{
		return priority;
	}

	public String getReminderDescription()
	{
		return description;
	}
}
