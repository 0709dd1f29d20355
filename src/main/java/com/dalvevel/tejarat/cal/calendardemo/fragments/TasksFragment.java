/*
 * getInstance stores the calendar's instant and the ALL flag as fragment arguments, and onCreate
 * reads them back into a Calendar. Each onResume queries Sugar ORM and binds the result through
 * TasksArrayAdapter. In ALL mode every task is listed with the latest due date first; otherwise
 * only the tasks due within the chosen local day are listed, earliest first. The FAB opens
 * CreateTaskActivity, and a task saved there appears when this fragment resumes and reloads.
 */
package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.CreateTaskActivity;
import com.dalvevel.tejarat.cal.calendardemo.FabClickListener;
import com.dalvevel.tejarat.cal.calendardemo.HomeActivity;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.adapter.TasksArrayAdapter;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.ActivityAnimator;
import com.orm.StringUtil;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists the tasks due on one day, or all tasks, and opens task creation from the FAB.
 */
public class TasksFragment extends Fragment implements FabClickListener {

    public enum DATE_TYPE {
        TODAY, ALL
    }

    private long date;
    private Calendar calendar;
    private boolean all = false;
    private View rootView;
    private ListView tasksList;

    public TasksFragment() {
    }

    public static TasksFragment getInstance(Calendar calendar) {
        return getInstance(calendar, DATE_TYPE.TODAY);
    }

    public static TasksFragment getInstance(Calendar calendar, DATE_TYPE type) {
        TasksFragment fragment = new TasksFragment();
        Bundle args = new Bundle();
        // Only the instant in epoch ms is kept, so the time zone of the given Calendar is dropped
        // and the day is later worked out in the default zone.
        args.putLong("date", calendar.getTime().getTime());
        args.putBoolean("all", type == DATE_TYPE.ALL);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        // Without arguments the calendar stays at the current time and all stays false, so today's
        // tasks are listed.
        if (getArguments() != null) {
            date = getArguments().getLong("date");
            all = getArguments().getBoolean("all", false);
            calendar.setTime(new Date(date));
        }

        // The host must be HomeActivity; the cast fails for any other activity.
        if (all)
            ((TextView) ((HomeActivity) getActivity()).getToolbar().findViewById(R.id.title)).setText(R.string.title_section_tasks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tasks, container, false);
        tasksList = (ListView) rootView.findViewById(R.id.tasksList);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).showFab(true);
        // Loading here, not in onCreateView, refreshes the list each time the screen comes back
        // from CreateTaskActivity.
        loadTasks();
    }

    private void loadTasks() {
        List<Task> tasks;
        if (all) {
            // toSQLName turns the field name into the column name that Sugar uses.
            tasks = Select.from(Task.class).orderBy(StringUtil.toSQLName("dueDate") + " desc").list();
        } else {
            // The day is [from, to): midnight of the chosen day up to the next one.
            Calendar cFrom = Calendar.getInstance();
            cFrom.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            cFrom.set(Calendar.MILLISECOND, 0);
            long from = cFrom.getTimeInMillis();
            // Adding one DAY_OF_YEAR rather than 24 hours keeps the end at the next midnight on
            // days of 23 or 25 hours, and it rolls 31 December over to the next year.
            cFrom.add(Calendar.DAY_OF_YEAR, 1);
            long to = cFrom.getTimeInMillis();
            // gt(from - 1) equals dueDate >= from, because dueDate is whole milliseconds; with
            // lt(to), a task due at 00:00:00.000 belongs only to the following day.
            tasks = Select.from(Task.class)
                    .where(Condition.prop(StringUtil.toSQLName("dueDate")).gt(from - 1),
                            Condition.prop(StringUtil.toSQLName("dueDate")).lt(to))
                    .orderBy(StringUtil.toSQLName("dueDate")).list();
        }
        tasksList.setAdapter(new TasksArrayAdapter(getContext(), R.layout.card_task, tasks));
    }

    @Override
    public void onFabClicked() {
        // The transition is set right after startActivity so that it applies to this launch.
        startActivity(new Intent(getActivity(), CreateTaskActivity.class));
        new ActivityAnimator().flipVerticalAnimation(getActivity());
    }
}
