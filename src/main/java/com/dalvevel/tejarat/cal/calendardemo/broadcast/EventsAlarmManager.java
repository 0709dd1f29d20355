/*
 * Handles a reminder broadcast by reading an item id and a class-name type from the intent extras
 * and loading the matching Event, Task or Note record. If a record is found, it shows a toast and
 * posts a notification whose tap opens the matching create activity with the item id. An unknown
 * type, or an id with no stored record, produces no toast and no notification.
 */
package com.dalvevel.tejarat.cal.calendardemo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalvevel.tejarat.cal.calendardemo.CreateEventActivity;
import com.dalvevel.tejarat.cal.calendardemo.CreateNoteActivity;
import com.dalvevel.tejarat.cal.calendardemo.CreateTaskActivity;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.model.Remindable;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;

/**
 * Notifies the user about a due event, task or note.
 */

public class EventsAlarmManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The item id and its type come from the alarm intent extras; a missing "Type" extra
        // leaves item null and nothing is shown.
        Long itemId = intent.getExtras().getLong("ID");
        String type = intent.getExtras().getString("Type");

        // Prefix of the message; the item's title is appended to it once a record is found.
        String msg = " \u06cc\u0627\u062f \u0622\u0648\u0631";
        Class activityClass = null;
        String intentExtraName = "";
        Remindable item = null;
        // Type must hold the fully qualified class name, as from Event.class.getName(). Each
        // branch picks the model to load, the extra key used for the id, and the activity to open.
        if (Event.class.getName().equals(type)){
            item = Event.findById(Event.class, itemId);
            intentExtraName = "EventId";
            activityClass = CreateEventActivity.class;
        } else if (Task.class.getName().equals(type)){
            item = Task.findById(Task.class, itemId);
            intentExtraName = "TaskId";
            activityClass = CreateTaskActivity.class;
        } else if (Note.class.getName().equals(type)){
            item = Note.findById(Note.class, itemId);
            intentExtraName = "NoteId";
            activityClass = CreateNoteActivity.class;
        }

        if (item != null){
            msg += item.getTitle();
            Log.v("EventsAlarmManager", msg);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            // activityClass is non-null here, because item is only assigned inside one of the
            // three branches that also set it.
            Intent intentToLaunch = new Intent(context, activityClass);
            intentToLaunch.putExtra(intentExtraName, itemId);

            // The message is passed twice, followed by the reminder description, the id as a
            // string and the launch intent.
            MiscUtil.sendNotification(context, msg, msg, item.getReminderDescription(),
                    itemId+"", intentToLaunch);
        }
    }


}
