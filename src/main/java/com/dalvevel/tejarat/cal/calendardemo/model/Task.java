package com.dalvevel.tejarat.cal.calendardemo.model;

import com.orm.SugarRecord;

/**
 * A task is due at dueDate (epoch ms); reminder 0 means none.
 */
public class Task extends SugarRecord<Task> implements Remindable
{
	private String title;
	private String description;
	private long dueDate;
	// The create screen passes 0 and null to these two; nothing reads them yet.
	private int status;
	private long reminder;
	private int priority;
	private String tags;

	public Task()
	{
	}

	public Task(String title, String description, long dueDate, int status, long reminder, int priority, String tags)
	{
		this.title = title;
		this.description = description;
		this.dueDate = dueDate;
		this.status = status;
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

	public long getDueDate()
	{
		return dueDate;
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
