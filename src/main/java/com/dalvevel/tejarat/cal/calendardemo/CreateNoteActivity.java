/*
 * Lets the user write a new note or edit a stored one, with an optional reminder time and a
 * priority from 0 to 3. onCreate reads the "NoteId" extra: -1 gives a fresh Note, and any other
 * value loads that note. initUI builds the views before initValues fills them. Choosing a reminder
 * chains two dialogs: pickDate opens a Persian date picker, onDateSet converts the chosen day to a
 * civil date and opens the time picker, and onTimeSet sets the hour and minute. Leaving asks
 * whether to save unless both text fields are blank; saving writes the note, sets its alarm and
 * closes the screen.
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
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.util.CustomTypefaceSpan;
import com.dalvevel.tejarat.cal.calendardemo.util.MiscUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements both picker callbacks itself, so the dialogs opened in pickDate and selectTime report
 * back to onDateSet and onTimeSet.
 */
public class CreateNoteActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        SimpleDialogFragment.SimpleDialogListener
{
    private Toolbar toolbar;
    private Note note;
    /**
     * Cycled 0 to 3 by the priority menu item; 1 to 3 each pick a toolbar color, and any other
     * value uses the primary color.
     */
    int priority = 0;
    private EditText title;
    private EditText description;
    private LinearLayout body;
    private TextView reminder;
    /**
     * True only when no "NoteId" extra was given; it hides the delete item and decides whether
     * saveNote keeps the loaded id.
     */
    private boolean isNewNote = false;
    private long noteId;
    /**
     * Working reminder moment, starting at the time the screen opened; the pickers edit it in
     * place, but it is saved only once hasReminder is set.
     */
    private Calendar noteReminderTime;
    /**
     * Set when a stored reminder is loaded or a time is picked; while it is false, saveNote stores
     * 0, which initValues reads back as no reminder.
     */
    private boolean hasReminder = false;
    private Button timePicker;

    /**
     * Held so changeTheme can restyle the menu later; it is still null while initUI runs from
     * onCreate, because the options menu is built afterwards.
     */
    private Menu menu;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noteReminderTime = Calendar.getInstance();
        // -1 is the default when the caller passes no id, and it marks a new note.
        noteId = getIntent().getLongExtra("NoteId",-1);

        if (noteId == -1)
        {
            isNewNote = true;
            note = new Note();
        }
        else
        {
            note = Note.findById(Note.class, noteId);
        }



        // initUI must run before initValues, which writes into the views that initUI looks up.
        initUI();

        if (!isNewNote)
            initValues();
    }

    private void initValues()
    {
        title.setText(note.getTitle());
        description.setText(note.getDescription());

        // Reminders are stored as milliseconds, with 0 meaning none, so only a positive value
        // turns the reminder on.
        if (note.getReminder() > 0) {
            hasReminder = true;
            noteReminderTime = Calendar.getInstance();
            noteReminderTime.setTimeInMillis(note.getReminder());
            reminder.setText(Utils.getPersianDateTime(noteReminderTime.getTime()));
        }
        // Applied after initUI's changeTheme, so the stored priority color replaces the month
        // color on the toolbar.
        priority = note.getPriority();
        priorityChanged();
    }

    private void initUI()
    {
        setContentView(R.layout.activity_create_note);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        ((TextView)toolbar.findViewById(R.id.title)).setTypeface(DalvevelCalendar.getInstance().getSansBold());
        setSupportActionBar(toolbar);


        setTitle("");
        ((TextView)toolbar.findViewById(R.id.title)).setText(R.string.new_note);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        body = (LinearLayout) findViewById(R.id.noteBody);
        title = (EditText) findViewById(R.id.etNoteTitle);
        description = (EditText) findViewById(R.id.etNoteDescription);
        reminder = (TextView) findViewById(R.id.tvReminderTime);

        title.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        description.setTypeface(SharedValues.font);
        reminder.setTypeface(SharedValues.fontBold);

        findViewById(R.id.llReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });

        // Both this call and changeTheme set the toolbar background; the theme call comes last and
        // wins, so a new note shows the month's colors.
        priorityChanged();

        // getMonth() is treated as 1-based, so subtracting 1 gives a 0-based index; month 1
        // becomes 0.
        changeTheme(Utils.getToday().getMonth()-1);
    }

    private void pickDate()
    {
        // Seeds the picker from the current reminder, which is the opening time when none is set.
        long date = noteReminderTime.getTimeInMillis();

        PersianDate persianDate = Utils.getPersianDate(new Date(date));
        // The picker takes a 0-based month, hence the -1; onDateSet adds it back.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this, persianDate.getYear(), persianDate.getMonth()-1,
                persianDate.getDayOfMonth());

        datePickerDialog.show(getFragmentManager(),"Date Picker");

    }
    private void selectTime(long initialTime)
    {
        // Hour and minute are read from initialTime through PersianCalendar, so the time dialog opens at
        // that time of day.
        PersianCalendar persianCalendar = new PersianCalendar(initialTime);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                persianCalendar.get(PersianCalendar.HOUR_OF_DAY),persianCalendar.get(PersianCalendar.MINUTE),true);

        timePickerDialog.show(getFragmentManager(),"Datepickerdialog");
    }

    private void saveNote()
    {
        String t = ((EditText)findViewById(R.id.etNoteTitle)).getText().toString().trim();
        String d = ((EditText)findViewById(R.id.etNoteDescription)).getText().toString();

        long r = 0;
        if (hasReminder)
            r = noteReminderTime.getTimeInMillis();

        // Builds a new Note from the fields and this screen's state, stamped with the current
        // time, instead of editing the loaded object.
        note = new Note(t,d,new Date().getTime(),r,priority,null);
        // For an edit, the loaded id is copied onto the rebuilt note, so it is saved under the
        // same id as before.
        if (!isNewNote)
            note.setId(noteId);

        note.save();
        MiscUtil.setAlarm(this,note);

        // Calls the base onBackPressed directly, so the screen closes without passing through this
        // class's save prompt.
        super.onBackPressed();
    }

    /**
     * Maps priority to a toolbar color; 1, 2 and 3 have their own colors, and every other value,
     * including 0, falls back to the primary color.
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
        //check if no note here discard



        if (title.getText().toString().trim().isEmpty() && description.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Empty Note Discarded..", Toast.LENGTH_SHORT).show();
            super.onBackPressed();
        }
        else
        {
            // Otherwise a dialog asks whether to save: yes runs saveNote, which closes the screen
            // itself, and no closes without saving.
            SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(getString(R.string.prompt_save_note), this);
            simpleDialogFragment.show(getSupportFragmentManager(),"SimpleDialogFragment");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_create_note,menu);

        // A new note has nothing stored yet, so the delete item is hidden.
        if (isNewNote)
            menu.findItem(R.id.menu_delete_note).setVisible(false);

        // Menu text takes the status bar color of the current theme.
        changeMenuFont(menu,DalvevelCalendar.getInstance().statusbarColors[Utils.getCurrentThemeIndex()]);

        return true;
    }

    /**
     * Replaces the title with a span over its whole length that sets the bold sans typeface and
     * the given color; an empty title gets a zero-length span.
     */
    private void applyFontToMenuItem(MenuItem mi,int text_color) {
        Typeface font = DalvevelCalendar.getInstance().getSansBold();
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font,text_color), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Styles every item and, for items with a submenu, each item of that submenu; only one level
     * of nesting is visited.
     */
    private void changeMenuFont(Menu menu, int statusbarColor)
    {
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem mi = menu.getItem(i);


            //for aapplying a font to subMenu ...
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

        // Home goes through onBackPressed, so the up arrow gets the same save-or-discard prompt as
        // the back key.
        if (id == android.R.id.home)
            onBackPressed();
        else if (id == R.id.menu_save_note)
            saveNote();
        else if (id == R.id.menu_delete_note)
            deleteNote();
        else if (id == R.id.menu_priority_note)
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

    private void deleteNote()
    {
        // Deletion is confirmed first: yes deletes the note, removes its alarm and closes the
        // screen, and no only dismisses the dialog.
        SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(getString(R.string.prompt_delete_note), this);
        simpleDialogFragment.show(getSupportFragmentManager(),"DeleteDialogFragment");
    }

    /**
     * The save and delete prompts answer here, so a prompt that the system recreated (after a
     * rotation) still reaches this screen; the tag tells the two apart.
     */
    @Override
    public void onDialogPositiveListener(DialogFragment dialog) {
        if ("DeleteDialogFragment".equals(dialog.getTag())) {
            note.delete();
            MiscUtil.removeAlarm(CreateNoteActivity.this,note);
            Toast.makeText(CreateNoteActivity.this, "Note Deleted!", Toast.LENGTH_SHORT).show();
            CreateNoteActivity.super.onBackPressed();
        }
        else
            saveNote();
    }

    @Override
    public void onDialogNegativeListener(DialogFragment dialog) {
        if ("DeleteDialogFragment".equals(dialog.getTag()))
            dialog.dismiss();
        else {
            Toast.makeText(CreateNoteActivity.this, "Discarded!", Toast.LENGTH_SHORT).show();
            // The qualified super call is needed here: a plain onBackPressed() would reach
            // this override again and reopen the prompt.
            CreateNoteActivity.super.onBackPressed();
        }
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based, so +1 gives the 1-based Persian month (0 becomes 1)
        // before converting to the civil calendar.
        PersianDate pd = new PersianDate(year, monthOfYear+1, dayOfMonth);
        CivilDate cd = DateConverter.persianToCivil(pd);

        long date = cd.getCalendar().getTimeInMillis();

        // noteReminderTime now holds the converted date; onTimeSet later overwrites its hour,
        // minute and second.
        noteReminderTime.setTimeInMillis(date);

        selectTime(date);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The reminder counts as chosen only now, after both dialogs, so saveNote stores it.
        hasReminder = true;
        noteReminderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        noteReminderTime.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the reminder falls on the exact minute.
        noteReminderTime.set(Calendar.SECOND, 0);
        reminder.setText("یادآور :" + Utils.getPersianDateTime(noteReminderTime.getTime()));
    }

    /**
     * The month is mapped to a theme index, which picks the toolbar, title, body and status bar
     * colors from DalvevelCalendar's arrays.
     */
    public void changeTheme(int month)
    {
        int themeIndexOfMonth = Utils.getThemeIndexOfMonth(month);

        toolbar.setBackgroundColor(DalvevelCalendar.toolbarColors[themeIndexOfMonth]);
        toolbar.setTitleTextColor(DalvevelCalendar.toolbarTextColors[themeIndexOfMonth]);
        this.findViewById(R.id.noteBody).setBackgroundColor
                (DalvevelCalendar.backgoundColors[themeIndexOfMonth]);

        MiscUtil.setStatusBarColor(this, DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
        // menu is null during the first call from initUI; onCreateOptionsMenu styles it once it
        // exists.
        if (menu != null)
            changeMenuFont(menu,DalvevelCalendar.getInstance().statusbarColors[themeIndexOfMonth]);
    }

}
