/*
 * Handles the daily alarm broadcast by posting an ongoing notification for today. The title is the
 * Jalali date, the text is the Gregorian date, and the small icon is the drawable for the Jalali
 * day of the month. Tapping the notification opens HomeActivity with the alarm id in the extra
 * "date_notification".
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.util.Convert;
import com.dalvevel.tejarat.cal.calendardemo.util.DateDto;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry extras; a missing "notification" key reads as 0.
        final long id = intent.getExtras().getLong("notification");
        if(id == DalvevelCalendar.ALARM_LONG_ID){
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so one is added before conversion.
            Convert convert = new Convert(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
            DateDto result = convert.Gregorian2Jalali();
                PersianDate pd = Utils.getPersianDate(calendar);
                String jalaliText = TextUtils.getPersianString(Utils.getInstance().getWeekDayName(pd)+" "+" "+result.getDate()+" "+TextUtils.getJalaliMonthName(context,result.getMonth() )+" "+result.getYear());
                // Looks up a drawable named "day" plus the day, e.g. day 7 gives "day7";
                // getIdentifier returns 0 when there is none.
                int resourceId = findIdByString(context, result.getDate());
            // Gregorian text: full weekday name, short month name, two-digit day and four-digit
            // year.
            String gregorianText = String.format("%1$tA %1$tb %1$td %1$tY", calendar);
                // The id travels as a string tag and sendNotification parses it back, so it must
                // fit in an int for Integer.parseInt.
                sendNotification(context, "ticker", resourceId, jalaliText,gregorianText,"" + id);
        }
    }

    public int findIdByString(Context context,int day) {
        return context.getResources().getIdentifier("day" + day, "drawable", context.getPackageName());
    }
    public void sendNotification(Context context, String ticker, int resourceId, String title, String message,String tag){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(resourceId)
                        .setContentTitle(title)
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setContentText(message).setAutoCancel(false);

        Intent i = new Intent(context, HomeActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.putExtra("date_notification",Long.parseLong(tag));

        PendingIntent pi=PendingIntent.getActivity(context, 0, i, 1);
        mBuilder.setContentIntent(pi);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag and id both come from the alarm id, so a later alarm with the same id replaces this
        // notification.
        mNotificationManager.notify(tag,Integer.parseInt(tag), mBuilder.build());
    }
}
