/*
 * Loads Event rows through Sugar ORM queries and shows them as cards in a list, either the events
 * overlapping one day or every event. A factory method packs the day as epoch milliseconds and an
 * optional all flag into the arguments; onCreate turns them back into a Calendar, and each
 * onResume reruns the query and sets a fresh adapter. The floating button opens the event-creation
 * screen.
 */
package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.CreateEventActivity;
import com.dalvevel.tejarat.cal.calendardemo.FabClickListener;
import com.dalvevel.tejarat.cal.calendardemo.HomeActivity;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.adapter.EventsArrayAdapter;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.util.ActivityAnimator;
import com.orm.StringUtil;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists the events of one day, or all events.
 */
public class EventsFragment extends Fragment implements FabClickListener {


    /**
     * Passed to getInstance; only ALL has an effect, stored as the all argument set to true.
     */
    public static enum DATE_TYPE {
        TODAY,
        ALL
    }

    /**
     * Epoch milliseconds from the arguments; calendar holds the same instant, or the current time
     * when there are no arguments.
     */
    private long date;
    private Calendar calendar;
    private boolean all = false;
    private View rootView;

    private ListView eventsList;


    private OnFragmentInteractionListener mListener;

    public EventsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a fragment showing the events of the given day.
     *
     * @param calendar the day to show.
     * @return A new instance of fragment EventsFragment.
     */
    public static EventsFragment getInstance(Calendar calendar) {
        // This variant stores no all flag, so onCreate reads false and lists a single day.
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putLong("date", calendar.getTime().getTime());
        fragment.setArguments(args);
        return fragment;
    }

    public static EventsFragment getInstance(Calendar calendar, DATE_TYPE type) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putLong("date", calendar.getTime().getTime());
        args.putBoolean("all", type == DATE_TYPE.ALL);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            date = getArguments().getLong("date");
            // A missing key defaults to false, the single-day mode.
            all = getArguments().getBoolean("all", false);
            calendar = Calendar.getInstance();
            calendar.setTime(new Date(date));


        } else {
            calendar = Calendar.getInstance();
        }

        // In all mode the toolbar title gets fixed text; this needs a HomeActivity host whose
        // toolbar has R.id.title.
        if (all)
            ((TextView) ((HomeActivity) getActivity()).getToolbar().findViewById(R.id.title)).setText("رویدادها");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_events, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).showFab(true);
        // Querying on every resume lets an event created from the screen opened by onFabClicked
        // appear on return.
        loadEvents();
    }

    /**
     * Needs rootView, so it only works after onCreateView; each call builds a new adapter.
     */
    public void loadEvents() {
        List<Event> events;
        if (all) {
            Calendar cFrom = Calendar.getInstance();
            cFrom.add(Calendar.MONTH, -6);
            long from = cFrom.getTimeInMillis();
            cFrom.add(Calendar.MONTH, 12);
            long to = cFrom.getTimeInMillis();

            // Every event, newest start date first, with no date filter.
            events = Select.from(Event.class).orderBy("start_date desc").list();
        } else {
            Calendar cFrom = Calendar.getInstance();
            // A fresh Calendar set to midnight at the start of the selected day; this call leaves
            // milliseconds at the current value, so the next line zeroes them.
            cFrom.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            cFrom.set(Calendar.MILLISECOND, 0);
            long from = cFrom.getTimeInMillis();
            // The next midnight.
            cFrom.add(Calendar.DAY_OF_YEAR, 1);
            // Midnight of the next day; subtracting 1 below gives the day's last millisecond, from
            // plus 86,399,999 on a 24-hour day.
            long to = cFrom.getTimeInMillis();
            Calendar cTo = Calendar.getInstance();
            to -= 1;
            cTo.setTimeInMillis(to);

            // events overlapping the selected day
            List<Event> dbEvents = Select.from(Event.class)
                    .where(Condition.prop(StringUtil.toSQLName("startDate")).lt((to)),Condition.prop(StringUtil.toSQLName("finishDate")).gt((from)))
                    .orderBy(StringUtil.toSQLName("startDate") + " desc").list();

            // The query keeps an event when it starts before the day's last millisecond and
            // finishes after its first, so one finishing exactly at from is left out; toSQLName
            // turns the field names into column names.
            events = new ArrayList<>(dbEvents);
        }
        eventsList = (ListView) rootView.findViewById(R.id.eventsList);
        // Each event is drawn with the card_event layout.
        eventsList.setAdapter(new EventsArrayAdapter(getContext(), R.layout.card_event, events));

    }

    /**
     * Forwards the uri only when a listener has been set.
     */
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
    }

    @Override
    public void onFabClicked() {
        // The intent carries no extras, so the selected day is not passed to the new screen; the
        // flip animation is then applied to the current activity.
        startActivity(new Intent(getActivity(), CreateEventActivity.class));
        new ActivityAnimator().flipVerticalAnimation(getActivity());
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
