/*
 * Renders Note items as card_note rows. getView sets the title, the full description, the priority
 * colour, the edit date as a Persian date, and an optional reminder. Every row opens
 * CreateNoteActivity for its note when tapped. Row ids come from mIdMap, built once in the
 * constructor from list indexes, and hasStableIds reports them as stable.
 */
package com.dalvevel.tejarat.cal.calendardemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.CreateNoteActivity;
import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.model.DateTime;
import com.dalvevel.tejarat.cal.calendardemo.model.Note;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotesArrayAdapter extends ArrayAdapter<Note> {

    final int INVALID_ID = -1;
    /**
     * Maps each note to its index in the constructor's list. It is filled only in the constructor.
     */
    HashMap<Note, Integer> mIdMap = new HashMap<Note, Integer>();
    LayoutInflater lInflater;
    Context ctx;

    public NotesArrayAdapter(Context context, int textViewResourceId,
                             List<Note> notes) {
        super(context, textViewResourceId, notes);
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;
        for (int i = 0; i < notes.size(); ++i) {
            mIdMap.put(notes.get(i), i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates card_note only when the list has no recycled row to reuse.
        if (view == null) {
            view = lInflater.inflate(R.layout.card_note, parent, false);
        }

        final Note note = getItem(position);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText(note.getTitle());
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        // Unlike the event cards, the description is set without shortening, including when it is
        // empty.
        tvDesc.setText(note.getDescription());
        tv.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        // Hides the title view when the title text is empty.
        if (tv.getText().toString().isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        setPriority(view.findViewById(R.id.llPriority), note.getPriority());

        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        // The edit time in epoch milliseconds is converted to a Persian calendar date and printed
        // with the user's preferred digit set, without a time of day.
        PersianDate pd = Utils.getPersianDate(new Date(note.getEditDate()));
        char[] digits = Utils.getInstance().preferredDigits(getContext());
        tvDate.setText(Utils.getInstance().dateToString(pd, digits));
        // A reminder of 0 means none and hides llAlarm.
        if (note.getReminder() != 0) {
            view.findViewById(R.id.llAlarm).setVisibility(View.VISIBLE);
            TextView alarm = (TextView) view.findViewById(R.id.tv_alarm);
            Date dd = new Date(note.getReminder());
            pd = Utils.getPersianDate(new Date(note.getReminder()));
            // Builds the reminder display from two sources: year, month and day come from the
            // Persian date, while hour and minute come from the Date in the device's local time
            // zone, and seconds are fixed at 0. A reminder at 14:05 local time shows the Persian
            // date together with 14:05.
            DateTime dt = new DateTime(pd.getYear(), pd.getMonth(), pd.getDayOfMonth(), dd.getHours(), dd.getMinutes(), 0);
            TextUtils.setText(alarm, dt.toStringWithTime(), DalvevelCalendar.getInstance().getSans());
        } else {
            view.findViewById(R.id.llAlarm).setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every note opens the editor with no id check; the id is passed under the
                // "NoteId" extra.
                Intent i = new Intent(getContext(), CreateNoteActivity.class);
                i.putExtra("NoteId", note.getId());
                getContext().startActivity(i);

            }
        });
        return view;
    }

    /**
     * Priorities 1 to 3 map to the priority1 to priority3 colours, and any other value gives
     * transparent colour 0.
     */
    private void setPriority(View body, int priority) {
        if (priority == 1) {
            body.setBackgroundColor(getContext().getResources().getColor(R.color.priority1));
        } else if (priority == 2) {
            body.setBackgroundColor(getContext().getResources().getColor(R.color.priority2));
        } else if (priority == 3) {
            body.setBackgroundColor(getContext().getResources().getColor(R.color.priority3));
        }else{
            body.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        Note item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
