/*
 * Renders Event items as card_event rows for a list. getView fills in the title, a shortened
 * description, the priority colour, the start-to-finish range and the reminder. Saved events,
 * those with a positive id, open CreateEventActivity when tapped. Row ids come from mIdMap, which
 * the constructor builds once from each event's index, and hasStableIds reports those ids as
 * stable.
 */
package com.dalvevel.tejarat.cal.calendardemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.CreateEventActivity;
import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventsArrayAdapter extends ArrayAdapter<Event> {

    final int INVALID_ID = -1;
    /**
     * Maps each event to its index in the list passed to the constructor. It is filled only there
     * and does not change when the adapter's contents change later.
     */
    HashMap<Event, Integer> mIdMap = new HashMap<Event, Integer>();
    LayoutInflater lInflater;
    Context ctx;

    public EventsArrayAdapter(Context context, int textViewResourceId,
                              List<Event> events) {
        super(context, textViewResourceId, events);
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;
        for (int i = 0; i < events.size(); ++i) {
            mIdMap.put(events.get(i), i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses a recycled row when the list supplies one and inflates card_event only when none
        // is available.
        if (view == null) {
            view = lInflater.inflate(R.layout.card_event, parent, false);
        }

        final Event event = getItem(position);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText(event.getTitle());
        // A non-null, positive id marks an event that is already stored. Any other event is drawn
        // in red, and the click handler below ignores it.
        if (event.getId() != null && event.getId() > 0) {
            tv.setTextColor(Color.BLACK);
        }else  {
            tv.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(event.getDescription())) {
            // Descriptions longer than 30 characters are shortened. A 45-character text becomes
            // its first 29 characters plus "...", 32 characters in all. Text of 30 characters or
            // fewer is shown whole, and a null or empty description clears the text.
            if (event.getDescription().length() > 30) {
                tvDesc.setText(event.getDescription().substring(0, 29) + "...");
            } else {
                tvDesc.setText(event.getDescription());
            }
        } else {
            tvDesc.setText("");
        }
        tv.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        // Hides an empty title so the card does not show a blank line in its place.
        if (tv.getText().toString().isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        setPriority(view.findViewById(R.id.llPriority), event.getPriority());

        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        // Start and finish dates are epoch milliseconds. Each is formatted with the digit set from
        // preferredDigits, and the two are joined by the Persian word for "to".
        tvDate.setText(Utils.getFriendlyDateTimeToString(new Date(event.getStartDate()), Utils.getInstance().preferredDigits(getContext())) + " تا " + Utils.getFriendlyDateTimeToString(new Date(event.getFinishDate()), Utils.getInstance().preferredDigits(getContext())));
        // A reminder value of 0 means no reminder and hides the whole llAlarm row. Any other value
        // is treated as epoch milliseconds and shown as a Persian date-time in the sans font.
        if (event.getReminder() != 0) {
            view.findViewById(R.id.llAlarm).setVisibility(View.VISIBLE);
            TextView alarm = (TextView) view.findViewById(R.id.tv_alarm);
            Date dd = new Date(event.getReminder());
            com.dalvevel.tejarat.cal.calendardemo.util.TextUtils.setText(alarm, Utils.getPersianDateTime(dd), DalvevelCalendar.getInstance().getSans());
        } else {
            view.findViewById(R.id.llAlarm).setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same check as the title colour: only stored events open the editor, and they
                // pass their id under the "EventId" extra.
                if (event.getId() != null && event.getId() > 0) {
                    Intent i = new Intent(getContext(), CreateEventActivity.class);
                    i.putExtra("EventId", event.getId());
                    getContext().startActivity(i);
                }
            }
        });
        return view;
    }

    /**
     * Priorities 1, 2 and 3 pick the priority1 to priority3 colours. Any other value sets colour
     * 0, which is fully transparent, so for example priority 0 shows no colour band.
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

    /**
     * Returns the index the item had when the adapter was built. Positions outside 0 to
     * mIdMap.size() - 1 give -1, so with 5 events position 5 returns -1.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        Event item = getItem(position);
        return mIdMap.get(item);
    }

    /**
     * Stable ids let the list keep track of rows by id across data-set changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

}
