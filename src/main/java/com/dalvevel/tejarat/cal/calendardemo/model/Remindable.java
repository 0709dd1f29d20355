/*
 * Serializable contract exposing a boxed Long id, which may be null, a long reminder, a title and
 * a reminder description.
 */
package com.dalvevel.tejarat.cal.calendardemo.model;

import java.io.Serializable;

public interface Remindable extends Serializable
{
    public Long getId ();

    public long getReminder ();

    public String getTitle ();

    public String getReminderDescription ();
}
