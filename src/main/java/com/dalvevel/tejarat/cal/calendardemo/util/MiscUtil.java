/*
 * Static helpers around Android system services: posting a notification that opens an activity,
 * scheduling and cancelling a wake-up alarm broadcast for a Remindable, and colouring the status
 * bar. setAlarm and removeAlarm both build the alarm's PendingIntent through
 * createAlarmPendingIntent, so cancelling works by rebuilding the same action and request code
 * from the event.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.view.WindowManager;

import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.model.Remindable;

import java.util.Calendar;

public class MiscUtil {
    public static void sendNotification(Context context, String ticker, String title, String message, String tag, Intent i) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        // tag must be a decimal integer string or Integer.parseInt throws NumberFormatException;
        // its value is both the request code here and the notification id below.
        PendingIntent pi = PendingIntent.getActivity(context, Integer.parseInt(tag), i, 1);
        mBuilder.setContentIntent(pi);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        mNotificationManager.notify(tag, Integer.parseInt(tag), mBuilder.build());

    }

    public static void setAlarm(Context context, Remindable event) {
        // An alarm is set only for a positive reminder time that is not already past; otherwise
        // the call does nothing.
        if (event.getReminder() > 0 && event.getReminder() >= System.currentTimeMillis()) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent eventIntentPending = createAlarmPendingIntent(context, event);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(event.getReminder());
            // From KitKat on, set may deliver inexactly, so setExact is used to hit the reminder
            // time; RTC_WAKEUP wakes the device at that wall-clock time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), eventIntentPending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), eventIntentPending);
            }
        }


    }

    private static <T> PendingIntent createAlarmPendingIntent(Context context, Remindable event) {
        // The intent carries the event id and the event's concrete class name, so both reach the
        // broadcast receiver.
        Intent eventIntent = new Intent("com.dalvevel.tejarat.cal.EventsAlarmManager");
        eventIntent.putExtra("ID", event.getId());
        eventIntent.putExtra("Type", event.getClass().getName());
        // The id is widened to long and cast to int for the request code, keeping only its low 32
        // bits.
        int id = (int) (event.getId() + 0L);
        // FLAG_CANCEL_CURRENT cancels any matching existing PendingIntent before making this one,
        // so the extras are always the current ones.
        return PendingIntent.getBroadcast(context, id, eventIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void removeAlarm(Context context, Remindable event) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The rebuilt PendingIntent matches the scheduled one by action and request code, which is
        // what AlarmManager.cancel compares; extras are not compared.
        am.cancel(createAlarmPendingIntent(context, event));
    }

    public static void setStatusBarColor(Activity activity,int color) {
        Window window = activity.getWindow();
        // Translucency is cleared and system bar backgrounds enabled so the window paints the
        // status bar itself; below Lollipop only these flags change.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

}
