/*
 * Lists saved notes, either every note or only those whose edit time falls on one chosen day, and
 * lets the user delete a note from a bottom sheet. The `getInstance` factories put the day (as
 * epoch milliseconds) and the all-notes flag into the arguments, and `onCreate` reads them back.
 * `onResume` shows the FAB and reloads the list, so notes added in `CreateNoteActivity` appear
 * when the user returns. A long press resolves the note id from the adapter and opens the delete
 * option, which reloads the list after deleting.
 */
package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.CreateNoteActivity;
import com.dalvevel.tejarat.cal.calendardemo.FabClickListener;
import com.dalvevel.tejarat.cal.calendardemo.HomeActivity;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.adapter.NotesArrayAdapter;
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.util.ActivityAnimator;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.rey.material.app.BottomSheetDialog;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.ZipperEffect;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotesFragment extends Fragment implements FabClickListener {
    public enum DATE_TYPE {
        TODAY, ALL
    }

    private OnFragmentInteractionListener mListener;
    private long date;
    private Calendar calendar;
    private View rootView;
    private JazzyListView notesList;
    /**
     * When true, every note is listed and the day in `calendar` is ignored.
     */
    private boolean all = false;

    public static NotesFragment getInstance(Calendar calendar) {
        // Without a type, no "all" argument is stored, so `onCreate` falls back to false and only
        // the chosen day's notes are shown.
        NotesFragment fragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putLong("date", calendar.getTime().getTime());
        fragment.setArguments(args);
        return fragment;
    }

    public static NotesFragment getInstance(Calendar calendar, DATE_TYPE type) {
        NotesFragment fragment = new NotesFragment();
        Bundle args = new Bundle();
        args.putLong("date", calendar.getTime().getTime());
        args.putBoolean("all", (type == DATE_TYPE.ALL));

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFabClicked() {
        Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
        startActivity(intent);
        ActivityAnimator anim = new ActivityAnimator();
        anim.flipVerticalAnimation(getActivity());
    }

    public NotesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            date = getArguments().getLong("date");
            all = getArguments().getBoolean("all", false);
            calendar = Calendar.getInstance();
            calendar.setTime(new Date(date));
        } else {
            // With no arguments, the list falls back to notes edited today.
            calendar = Calendar.getInstance();
        }

        // Only the all-notes mode changes the toolbar title; this requires the host to be
        // `HomeActivity`.
        if (all) {
            ((TextView) ((HomeActivity)getActivity()).getToolbar().findViewById(R.id.title)).setText("\u06cc\u0627\u062f\u062f\u0627\u0634\u062a\u0647\u0627");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        notesList = (JazzyListView) rootView.findViewById(R.id.listNotes);
        // Attaches the zipper animation effect to the notes list.
        notesList.setTransitionEffect(new ZipperEffect());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).showFab(true);
        loadNotes();
    }

    private void loadNotes() {
        List<Note> notes;
        if (all) {
            notes = Note.listAll(Note.class);
        } else {
            long from, to;
            Calendar cal = Calendar.getInstance();
            // The day is [from, to): midnight of the chosen day up to the next one.
            cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
            from = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_YEAR, 1);
            to = cal.getTimeInMillis();
            // `gt(from - 1)` with `lt(to)` selects edit times from `from` inclusive to `to`
            // exclusive, so a note edited exactly at midnight counts for the new day.
            notes = Select.from(Note.class)
                    .where(Condition.prop("edit_date").gt(from - 1),
                            Condition.prop("edit_date").lt(to)).list();
        }
        notesList.setAdapter(new NotesArrayAdapter(getContext(), R.layout.card_note, notes));
        notesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is read from the current adapter at the pressed position, so its id
                // matches the list as last loaded.
                long id = ((Note) notesList.getAdapter().getItem(position)).getId();
                noteOptions(id);
                return true;
            }
        });
    }

    private void noteOptions(final long id) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_note_options, null);
        // Deletes the note from the database and reloads the list on screen.
        view.findViewById(R.id.buttonDelNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is looked up again by id from the database before it is deleted, rather
                // than taken from the list.
                Note note = Note.findById(Note.class, id);
                note.delete();
                loadNotes();
            }
        });
        new BottomSheetDialog(getActivity())
                .applyStyle(R.style.AlertDialog_AppCompat_Light)
                .contentView(view)
                .heightParam(ViewGroup.LayoutParams.WRAP_CONTENT)
                .inDuration(500)
                .cancelable(true).show();

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener on detach, so `onButtonPressed` does nothing afterwards.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
