/*
 * Lists calendars in a RecyclerView with one checkbox each; a click writes the checkbox state into
 * that calendar's sync flag, and getSelectedCals collects every calendar whose flag is set. The
 * calendar whose id equals SharedValues.syncingCalendar shows " ..." after its name in a separate
 * color. Each row also shows the last sync time as a Persian date-time, or "-" if there is none.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.util.GoogleSyncUtil;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CalendarSyncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    /**
     * getItemViewType always returns TYPE_ITEM, so every row uses the item layout.
     */
    private static final int TYPE_ITEM = 1;
    Context context;
    List<GoogleSyncUtil.MyCalendar> calendars;

    public CalendarSyncAdapter(Context context, List<GoogleSyncUtil.MyCalendar> calendars) {
        this.context = context;
        this.calendars = calendars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_cal_sync, parent, false);
        return new VHItem(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHItem) {
            GoogleSyncUtil.MyCalendar cal= getItem(position);
            VHItem viewHolder = (VHItem)holder;
            // cal.id is parsed as an int, so it must be numeric.
            boolean syncInProgress = SharedValues.syncingCalendar!= null && SharedValues.syncingCalendar.intValue() == Integer.parseInt(cal.id);
            viewHolder.checkbox.setText(cal.name+ (syncInProgress?" ...":""));
            viewHolder.checkbox.setTextColor(syncInProgress?context.getResources().getColor(R.color.sync_cal_color):context.getResources().getColor(R.color.black));
            TextUtils.setText(viewHolder.text,cal.lastSyncDate!= null?Utils.getPersianDateTime(cal.lastSyncDate):"-", DalvevelCalendar.getInstance().getSans());
            // setChecked runs before the listener is attached and does not trigger a click, so
            // binding leaves the sync flag as it is.
            viewHolder.checkbox.setChecked(cal.sync);
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    // Uses the position captured when the row was bound to pick which calendar's
                    // flag changes.
                    calendars.get(position).sync = checkBox.isChecked();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return calendars.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private GoogleSyncUtil.MyCalendar getItem(int position) {
        return calendars.get(position);
    }

    public ArrayList<GoogleSyncUtil.MyCalendar> getSelectedCals() {
        // Keeps list order and returns the same MyCalendar objects, not copies.
        ArrayList<GoogleSyncUtil.MyCalendar> selectedCals = new ArrayList<>();
        for (int i = 0; i < calendars.size(); i++) {
            if(calendars.get(i).sync)
                selectedCals.add(calendars.get(i));
        }

        return selectedCals;
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView text;
        CheckBox checkbox;

        public VHItem(View itemView) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.textSelectCal);
            this.checkbox = (CheckBox) itemView.findViewById(R.id.cbSelectCal);
            // Typeface is set once per holder, and the holder is reused across bindings.
            checkbox.setTypeface(DalvevelCalendar.getInstance().getSans());
        }
    }

}
