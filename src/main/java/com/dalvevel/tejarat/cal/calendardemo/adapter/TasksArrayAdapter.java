/*
 * Renders Task items as card_task rows. getView sets the title, the description, the priority
 * colour, the due date with the user's preferred digits, and an optional reminder as a Persian
 * date-time. Every row opens CreateTaskActivity with the task's id when tapped. Row ids come from
 * mIdMap, built once from the constructor's list indexes and reported as stable.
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

import com.dalvevel.tejarat.cal.calendardemo.CreateTaskActivity;
import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.model.Task;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TasksArrayAdapter extends ArrayAdapter<Task> {

    final int INVALID_ID = -1;
    /**
     * Maps each task to its index in the constructor's list and is not updated afterwards.
     */
    HashMap<Task, Integer> mIdMap = new HashMap<Task, Integer>();
    LayoutInflater lInflater;
    Context ctx;

    public TasksArrayAdapter(Context context, int textViewResourceId,
                             List<Task> tasks) {
        super(context, textViewResourceId, tasks);
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = context;
        for (int i = 0; i < tasks.size(); ++i) {
            mIdMap.put(tasks.get(i), i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when one is given and inflates card_task otherwise.
        if (view == null) {
            view = lInflater.inflate(R.layout.card_task, parent, false);
        }

        final Task task = getItem(position);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText(task.getTitle());
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setText(task.getDescription());
        tv.setTypeface(DalvevelCalendar.getInstance().getSansBold());
        // Hides the title view when the title is empty.
        if (tv.getText().toString().isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        setPriority(view.findViewById(R.id.llPriority), task.getPriority());

        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        Utils.getInstance().preferredDigits(getContext());
        // The due date is epoch milliseconds, rendered as friendly date-time text in the preferred
        // digit set.
        tvDate.setText(Utils.getFriendlyDateTimeToString(new Date(task.getDueDate()), Utils.getInstance().preferredDigits(getContext())));
        // A reminder of 0 means none and hides the llAlarm row. Otherwise the epoch milliseconds
        // are shown as a Persian date-time in the sans font.
        if (task.getReminder() != 0) {
            view.findViewById(R.id.llAlarm).setVisibility(View.VISIBLE);
            TextView alarm = (TextView) view.findViewById(R.id.tv_alarm);
            Date dd = new Date(task.getReminder());
            TextUtils.setText(alarm, Utils.getPersianDateTime(dd), DalvevelCalendar.getInstance().getSans());
        } else {
            view.findViewById(R.id.llAlarm).setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task id is passed under the "TaskId" extra whatever its value.
                Intent i = new Intent(getContext(), CreateTaskActivity.class);
                i.putExtra("TaskId", task.getId());
                getContext().startActivity(i);
            }
        });
        return view;
    }

    /**
     * Priorities 1 to 3 choose the priority1 to priority3 colours, and any other value gives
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
        Task item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
