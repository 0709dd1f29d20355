/*
 * Lists the device's calendars from GoogleSyncUtil.getSyncCalendars and, when the sync menu item
 * is pressed, syncs the ones the adapter reports as selected. onCreate loads the list on a worker
 * thread and posts adapter creation to the main thread through handler; until that post runs the
 * adapter is null and the menu action does nothing. sync runs on its own thread. It deletes stored
 * SyncCal rows of unselected calendars, then syncs each selected calendar in order, publishing its
 * id in SharedValues.syncingCalendar and posting an adapter refresh after each step.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.dalvevel.tejarat.cal.calendardemo.model.SyncCal;
import com.dalvevel.tejarat.cal.calendardemo.util.GoogleSyncUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SyncActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Null until the loader thread posts it; initSync checks for that.
     */
    private CalendarSyncAdapter adapter;
    /**
     * Full calendar list, written by the loader thread; sync uses it to find which calendars were
     * not selected.
     */
    private List<GoogleSyncUtil.MyCalendar> allCals;
    private List<GoogleSyncUtil.MyCalendar> selectedCals;
    private PersianDate startSyncDate;
    private PersianDate endSyncDate;
    /**
     * Bound to the main looper, so runnables posted from worker threads may touch views and the
     * adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        endSyncDate = Utils.getToday();
        // The default range runs from six months back to today; Calendar.add rolls the year, so 15
        // March becomes 15 September of the year before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -6);
        startSyncDate = Utils.getPersianDate(c);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        ((TextView) findViewById(R.id.title)).setText(R.string.sync);
        ((TextView) findViewById(R.id.title)).setTypeface(SharedValues.fontBold);

        final RecyclerView calList = (RecyclerView) findViewById(R.id.rvCalendars);
        calList.setLayoutManager(new LinearLayoutManager(this));
        calList.setHasFixedSize(true);

        changeTheme(Utils.getToday().getMonth() - 1);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // The query runs off the main thread. If it finds no calendars, no adapter is set
                // and the sync action stays inert.
                allCals = GoogleSyncUtil.getSyncCalendars(SyncActivity.this);


                if (allCals.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new CalendarSyncAdapter(SyncActivity.this, allCals);
                            calList.setAdapter(adapter);
                        }
                    });
                }
            }
        });
        t.start();


    }


    /**
     * Same toolbar, background and status bar tinting as SettingsActivity.changeTheme, using the
     * index Utils.getThemeIndexOfMonth gives for the month.
     */
    public void changeTheme(int month) {
        int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
        toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);
        View mainView = findViewById(R.id.syncActivity);
        mainView.setBackgroundColor(DalvevelCalendar.backgoundColors[themeIndexOfMonth]);

        MiscUtil.setStatusBarColor(this, DalvevelCalendar.statusbarColors[themeIndexOfMonth]);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sync) {
            initSync();
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * selectedCals is reset first, so with no adapter nothing runs. An empty selection still
     * reaches sync, which then syncs nothing and clears the stored rows of every calendar.
     */
    private void initSync() {
        selectedCals = null;
        if (adapter != null) {
            selectedCals = adapter.getSelectedCals();
        }
        if (selectedCals != null) {
            getStartEndDates();
        }
    }


    public void getStartEndDates() {
        sync();
    }

    private void sync() {
        String s = "Syncing " + selectedCals.size() + " cals ";
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        // The thread keeps its own list: a later tap replaces selectedCals.
        final List<GoogleSyncUtil.MyCalendar> cals = selectedCals;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // One sync at a time, so a second tap waits and neither clears the other's
                // syncing id.
                synchronized (SyncActivity.class) {
                    try {
                        // removes is allCals minus the selected list, matched by
                        // MyCalendar.equals. Example: calendars A, B and C with B selected gives
                        // removes A and C. Their SyncCal rows are deleted and their lastSyncDate
                        // cleared, so the list shows them as not synced.
                        List<GoogleSyncUtil.MyCalendar> removes = new ArrayList<GoogleSyncUtil.MyCalendar>(allCals);
                        removes.removeAll(cals);
                        SyncCal.removeAllByCalendarId(removes);
                        for (GoogleSyncUtil.MyCalendar remove : removes) {
                            remove.lastSyncDate = null;
                        }
                        // Adapter changes must run on the main thread, so the refresh is posted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                adapter.notifyDataSetChanged();
                            }
                        });

                        for (GoogleSyncUtil.MyCalendar cal : cals) {
                            // Calendar ids are strings and are parsed here. A non-numeric id
                            // throws NumberFormatException, which stops the loop, and the finally
                            // block still clears syncingCalendar.
                            SharedValues.syncingCalendar = Integer.parseInt(cal.id);
                            SyncCal result = GoogleSyncUtil.sync(SyncActivity.this, Integer.parseInt(cal.id));
                            // Each calendar's new last sync date appears through a posted refresh
                            // as soon as that calendar is done, not after the whole loop.
                            cal.lastSyncDate = result.getLastSyncDate();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } finally {
                        // Reset in finally so a failed sync leaves no calendar marked as in
                        // progress.
                        SharedValues.syncingCalendar = null;
                    }
                }


            }
        });
        t.start();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }

    private void getDate(final Button b, final int i) {

        PersianCalendar persianCalendar = new PersianCalendar(new Date().getTime());
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        String d = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                        if (i == 1) {
                            startSyncDate = new PersianDate(year, monthOfYear + 1, dayOfMonth);
                            b.setText(d);
                        }
                        if (i == 2) {
                            endSyncDate = new PersianDate(year, monthOfYear + 1, dayOfMonth);
                            b.setText(d);
                        }
                    }
                },
                persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
        datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

    }
}
