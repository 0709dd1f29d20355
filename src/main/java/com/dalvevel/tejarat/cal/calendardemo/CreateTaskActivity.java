/*
 * Lets the user create or edit a task with a title, description, priority, due time and optional
 * reminder. onCreate reads the "TaskId" extra, where -1 means a new Task, builds the views and,
 * for an existing task, loads its values. The reminder row and the due-date row share one date
 * picker and one time picker. The target field records which row was tapped, and onDateSet and
 * onTimeSet use it to decide whether reminderTime or dueTime changes. Leaving asks whether to save
 * unless both text fields are blank; saving writes the task, sets its alarm and closes the screen.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import calendar.CivilDate;
import calendar.DateConverter;
import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.CustomTypefaceSpan;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class CreateTaskActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        SimpleDialogFragment.SimpleDialogListener
{
    /**
     * Values for target, which tell the shared picker callbacks which calendar to edit; target
     * starts at 0, which matches neither.
     */
    private static final int SELECT_REMINDER = 1;
    private static final int SELECT_DUE_DATE = 2;

    private Toolbar toolbar;
    private Task task;
    int target = 0;
    int priority = 0;
    private EditText title;
    private EditText description;
    private LinearLayout body;
    private TextView reminder;
    private TextView dueDate;

    private boolean isNewTask = false;
    private long taskId;
    /**
     * reminderTime and dueTime both start at the moment the screen opened; onDateSet may replace
     * either object with a new calendar.
     */
    private Calendar reminderTime;
    private Calendar dueTime;
    /**
     * Set when a stored reminder loads or a reminder time is picked; while it is false, saveTask
     * stores 0 as the reminder.
     */
    private boolean hasReminder = false;
    private boolean hasDueTime = false;
    private Button timePicker;

    private Menu menu;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reminderTime = Calendar.getInstance();
        dueTime = Calendar.getInstance();
        // -1 is the default when no id is passed, and it marks a new task.
        taskId = getIntent().getLongExtra("TaskId",-1);

        if (taskId == -1)
        {
            isNewTask = true;
            task = new Task();
        }
        else
        {
            task = Task.findById(Task.class, taskId);
        }



        initUI();

        if (!isNewTask)
            initValues();
        // Set after initValues, so the label shows the loaded due date for an edit, or the opening
        // time for a new task.
        dueDate.setText(Utils.getPersianDateTime(dueTime.getTime()));
    }

    private void initValues()
    {
        title.setText(task.getTitle());
        description.setText(task.getDescription());

        // A stored 0 means no reminder or no due date, so only other values are loaded.
        if (task.getReminder() != 0) {
            hasReminder = true;
            reminderTime.setTimeInMillis(task.getReminder());
            reminder.setText(Utils.getPersianDateTime(reminderTime.getTime()));
        }
        if (task.getDueDate() != 0) {
            hasDueTime = true;
            dueTime.setTimeInMillis(task.getDueDate());
        }
        // Runs after initUI's changeTheme, so the priority color replaces the month theme on the
        // toolbar.
        priority = task.getPriority();
        priorityChanged();
    }

    private void initUI()
    {
        setContentView(R.layout.activity_create_task);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        ((TextView)toolbar.findViewById(R.id.title)).setTypeface(DalvevelCalendar.getInstance().getSansBold());
        setSupportActionBar(toolbar);


        setTitle("");
        ((TextView)toolbar.findViewById(R.id.title)).setText(R.string.new_task);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        body = (LinearLayout) findViewById(R.id.taskBody);
        title = (EditText) findViewById(R.id.etTaskTitle);
        description = (EditText) findViewById(R.id.etTaskDescription);
        reminder = (TextView) findViewById(R.id.tvReminderTime);
        dueDate = (TextView) findViewById(R.id.tvTaskDueDate);

        title.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        description.setTypeface(SharedValues.font);
        dueDate.setTypeface(SharedValues.fontBold);
        reminder.setTypeface(SharedValues.fontBold);

        findViewById(R.id.llReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // target must be set before pickDate, because the callbacks read it to choose
                // which calendar to change.
                target = SELECT_REMINDER;
                pickDate();
            }
        });

        findViewById(R.id.llDueDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = SELECT_DUE_DATE;
                pickDate();
            }
        });

        // changeTheme runs after this and overrides the toolbar color, so a new task shows the
        // month's colors.
        priorityChanged();

        changeTheme(Utils.getToday().getMonth()-1);
    }

    private void deleteTask()
    {
        SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(getString(R.string.prompt_delete_task), this);
        simpleDialogFragment.show(getSupportFragmentManager(),"DeleteDialogFragment");
    }

    /**
     * The save and delete prompts answer here, so a prompt that the system recreated (after a
     * rotation) still reaches this screen; the tag tells the two apart.
     */
    @Override
    public void onDialogPositiveListener(DialogFragment dialog) {
        if ("DeleteDialogFragment".equals(dialog.getTag())) {
            task.delete();
            MiscUtil.removeAlarm(CreateTaskActivity.this,task);
            Toast.makeText(CreateTaskActivity.this, "Task Deleted!", Toast.LENGTH_SHORT).show();
            CreateTaskActivity.super.onBackPressed();
        }
        else
            saveTask();
    }

    @Override
    public void onDialogNegativeListener(DialogFragment dialog) {
        if ("DeleteDialogFragment".equals(dialog.getTag()))
            dialog.dismiss();
        else {
            Toast.makeText(CreateTaskActivity.this, "Discarded!", Toast.LENGTH_SHORT).show();
            // Qualified so it reaches the base class; a plain onBackPressed() here would
            // reopen this prompt.
            CreateTaskActivity.super.onBackPressed();
        }
    }
    private void pickDate()
    {
        // Defaults to now. The due row opens at dueTime; the reminder row opens at the stored
        // reminder when there is one, and resets reminderTime to it.
        long date = new Date().getTime();
        if (target == SELECT_DUE_DATE)
            date = dueTime.getTimeInMillis();
        else if(target == SELECT_REMINDER) {
            if (task.getReminder() > 0) {
                reminderTime.setTime(new Date(task.getReminder()));
            date = reminderTime.getTimeInMillis();
        }
        }

        PersianDate persianDate = Utils.getPersianDate(new Date(date));
        // The 0-based month passed here is undone by the +1 in onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this, persianDate.getYear(), persianDate.getMonth()-1,
                persianDate.getDayOfMonth());

        datePickerDialog.show(getFragmentManager(),"Date Picker");

    }
    private void selectTime(long initialTime)
    {
        // Hour and minute of initialTime seed the time dialog; onDateSet passes a value that keeps the
        // previous time of day.
        PersianCalendar persianCalendar = new PersianCalendar(initialTime);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                persianCalendar.get(PersianCalendar.HOUR_OF_DAY),persianCalendar.get(PersianCalendar.MINUTE),true);

        timePickerDialog.show(getFragmentManager(),"Datepickerdialog");
    }

    private void saveTask()
    {
        String t = ((EditText)findViewById(R.id.etTaskTitle)).getText().toString().trim();
        String d = ((EditText)findViewById(R.id.etTaskDescription)).getText().toString();

        long r = 0;
        if (hasReminder)
            r = reminderTime.getTimeInMillis();

        // The due time always comes from dueTime, picked or not, so a new task left unchanged is
        // due at the moment the screen opened.
        long due = dueTime.getTimeInMillis();

        // Builds a new Task from the screen's fields and state instead of editing the loaded
        // object.
        task = new Task(t,d,due,0,r,priority,null);
        // For an edit, the loaded id is copied onto the rebuilt task, so it is saved under the
        // same id.
        if (!isNewTask)
            task.setId(taskId);

        task.save();
        MiscUtil.setAlarm(this,task);

        // The base onBackPressed closes the screen without this class's save prompt.
        super.onBackPressed();
    }

    /**
     * 1, 2 and 3 each select their own toolbar color; every other value, including 0, uses the
     * primary color.
     */
    private void priorityChanged()
    {
        if (priority == 1) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.priority1));
        }
        else if (priority == 2) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.priority2));
        }
        else if (priority == 3) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.priority3));
        }
        else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.primary_color));
        }
    }

    @Override
    public void onBackPressed() {
        //check if no task here discard
        if (title.getText().toString().trim().isEmpty() && description.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Empty Task Discarded..", Toast.LENGTH_SHORT).show();
            super.onBackPressed();
        }
        else
        {

            // Yes runs saveTask, which closes the screen itself; no closes without saving.
            SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(getString(R.string.prompt_save_task), this);
            simpleDialogFragment.show(getSupportFragmentManager(),"SimpleDialogFragment");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_create_task,menu);
        // A new task has nothing stored to delete, so the item is hidden.
        if (isNewTask)
            menu.findItem(R.id.menu_delete_task).setVisible(false);

        // Menu text takes the status bar color of the current theme.
        changeMenuFont(menu,DalvevelCalendar.getInstance().statusbarColors[Utils.getCurrentThemeIndex()]);

        return true;
    }

    /**
     * Wraps the whole title in a span that sets the bold sans typeface and the given color.
     */
    private void applyFontToMenuItem(MenuItem mi,int text_color) {
        Typeface font = DalvevelCalendar.getInstance().getSansBold();
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font,text_color), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Styles every item plus the items of any submenu, one level deep.
     */
    private void changeMenuFont(Menu menu, int statusbarColor)
    {
        for (int i = 0; i < menu.size(); i++)
        {


            //for aapplying a font to subMenu ...
            MenuItem mi = menu.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem,statusbarColor);
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(mi,statusbarColor);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes through onBackPressed, so it gets the same save-or-discard prompt.
        if (id == android.R.id.home)
            onBackPressed();
        else if (id == R.id.menu_save_task)
            saveTask();
        else if (id == R.id.menu_delete_task)
            deleteTask();

        else if (id == R.id.menu_priority_task)
        {

            // Steps 0, 1, 2, 3 and back to 0; at 3 the increment gives 4, which is reset.
            priority++;
            if (priority > 3)
                priority = 0;
            priorityChanged();
        }
        else
            return super.onOptionsItemSelected(item);

        return true;

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        PersianDate pd = new PersianDate(year, monthOfYear+1, dayOfMonth);
        CivilDate cd = DateConverter.persianToCivil(pd);

        if( target == SELECT_REMINDER)
        {
            // Keeps the old hour and minute before swapping in the converted date, then writes
            // them back; a reminder at 14:30 moved to another day stays at 14:30:00, and the time
            // picker opens there.
            int hour = reminderTime.get(Calendar.HOUR_OF_DAY);
            int minute = reminderTime.get(Calendar.MINUTE);

            reminderTime = cd.getCalendar();
            reminderTime.set(Calendar.HOUR_OF_DAY,hour);
            reminderTime.set(Calendar.MINUTE,minute);
            reminderTime.set(Calendar.SECOND,0);

            long date = reminderTime.getTimeInMillis();
            selectTime(date);
        }
        else if(target == SELECT_DUE_DATE)
        {
            // Same as the reminder branch, applied to dueTime.
            int hour = dueTime.get(Calendar.HOUR_OF_DAY);
            int minute = dueTime.get(Calendar.MINUTE);

            dueTime = cd.getCalendar();
            dueTime.set(Calendar.HOUR_OF_DAY,hour);
            dueTime.set(Calendar.MINUTE,minute);
            dueTime.set(Calendar.SECOND,0);

            long date = dueTime.getTimeInMillis();
            selectTime(date);
        }


    }


    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // target decides which calendar gets the chosen time; each branch sets its own flag,
        // zeroes the seconds and relabels its row with a prefix.
        if (target == SELECT_DUE_DATE)
        {

            hasDueTime = true;
            dueTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
            dueTime.set(Calendar.MINUTE,minute);
            dueTime.set(Calendar.SECOND,0);
            dueDate.setText("موعد :" + Utils.getPersianDateTime(dueTime.getTime()));

        }
        else if (target == SELECT_REMINDER)
        {
            hasReminder = true;
            reminderTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
            reminderTime.set(Calendar.MINUTE,minute);
            reminderTime.set(Calendar.SECOND,0);
            reminder.setText("یادآور: " + Utils.getPersianDateTime(reminderTime.getTime()));
        }
        else if (target == SELECT_DUE_DATE)
        {

        }
    }

    /**
     * The month maps to a theme index that selects toolbar, title, body and status bar colors.
     */
    public void changeTheme(int month)
    {
        int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);

        toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
        toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);
        this.findViewById(R.id.taskBody).setBackgroundColor
                (DalvevelCalendar.backgoundColors[themeIndexOfMonth]);

        MiscUtil.setStatusBarColor(this, DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
        // menu is still null when initUI calls this; onCreateOptionsMenu styles it later.
        if (menu != null)
            changeMenuFont(menu,DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);

    }



}
