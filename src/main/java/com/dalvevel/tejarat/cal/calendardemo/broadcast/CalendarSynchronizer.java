/*
 * A broadcast receiver that, on each broadcast, loads every stored SyncCal record and passes its
 * calendar id to GoogleSyncUtil.sync one at a time with the receiver's context; the intent's
 * contents are not read.
 */
package com.dalvevel.tejarat.cal.calendardemo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvevel.tejarat.cal.calendardemo.model.SyncCal;
import com.dalvevel.tejarat.cal.calendardemo.util.GoogleSyncUtil;

import java.util.Date;
import java.util.Iterator;

/**
 * Syncs every stored {@link SyncCal} calendar when received.
 */

public class CalendarSynchronizer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("CalendarSynchronizer", " runs at" + new Date());

        // With no stored records the iterator is empty and no sync runs.
        Iterator<SyncCal> iterator = SyncCal.findAll(SyncCal.class);
        while (iterator.hasNext()){
            SyncCal syncCal = iterator.next();
            GoogleSyncUtil.sync(context, syncCal.getCalendarId());
        }
    }
}
