/*
 * On each broadcast it receives, schedules a repeating calendar sync broadcast and re-arms the
 * alarm of every stored Event, Task and Note through MiscUtil.setAlarm. Alarms registered with
 * AlarmManager are lost when the device restarts, so this rebuilds them all from the stored
 * records.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;

import java.util.List;

public class SystemStartup extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("SystemStartup", "is starting");

        //Cal sync
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("com.dalvevel.tejarat.cal.CalendarSynchronizer");
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this action with request code
        // 0, so a schedule from a previous receive no longer fires and only the new one remains.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        long interval = 2 * AlarmManager.INTERVAL_HOUR; // alarm will start every two hours
        // The first trigger is now, then every two hours: 2 × 3,600,000 = 7,200,000 ms. RTC_WAKEUP
        // wakes the device for it.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
        Log.e("SystemStartup", "calendars sync scheduling");

        //Event
        List<Event> events = Event.listAll(Event.class);
        for (Event event : events) {
            Log.e("SystemStartup", "event#" + event.getId() + " 's alarm is set!");
            MiscUtil.setAlarm(context, event);
        }

        //Task
        List<Task> tasks = Task.listAll(Task.class);
        for (Task task : tasks) {
            Log.e("SystemStartup", "task#" + task.getId() + " 's alarm is set!");
            MiscUtil.setAlarm(context, task);
        }

        //Notes
        List<Note> notes = Note.listAll(Note.class);
        for (Note note : notes) {
            Log.e("SystemStartup", "note#" + note.getId() + " 's alarm is set!");
            MiscUtil.setAlarm(context, note);
        }
    }


}
