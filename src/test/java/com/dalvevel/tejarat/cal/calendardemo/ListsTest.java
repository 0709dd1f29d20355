/*
 * Robolectric tests that drive the note, task and event editor screens through their views (typing
 * into fields, picking a date, menu clicks, answering back-press prompts) and then check the
 * results in the stored records, the scheduled one-off alarms and the titles shown in the home
 * screen's lists. The static helpers open a screen with an optional id extra, answer a dialog
 * fragment found by its tag and read row titles from a list's adapter. Most steps are followed by
 * idle() so that work posted to the main looper has run before the next lookup. Tests that touch
 * device calendars first register CalendarProvider and insert calendars with chosen access levels.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.NumberPicker;

import com.android.providers.calendar.CalendarProvider;
import com.dalvevel.tejarat.cal.calendardemo.adapter.EventsArrayAdapter;
import com.dalvevel.tejarat.cal.calendardemo.adapter.NotesArrayAdapter;
import com.dalvevel.tejarat.cal.calendardemo.adapter.TasksArrayAdapter;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.CustomTypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Robolectric's application, used for the alarm service, the content resolver and string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already queued on the main looper, so fragment transactions, dialogs and
     * posted clicks have taken effect before the caller looks for them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id goes into the intent only when it is non-null, so a null id opens the screen for a
     * new record; setup() takes the activity through create, start and resume, so its views and
     * menu exist on return.
     */
    private static <T extends AppCompatActivity> T open(Class<T> screen, String idKey, Long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (id != null) intent.putExtra(idKey, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The view found by field must be an EditText, or the cast throws.
     */
    private static void type(AppCompatActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /** Taps a row that opens the Persian date picker, moves the year on by one and accepts both pickers. */
    private static void pickNextYear(AppCompatActivity a, int row) {
        // The click only schedules the picker, so idle() must run before the fragment can be
        // found.
        a.findViewById(row).performClick();
        idle();
        // The date picker is a framework android.app.DialogFragment held by getFragmentManager(),
        // not the support manager that answer() searches.
        Dialog date = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("Date Picker")).getDialog();
        // The year wheel is found by its view tag, not by an id.
        NumberPicker year = (NumberPicker) date.getWindow().getDecorView().findViewWithTag("year");
        // Moving the year on by one puts the chosen moment roughly a year ahead, which the tests
        // later read as a far-future reminder.
        year.setValue(year.getValue() + 1);
        ((AlertDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the date opens a second dialog under another tag; accepting it leaves its
        // preset value unchanged.
        Dialog time = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        ((AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the open save (or delete) prompt with OK (button1) or cancel (button2). */
    private static void answer(AppCompatActivity a, int button) {
        // Uses the tag under which the editors show their save prompt.
        answer(a, "SimpleDialogFragment", button);
    }

    private static void answer(AppCompatActivity a, String tag, int button) {
        // Idling first lets the prompt's pending transaction commit; otherwise findFragmentByTag
        // returns null and the next line throws.
        idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // By Android's convention button1 is the positive and button2 the negative dialog button.
        f.getDialog().findViewById(button).performClick();
        // Idles again so the save or discard and the finish that follow the answer have run.
        idle();
    }

    /** The titles a list shows, opened from the drawer of the main screen. */
    private static List<String> listed(int drawerItem, int list) {
        // A fresh home screen, so the list is read from storage rather than from a screen that was
        // already open.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Advances the main looper clock by one second, so that tasks the home screen posts with a
        // delay at startup have run before the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(drawerItem).performClick();
        idle();
        return titles((ListView) home.findViewById(list));
    }

    /**
     * Returns titles in adapter order and an empty list for an empty adapter.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Each row is built without a recycled view, and its text is read from tv_name.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        return titles;
    }

    private ShadowAlarmManager alarms() {
        // The shadow records every alarm the app sets, so tests can inspect times without waiting.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one-off alarms' times (the app's start also arms a repeating sync). */
    private List<Long> reminders() {
        List<Long> times = new ArrayList<>();
        // An interval of 0 marks a non-repeating alarm; repeating ones report their period.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (a.getIntervalMs() == 0) times.add(a.getTriggerAtMs());
        return times;
    }

    @Test
    public void aNoteWithAReminderIsSavedAndItsAlarmSet() {
        CreateNoteActivity screen = open(CreateNoteActivity.class, "NoteId", null);
        type(screen, R.id.etNoteTitle, "Shopping");
        type(screen, R.id.etNoteDescription, "bread, milk");
        pickNextYear(screen, R.id.llReminder);
        shadowOf(screen).clickMenuItem(R.id.menu_save_note);

        // Saving from the menu ends the editor.
        assertTrue(screen.isFinishing());
        List<Note> notes = Note.listAll(Note.class);
        assertEquals(1, notes.size());
        assertEquals("bread, milk", notes.get(0).getDescription());
        long reminder = notes.get(0).getReminder();
        // 300L keeps the product long: 300 × 24 × 3600 × 1000 = 25,920,000,000 ms overflows int. A
        // 300-day bound leaves slack below a full year.
        assertTrue(reminder > System.currentTimeMillis() + 300L * 24 * 3600 * 1000);
        // Exactly one one-off alarm exists, and it fires at the saved reminder time.
        assertEquals(Collections.singletonList(reminder), reminders());
        assertEquals(Collections.singletonList("Shopping"), listed(R.id.ivNavNotes, R.id.listNotes));
    }

    @Test
    public void aTaskIsSavedWhenTheLeavingPromptIsAnsweredYes() {
        CreateTaskActivity screen = open(CreateTaskActivity.class, "TaskId", null);
        // The surrounding spaces check that the title is trimmed before it is saved.
        type(screen, R.id.etTaskTitle, "  Call the bank ");
        screen.onBackPressed();
        // Back with a title shows the save prompt instead of finishing; OK saves.
        answer(screen, android.R.id.button1);

        assertTrue(screen.isFinishing());
        Task task = Task.listAll(Task.class).get(0);
        assertEquals("Call the bank", task.getTitle());
        // With no reminder picked the field stays 0 and, as checked next, no alarm is set.
        assertEquals(0, task.getReminder());
        // The due date defaults to about now, within 60,000 ms (one minute).
        assertTrue(Math.abs(task.getDueDate() - System.currentTimeMillis()) < 60000);
        assertTrue(reminders().isEmpty());
        assertEquals(Collections.singletonList("Call the bank"), listed(R.id.ivNavTasks, R.id.tasksList));
    }

    @Test
    public void theLeavingPromptKeepsItsTextAndAnswersAfterARotation() {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        // The controller is kept so the same activity can be recreated, which open() does not
        // allow.
        ActivityController<CreateTaskActivity> c = Robolectric.buildActivity(CreateTaskActivity.class, intent).setup();
        type(c.get(), R.id.etTaskTitle, "Call the bank");
        c.get().onBackPressed();
        idle();
        // recreate() destroys the activity and builds a new one from its saved state; the prompt
        // fragment is restored by the fragment manager.
        CreateTaskActivity screen = c.recreate().get();
        idle();
        DialogFragment prompt = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        // The restored prompt still shows the task's save question.
        assertEquals(context.getString(R.string.prompt_save_task),
                ((TextView) prompt.getDialog().findViewById(android.R.id.title)).getText().toString());
        // Answering on the new instance still saves the typed title, so the text field's state and
        // the prompt's callback both survive the rotation.
        answer(screen, android.R.id.button1);

        assertTrue(screen.isFinishing());
        assertEquals("Call the bank", Task.listAll(Task.class).get(0).getTitle());
    }

    /** The menu's text takes the theme's status bar color (plain: one color for every month). */
    @Test
    public void theMenuTakesTheColorOfTheTheme() {
        // The event screen among the three reads device calendars, so the provider must be
        // registered first.
        deviceCalendars();
        // Set once before the loop, so each screen is created under the same theme mode.
        DalvevelCalendar.themeMode = -1;
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(CreateNoteActivity.class, CreateTaskActivity.class, CreateEventActivity.class)) {
            // An empty key with a null id adds no extra, so each screen opens for a new item.
            AppCompatActivity a = open(screen, "", null);
            idle();
            // The first menu item's title is styled text, so it can carry the color span.
            Spanned title = (Spanned) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().getItem(0).getTitle();
            TextPaint paint = new TextPaint();
            // Applying the span to a blank paint exposes the color it draws with.
            title.getSpans(0, title.length(), CustomTypefaceSpan.class)[0].updateDrawState(paint);
            assertEquals(a.getWindow().getStatusBarColor(), paint.getColor());
        }
    }

    @Test
    public void theDayViewListsOnlyTheTasksDueThatDay() {
        // One day in ms: 24 × 3600 × 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        new Task("Yesterday", "", System.currentTimeMillis() - day, 0, 0, 0, null).save();
        new Task("Now", "", System.currentTimeMillis(), 0, 0, 0, null).save();
        new Task("Tomorrow", "", System.currentTimeMillis() + day, 0, 0, 0, null).save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabLayout) home.findViewById(R.id.id_tabs)).getTabAt(1).select();
        idle();
        // Tasks due a day before and a day after are filtered out.
        assertEquals(Collections.singletonList("Now"), titles((ListView) home.findViewById(R.id.tasksList)));
    }

    @Test
    public void anEventIsExportedToTheChosenDeviceCalendar() {
        deviceCalendars();
        // Calendars are inserted as Holidays (200), Work (700) and Colleague (100), which is the
        // spinner's order.
        insertCalendar("Colleague", 100);

        CreateEventActivity screen = open(CreateEventActivity.class, "EventId", null);
        android.widget.Spinner spinner = (android.widget.Spinner) screen.findViewById(R.id.spinnerSelectCalendar);
        assertEquals(3, spinner.getAdapter().getCount());
        assertTrue(!((android.widget.ArrayAdapter<?>) spinner.getAdapter()).isEnabled(0)); // read-only calendar
        assertTrue(!((android.widget.ArrayAdapter<?>) spinner.getAdapter()).isEnabled(2)); // free/busy only
        // Position 1 is Work, the only writable calendar.
        spinner.setSelection(1);
        type(screen, R.id.etEventTitle, "Meeting");
        shadowOf(screen).clickMenuItem(R.id.menu_save_event);

        Event event = Event.listAll(Event.class).get(0);
        assertEquals("Meeting", event.getTitle());
        // The finish is 86,399,999 ms after the start, one millisecond short of a full day.
        assertEquals(event.getStartDate() + 86399999, event.getFinishDate());
        // Reads the exported row back from the provider by its title.
        try (Cursor c = context.getContentResolver().query(CalendarProvider.EVENTS_URI,
                new String[]{"_id", "calendar_id"}, "title = ?", new String[]{"Meeting"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The stored uri is the events uri followed by the provider's row id.
            assertEquals(event.getUri(), CalendarProvider.EVENTS_URI + "/" + c.getString(0));
            // "2" is the id of Work, the second calendar inserted, when the provider numbers rows
            // 1, 2, 3 in insertion order.
            assertEquals("2", c.getString(1));
        }
        assertEquals(Collections.singletonList("Meeting"), listed(R.id.ivNavEvents, R.id.eventsList));
        CreateEventActivity edit = open(CreateEventActivity.class, "EventId", event.getId());
        // Reopening the saved event selects the calendar it was exported to.
        assertEquals(1, ((android.widget.Spinner) edit.findViewById(R.id.spinnerSelectCalendar)).getSelectedItemPosition());
    }

    @Test
    public void anEventIsSavedWhenTheDeviceHasNoCalendars() {
        // The provider is registered but holds no calendars.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        CreateEventActivity screen = open(CreateEventActivity.class, "EventId", null);
        type(screen, R.id.etEventTitle, "Meeting");
        shadowOf(screen).clickMenuItem(R.id.menu_save_event);
        Event event = Event.listAll(Event.class).get(0);
        assertEquals("Meeting", event.getTitle());
        // A null uri means the event was stored locally without being exported.
        assertNull(event.getUri());
    }

    @Test
    public void aRecycledRowShowsTheTitleDescriptionAndReminderOfItsNewItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        // One fixed timestamp for every date field, so the rows do not depend on the clock.
        long at = 1800000000000L;
        ArrayAdapter<?>[] adapters = {
                new EventsArrayAdapter(host, R.layout.card_event, Arrays.asList(
                        new Event("", "Talk", at, at, 0, 0, false, 0, null), new Event("Meeting", "", at, at, 0, at, false, 0, null))),
                new NotesArrayAdapter(host, R.layout.card_note, Arrays.asList(
                        new Note("", "bread", at, 0, 0, null), new Note("Shopping", "", at, at, 0, null))),
                new TasksArrayAdapter(host, R.layout.card_task, Arrays.asList(
                        new Task("Pay", "", at, 0, 0, 0, null), new Task("Call", "", at, 0, at, 0, null)))};
        for (ArrayAdapter<?> adapter : adapters) {
            // The view built for item 0 is passed back as convertView for item 1, so each check
            // finds what the adapter resets or sets again on a reused row.
            View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_name).getVisibility());
            // The description must be cleared, not left over from item 0.
            assertEquals("", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.llAlarm).getVisibility());
        }
    }

    @Test
    public void tappingANoteInTheListEditsTheSameRecord() {
        // The record starts with priority 2 and an edit time of 1000 ms, which the edit must keep
        // and move forward.
        Note note = new Note("Old", "text", 1000L, 0, 2, null);
        note.save();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new NotesArrayAdapter(host, R.layout.card_note, Note.listAll(Note.class))
                .getView(0, null, new FrameLayout(host));
        assertEquals("Old", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // The row's click starts the editor; the shadow records the intent instead of launching
        // it.
        Intent edit = shadowOf(host).getNextStartedActivity();
        CreateNoteActivity screen = Robolectric.buildActivity(CreateNoteActivity.class, edit).setup().get();
        assertEquals("Old", ((EditText) screen.findViewById(R.id.etNoteTitle)).getText().toString());
        type(screen, R.id.etNoteTitle, "New");
        shadowOf(screen).clickMenuItem(R.id.menu_save_note);

        List<Note> notes = Note.listAll(Note.class);
        assertEquals(1, notes.size());
        // The same id and a single row show that the save updated the record rather than inserting
        // a copy.
        assertEquals(note.getId(), notes.get(0).getId());
        assertEquals("New", notes.get(0).getTitle());
        assertEquals(2, notes.get(0).getPriority());
        assertTrue(notes.get(0).getEditDate() > 1000L);
    }

    @Test
    public void deletingATaskRemovesItAndItsAlarm() {
        CreateTaskActivity screen = open(CreateTaskActivity.class, "TaskId", null);
        type(screen, R.id.etTaskTitle, "Pay");
        pickNextYear(screen, R.id.llReminder);
        shadowOf(screen).clickMenuItem(R.id.menu_save_task);
        long id = Task.listAll(Task.class).get(0).getId();
        assertEquals(1, reminders().size());

        // Reopening with the saved id puts the editor in edit mode, where the delete item is
        // offered.
        screen = open(CreateTaskActivity.class, "TaskId", id);
        shadowOf(screen).clickMenuItem(R.id.menu_delete_task);
        // The delete prompt uses its own tag, so the two-argument answer() overload cannot be
        // used.
        answer(screen, "DeleteDialogFragment", android.R.id.button1);

        assertTrue(screen.isFinishing());
        assertNull(Task.findById(Task.class, id));
        // Deleting the task also cancels its one-off alarm.
        assertTrue(reminders().isEmpty());
    }

    @Test
    public void aNoteDeletedFromTheDayViewLeavesItsList() {
        new Note("Old", "text", System.currentTimeMillis(), 0, 0, null).save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TabLayout) home.findViewById(R.id.id_tabs)).getTabAt(2).select();
        idle();
        ListView list = (ListView) home.findViewById(R.id.listNotes);
        assertEquals(Collections.singletonList("Old"), titles(list));
        // The listener is called directly; a null view is enough to reach the row at position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The long-click shows a plain dialog, not a fragment, so it is found through
        // ShadowDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelNote).performClick();
        // Null selection arguments count every stored note.
        assertEquals(0, Note.count(Note.class, null, null));
        // The open list's adapter drops the row without reloading the screen.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void leavingWithoutTitleAndDescriptionDiscards() {
        deviceCalendars();
        CreateEventActivity event = open(CreateEventActivity.class, "EventId", null);
        // A description of only spaces counts as empty, so the event is discarded without a
        // prompt.
        type(event, R.id.etEventDescription, "   ");
        event.onBackPressed();
        assertTrue(event.isFinishing());
        assertEquals("Empty Event Discarded..", ShadowToast.getTextOfLatestToast());

        CreateNoteActivity note = open(CreateNoteActivity.class, "NoteId", null);
        // With nothing typed, back discards the note at once.
        note.onBackPressed();
        assertEquals("Empty Note Discarded..", ShadowToast.getTextOfLatestToast());

        // with a title the prompt asks first; cancel discards too
        CreateTaskActivity task = open(CreateTaskActivity.class, "TaskId", null);
        type(task, R.id.etTaskTitle, "Draft");
        task.onBackPressed();
        // button2 is cancel; it finishes the screen without saving.
        answer(task, android.R.id.button2);
        assertTrue(task.isFinishing());
        assertEquals("Discarded!", ShadowToast.getTextOfLatestToast());

        // None of the three screens stored anything.
        assertEquals(0, Event.count(Event.class, null, null) + Note.count(Note.class, null, null) + Task.count(Task.class, null, null));
    }

    /** The device's calendar provider (a stand-in) with a read-only and a writable calendar. */
    private void deviceCalendars() {
        // Registering under the provider's authority routes the content resolver's calls to it.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        insertCalendar("Holidays", 200);
        insertCalendar("Work", 700);
    }

    /**
     * The access level decides whether the event screen offers the calendar: 100 and 200 show up
     * disabled, 700 enabled.
     */
    private void insertCalendar(String name, int accessLevel) {
        ContentValues v = new ContentValues();
        // The column names follow CalendarContract's calendars table.
        v.put("calendar_displayName", name);
        v.put("account_name", "me");
        v.put("calendar_access_level", accessLevel);
        context.getContentResolver().insert(CalendarProvider.CALENDARS_URI, v);
    }
}
