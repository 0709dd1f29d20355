/*
 * Android screen that creates a calendar event, or edits one whose id arrives in the "EventId"
 * extra, and saves it to local storage and, where possible, to a calendar chosen in a spinner. The
 * reminder, start and end are each picked in two steps: a Persian date picker, then a 24-hour time
 * picker. The shared field `target` records which of the three the open dialog belongs to, so
 * onDateSet and onTimeSet know which Calendar to update. The has* flags record which times were
 * really set, and saveEvent reads them to choose between user values and defaults. Leaving the
 * screen goes through a save-or-discard prompt, except after an explicit save or delete.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import calendar.CivilDate;
import calendar.DateConverter;
import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.util.CustomTypefaceSpan;
import com.dalvevel.tejarat.cal.calendardemo.util.GoogleSyncUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class CreateEventActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        SimpleDialogFragment.SimpleDialogListener {

    /**
     * Values stored in `target` to route picker callbacks; 0 means no picker is active, and a
     * callback then matches no branch and changes nothing.
     */
    private static final int SELECT_REMINDER = 1, SELECT_DUE_DATE = 2,
            SELECT_START_DATE = 3, SELECT_END_DATE = 4;
    int target = 0;
    /**
     * Cycles 0→1→2→3→0 from the priority menu item; any value outside 1–3 colors the toolbar with
     * the primary color.
     */
    int priority = 0;
    private Toolbar toolbar;
    private Button timePicker;
    private EditText title, description;
    private CheckBox fullDay;
    private LinearLayout body;

    /**
     * Spinner positions index this array directly, so the adapter, initValues and saveEvent all
     * rely on the same order.
     */
    private GoogleSyncUtil.MyCalendar[] allCalendars;
    private Spinner spinner;
    private Menu menu;

    private Event event;
    /**
     * Working values edited by the pickers; onDateSet replaces these objects with new Calendar
     * instances, so never hold a reference to them across a pick.
     */
    private Calendar reminderTime ,startTime,endTime;
    private long eventId;
    private TextView reminder, startDate, endDate;
    private boolean isNewEvent = false;
    /**
     * Without hasReminder, saveEvent stores reminder 0; without hasEndTime it derives the finish
     * from the start; hasEndTime && !hasDueTime decides which day an all-day event snaps to.
     */
    private boolean hasReminder = false ,hasDueTime = false,hasEndTime = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults: start is now, end is today at 23:59:59; milliseconds are not cleared.
        reminderTime=Calendar.getInstance();
        startTime=Calendar.getInstance();
        endTime=Calendar.getInstance();

        endTime.set(Calendar.HOUR_OF_DAY,23);
        endTime.set(Calendar.MINUTE,59);
        endTime.set(Calendar.SECOND,59);

        // -1 is the sentinel for "no event id given", which switches the screen into create mode.
        eventId = getIntent().getLongExtra("EventId", -1L);

        if (eventId == -1L) {
            isNewEvent = true;
            event = new Event();
        } else {
            event = Event.findById(Event.class, eventId);
        }

        // Must run before the spinner lookup and initValues, because both write into views that
        // only exist after setContentView.
        initUI();

        allCalendars = GoogleSyncUtil.getCalendars(this);

        spinner = (Spinner) findViewById(R.id.spinnerSelectCalendar);
        ArrayAdapter<GoogleSyncUtil.MyCalendar> spinnerArrayAdapter = new ArrayAdapter<GoogleSyncUtil.MyCalendar>(this,
                R.layout.simple_spinner_dropdown_item, allCalendars) {
            @Override
            public boolean isEnabled(int position) {

                // Read-only calendars stay in the list but cannot be chosen from the dropdown.
                return allCalendars[position].editable;

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(DalvevelCalendar.getInstance().getSansBold());

                }
                // Half opacity marks a read-only calendar, matching the disabled state returned by
                // isEnabled.
                v.setAlpha(allCalendars[position].editable?1:0.5f);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(DalvevelCalendar.getInstance().getSansBold());
                    v.setBackgroundColor(Color.WHITE);


                    ((TextView) v).setGravity(Gravity.CENTER);
                    v.setAlpha(allCalendars[position].editable?1:0.5f);


                }


                return v;
            }
        };
        spinner.setAdapter(spinnerArrayAdapter);

        // Runs only after the adapter is attached, so the spinner has items for setSelection to
        // pick.
        if (!isNewEvent) {
            initValues();
        }

        // For a new event these show now and today's end of day; edited values are then relabeled
        // by onTimeSet or handleFullDayEvent.
        startDate.setText(Utils.getPersianDateTime(startTime.getTime()));
        endDate.setText(Utils.getPersianDateTime(endTime.getTime()));
    }

    /**
     * Copies a stored event into the form. A zero timestamp means "not set", so the matching flag
     * stays false and the default time is kept.
     */
    private void initValues() {
        title.setText(event.getTitle());
        description.setText(event.getDescription());

        if(event.getReminder() != 0) {
            hasReminder=true;
            reminderTime.setTimeInMillis(event.getReminder());
            reminder.setText(Utils.getPersianDateTime(reminderTime.getTime()));
        }


        if(event.getStartDate()!=0){
            hasDueTime=true;
            startTime.setTimeInMillis(event.getStartDate());
        }

        if(event.getFinishDate()!=0){
            hasEndTime=true;
            endTime.setTimeInMillis(event.getFinishDate());
        }

        if(!TextUtils.isEmpty(event.getCalendar())) {
            // The loop does not stop at a match; if ids repeat, the last matching position wins.
            for(int i=0;i<allCalendars.length;i++) {
                if(allCalendars[i].id.equals(event.getCalendar()))
                    spinner.setSelection(i);
            }
        }

        // Checking the box here fires the listener registered in initUI, so a stored all-day event
        // is normalized at once by handleFullDayEvent.
        fullDay.setChecked(event.isAllDay());

        priority = event.getPriority();
        // Runs after changeTheme, so for an existing event the priority color replaces the month
        // theme on the toolbar.
        priorityChanged();

    }

    private void initUI() {
        setContentView(R.layout.activity_create_event);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        TextView toolbarTitle= (TextView) toolbar.findViewById(R.id.title);
        toolbarTitle.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        setSupportActionBar(toolbar);
        // Clears the default action bar title so only the custom title TextView in the toolbar
        // shows text.
        setTitle("");
        ((TextView) toolbar.findViewById(R.id.title)).setText(R.string.new_event);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        body = (LinearLayout) findViewById(R.id.eventBody);
        title = (EditText) findViewById(R.id.etEventTitle);
        description = (EditText) findViewById(R.id.etEventDescription);
        fullDay = (CheckBox) findViewById(R.id.cbFullday);
        reminder = (TextView) findViewById(R.id.tvReminderTime);
        startDate = (TextView) findViewById(R.id.tvEventDueDate);
        endDate = (TextView) findViewById(R.id.tvEventEndDate);

        //set fonts
        title.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        description.setTypeface(SharedValues.font);

        startDate.setTypeface(SharedValues.fontBold);
        endDate.setTypeface(SharedValues.fontBold);
        reminder.setTypeface(SharedValues.fontBold);
        fullDay.setTypeface(SharedValues.font);


        findViewById(R.id.llReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = SELECT_REMINDER;
                pickDate();
            }
        });

        findViewById(R.id.llDueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = SELECT_START_DATE;
                pickDate();
            }
        });

        findViewById(R.id.llEndDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = SELECT_END_DATE;
                pickDate();
            }
        });



        fullDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    handleFullDayEvent();
                } else {
                    // Unchecking only re-enables both rows; times already snapped to day
                    // boundaries are left as they are.
                    findViewById(R.id.llEndDate).setEnabled(true);
                    findViewById(R.id.llDueDate).setEnabled(true);
                }
            }
        });

        priorityChanged();
        // Called after priorityChanged, so for a new event the month theme decides the toolbar
        // color; getMonth() minus one turns the 1-based month into a zero-based index.
        changeTheme(Utils.getToday().getMonth() - 1);
    }

    /**
     * Snaps start to 00:00:00 and end to 23:59:59, then puts both on one day, and disables the row
     * that now follows the other. Calendar.set(year, month, date) leaves the time fields as they
     * are. Example: start Mar 10 14:30 and end Mar 12 09:00 become Mar 10 00:00:00 and Mar 10
     * 23:59:59.
     */
    public void handleFullDayEvent() {

        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        endTime.set(Calendar.SECOND, 59);

        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE,0);
        startTime.set(Calendar.SECOND, 0);

        // Only when an end was set without a start does the start follow the end; in every other
        // case the end follows the start.
        if(hasEndTime && !hasDueTime) {
            startTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE));
            findViewById(R.id.llDueDate).setEnabled(false);

        } else {
            endTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DATE));
            findViewById(R.id.llEndDate).setEnabled(false);
        }
        endDate.setText("پایان:" + Utils.getPersianDateTime(endTime.getTime()));
        startDate.setText("شروع :" + Utils.getPersianDateTime(startTime.getTime()));
    }

    private void pickDate() {


        long date = new Date().getTime();
        // Seeds the picker with the stored value when it is positive, otherwise with now; this
        // also resets the working Calendar to the stored value, replacing an unsaved pick for that
        // field.
        if(target == SELECT_START_DATE && event.getStartDate() > 0) {
            startTime.setTime(new Date(event.getStartDate()));
            date = startTime.getTimeInMillis();
        }
        else if(target == SELECT_REMINDER && event.getReminder() > 0) {
            reminderTime.setTime(new Date(event.getReminder()));
            date = reminderTime.getTimeInMillis();
        }
        else if(target == SELECT_END_DATE && event.getFinishDate() > 0) {
            endTime.setTime(new Date(event.getFinishDate()));
            date = endTime.getTimeInMillis();
        }

        PersianDate persianDate = Utils.getPersianDate(new Date(date));
        // The picker takes a zero-based month, hence the -1; onDateSet adds it back.
        DatePickerDialog datePickerDialog = DatePickerDialog
                .newInstance(CreateEventActivity.this,
                        persianDate.getYear(), persianDate.getMonth()-1, persianDate.getDayOfMonth());

        datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    private void selectTime(long initialTime) {
        // All-day start and end dates skip the time picker and snap to day boundaries; reminders
        // always ask for a time. On this path no has* flag is set.
        if(fullDay.isChecked() && target != SELECT_REMINDER) {
            handleFullDayEvent();
        } else {
            PersianCalendar calendar = new PersianCalendar(initialTime);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int minute=calendar.get(Calendar.MINUTE);
            TimePickerDialog tpd = TimePickerDialog
                    .newInstance(CreateEventActivity.this, hour, minute, true);
            tpd.show(getFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * On confirm, deletes the stored record, cancels its alarm, and calls the superclass back
     * handler so the save prompt in onBackPressed is not shown.
     */
    private void deleteEvent() {
        SimpleDialogFragment.newInstance(getString(R.string.prompt_delete_event), this)
                .show(getSupportFragmentManager(), "DeleteDialogFragment");
    }

    /**
     * The save and delete prompts answer here, so a prompt that the system recreated (after a
     * rotation) still reaches this screen; the tag tells the two apart.
     */
    @Override
    public void onDialogPositiveListener(DialogFragment dialog) {
        if ("DeleteDialogFragment".equals(dialog.getTag())) {
            event.delete();
            MiscUtil.removeAlarm(CreateEventActivity.this, event);
            Toast.makeText(CreateEventActivity.this, "Event Deleted!",
                    Toast.LENGTH_SHORT).show();
            CreateEventActivity.super.onBackPressed();
        } else {
            saveEvent();
        }
    }

    @Override
    public void onDialogNegativeListener(DialogFragment dialog) {
        if ("DeleteDialogFragment".equals(dialog.getTag())) {
            dialog.dismiss();
        } else {
            Toast.makeText(CreateEventActivity.this, "Discarded!", Toast.LENGTH_SHORT).show();
            CreateEventActivity.super.onBackPressed();
        }
    }

    /**
     * Title is trimmed, description is kept as typed. finish defaults to start plus 86,399,999 ms
     * (one day less 1 ms): a start at 09:00 gives a finish at 08:59:59.999 next day.
     */
    private void saveEvent() {
        String t = ((EditText) findViewById(R.id.etEventTitle)).getText().toString().trim();
        String d = ((EditText) findViewById(R.id.etEventDescription)).getText().toString();

        long r = 0;
        if (hasReminder) {
            r = reminderTime.getTimeInMillis();
        }

        long due = startTime.getTimeInMillis();
        long finish = due+86399999;
        boolean isAllDay = fullDay.isChecked();

        if(hasEndTime) {
            finish = endTime.getTimeInMillis();
        }


        //restoring important information
        String uri=event.getUri();

        event = new Event(t, d ,due,finish , 0, r, isAllDay, priority,null);

        if (! isNewEvent) {

            // Reusing the id makes save() update the existing record instead of inserting a second
            // one.
            event.setId(eventId);
            event.setUri(uri);

        }

        int p = spinner.getSelectedItemPosition();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (allCalendars.length > 0) {
            GoogleSyncUtil.MyCalendar cal = allCalendars[p];


            // Only editable calendars receive the event; the uri returned by addEvent then
            // replaces the restored one.
            if (cal.editable) {
                Uri eventUri = GoogleSyncUtil.addEvent(this, cal, event);
                event.setUri(eventUri.toString());
                event.setCalendar(cal.id);
            }

        }
        // Saved after the calendar step so the stored record includes the new uri; the alarm is
        // then set from the saved event.
        event.save();
        MiscUtil.setAlarm(this, event);
        // Calls the superclass directly to leave without showing the save prompt again.
        super.onBackPressed();
    }

    private void priorityChanged() {
        if (priority == 1) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.priority1));
        } else if (priority == 2) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.priority2));
        } else if (priority == 3) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.priority3));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.primary_color));
        }
    }




    @Override
    public void onBackPressed() {
        // Only a non-blank title or description counts as content; an event with only dates and
        // times set is discarded without a prompt.
        if (!title.getText().toString().trim().isEmpty() ||
                !description.getText().toString().trim().isEmpty()) {
            SimpleDialogFragment.newInstance(getString(R.string.prompt_save_event), this)
                    .show(getSupportFragmentManager(), "SimpleDialogFragment");
        } else {
            Toast.makeText(this, "Empty Event Discarded..", Toast.LENGTH_SHORT).show();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu=menu;
        // menu is kept so changeTheme can restyle the items later; delete is hidden in create mode
        // because there is no stored record.
        getMenuInflater().inflate(R.menu.menu_create_event, menu);
        if (isNewEvent) {
            menu.findItem(R.id.menu_delete_event).setVisible(false);
        }

        changeMenuFont(menu,DalvevelCalendar.getInstance().statusbarColors[Utils.getCurrentThemeIndex()]);

        return true;
    }

    private void applyFontToMenuItem(MenuItem mi,int text_color) {
        Typeface font =DalvevelCalendar.getInstance().getSansBold();
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, so every character gets the bold typeface and the given
        // color.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font,text_color), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    private void changeMenuFont(Menu menu,int statusbarColor) {
        for (int i=0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            // Submenu items are styled too, since styling the parent title alone does not reach
            // them.
            if(subMenu!=null && subMenu.size() >0 ){
                for (int j=0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem,statusbarColor);
                }
            }

            applyFontToMenuItem(mi,statusbarColor);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Routes the up arrow through the overridden onBackPressed, so the save prompt applies
            // there as well.
            onBackPressed();
            return true;
        }

        if (id == R.id.menu_save_event) {
            saveEvent();
            return true;
        }

        if (id == R.id.menu_delete_event) {
            deleteEvent();
            return true;
        }

        if (id == R.id.menu_priority_event) {
            // Wraps after 3, giving the cycle 0→1→2→3→0, and recolors the toolbar at once.
            priority = priority + 1;
            if (priority > 3)
                priority = 0;
            priorityChanged();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        PersianDate pd=new PersianDate(year,monthOfYear+1,dayOfMonth);
        CivilDate cd= DateConverter.persianToCivil(pd);
        if(target == SELECT_START_DATE) {
            int hour = startTime.get(Calendar.HOUR_OF_DAY);
            int minute = startTime.get(Calendar.MINUTE);
            // A new object from cd.getCalendar() replaces the old one, which is why hour and
            // minute are read before this line.
            startTime= cd.getCalendar();

            //copy hours and minutes to this date
            startTime.set(Calendar.HOUR_OF_DAY, hour);
            startTime.set(Calendar.MINUTE, minute);
            startTime.set(Calendar.SECOND, 0);

            long date = startTime.getTimeInMillis();


            selectTime(date);
        }
        else if(target == SELECT_REMINDER) {

            int hour = reminderTime.get(Calendar.HOUR_OF_DAY);
            int minute = reminderTime.get(Calendar.MINUTE);
            reminderTime= cd.getCalendar();

            //copy hours and minutes to this date
            reminderTime.set(Calendar.HOUR_OF_DAY, hour);
            reminderTime.set(Calendar.MINUTE, minute);
            reminderTime.set(Calendar.SECOND, 0);

            long date = reminderTime.getTimeInMillis();
            selectTime(date);
        }
        else if(target == SELECT_END_DATE) {
            int hour = endTime.get(Calendar.HOUR_OF_DAY);
            int minute = endTime.get(Calendar.MINUTE);
            endTime= cd.getCalendar();

            //copy hours and minutes to this date
            endTime.set(Calendar.HOUR_OF_DAY, hour);
            endTime.set(Calendar.MINUTE, minute);
            endTime.set(Calendar.SECOND, 0);

            long date = endTime.getTimeInMillis();
            selectTime(date);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        if(target == SELECT_START_DATE) {
            hasDueTime = true;
            startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startTime.set(Calendar.MINUTE, minute);
            startTime.set(Calendar.SECOND, 0);

            startDate.setText("شروع :" + Utils.getPersianDateTime(startTime.getTime()));
        }
        else if(target == SELECT_REMINDER) {
            hasReminder = true;
            reminderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            reminderTime.set(Calendar.MINUTE, minute);
            reminderTime.set(Calendar.SECOND,0);

            reminder.setText("یادآور: " + Utils.getPersianDateTime(reminderTime.getTime()));
        }
        else if(target == SELECT_END_DATE) {
            hasEndTime = true;
            endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endTime.set(Calendar.MINUTE, minute);
            endTime.set(Calendar.SECOND,0);

            endDate.setText("پایان:" + Utils.getPersianDateTime(endTime.getTime()));

        }
    }

    /**
     * Maps the month to a theme index and colors toolbar, body and status bar with it. On the
     * first call from initUI the menu is still null; onCreateOptionsMenu then styles the menu
     * itself.
     */
    public void changeTheme(int month) {

        int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);

        toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
        toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);
        findViewById(R.id.eventBody).setBackgroundColor(DalvevelCalendar.backgoundColors[themeIndexOfMonth]);


        MiscUtil.setStatusBarColor(this, DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
        if(menu!=null)
            changeMenuFont(menu,DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
    }
}
