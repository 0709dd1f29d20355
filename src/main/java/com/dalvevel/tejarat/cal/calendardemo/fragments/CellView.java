/*
 * A calendar grid cell that inflates cell_calendar and keeps its day text view and full-day-events
 * marker view, which every later styling call works on. CalendarView creates each cell and calls
 * setParams once with the grid mode. For each displayed month it then calls resetStyles, followed
 * by setDate, setText and the selected, today or holiday styling. Event drawables are applied only
 * while a date is set.
 */
package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.CircleSectorsDrawable;
import com.dalvevel.tejarat.cal.calendardemo.FullEventsMarkerDrawable;
import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.TextViewX;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

/**
 * {@link CellView} is a {@link LinearLayout} that contains the cell_calendar layout.
 */

public class CellView extends LinearLayout {
    TextView dayAndEvents;
    View fullDayEvents;
    /**
     * Stays null for header cells and for cells outside the displayed month, which CalendarView
     * never passes to setDate.
     */
    PersianDate date;

    int marginBottom;
    int width = 36;
    int textSize = 14;

    int circle_radius;

    public CellView(Context context) {
        super(context);
        init(context);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public TextView getDayAndEvents() {
        return dayAndEvents;
    }

    public void setDayAndEvents(TextView dayAndEvents) {
        this.dayAndEvents = dayAndEvents;
    }

    public View getFullDayEvents() {
        return fullDayEvents;
    }

    public void setFullDayEvents(View fullDayEvents) {
        this.fullDayEvents = fullDayEvents;
    }

    public void init(Context context) {
        // Inflated with no parent, then added as this layout's child.
        LinearLayout cell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cell_calendar, null);
        dayAndEvents = (TextView) cell.findViewById(R.id.day_and_events);
        dayAndEvents.setTypeface(DalvevelCalendar.getInstance().getSans());
        fullDayEvents = cell.findViewById(R.id.full_day_events);
        addView(cell);
    }

    /**
     * @param mode calendar mode: 1 day, 2 month, 3 year
     */
    public void setParams(LinearLayout.LayoutParams lp, int mode) {
        // 1, 2 and 3 match CalendarView's MODE_DAY, MODE_MONTH and MODE_YEAR; any other value
        // applies lp unchanged.
        if (mode == 1) {
            //TODO use proper dimensions
            dayAndEvents.setTextSize(11);
            lp.weight = 1;
            lp.bottomMargin = 0;
            lp.topMargin = 0;
            fullDayEvents.setVisibility(View.GONE);

        } else if (mode == 2) {
            dayAndEvents.setTextSize(14);
            dayAndEvents.setBackgroundResource(R.drawable.circle_light_grey);
            lp.bottomMargin = 0;
            setPadding(0, 8, 0, 16);
        } else if (mode == 3) {
            lp.weight = 1;
            lp.bottomMargin = 0;
            lp.topMargin = 0;
            fullDayEvents.setVisibility(View.GONE);
            dayAndEvents.setTextSize(7);
        }

        // CalendarView passes the same params object to all 49 cells, so the field changes above
        // land on that one shared object; every cell in a grid uses the same mode.
        dayAndEvents.setLayoutParams(lp);
    }

    public void setDate(PersianDate date) {
        // Cloned because CalendarView mutates one PersianDate while filling the whole month.
        this.date = date.clone();
    }

    public void setText(CharSequence text) {
        dayAndEvents.setText(text);
    }

    public void setTextSize(int textSize) {
        dayAndEvents.setTextSize(textSize);
    }

    public void setEventSectors(int fillColor, int... colors) {
        // Cells without a date get no event drawable, so events can't mark header or empty cells.
        if (date != null) {
            CircleSectorsDrawable sectorsDrawable
                    = new CircleSectorsDrawable(fillColor, colors);
            dayAndEvents.setBackgroundDrawable(sectorsDrawable);
        }
    }

    public void setFullDayEvents(int... colors) {
        if (date != null) {
            FullEventsMarkerDrawable fullEventsMarkerDrawable
                    = new FullEventsMarkerDrawable(colors);
            fullDayEvents.setBackgroundDrawable(fullEventsMarkerDrawable);
        }
    }

    public void setAsHoliday() {
        dayAndEvents.setTextColor(getResources().getColor(R.color.holidays_text_color));
    }

    /**
     * themeIndex indexes DalvevelCalendar.toolbarColors and must be within its bounds.
     */
    public void setAsSelected(int themeIndex) {
        Drawable mDrawable = getResources().getDrawable(R.drawable.cell_selected_light);
        mDrawable.setColorFilter(new
                PorterDuffColorFilter(DalvevelCalendar.toolbarColors[themeIndex], PorterDuff.Mode.MULTIPLY));
        dayAndEvents.setBackgroundDrawable(mDrawable);
    }

    public void setAsToday() {
        PreferenceManager.getDefaultSharedPreferences(getContext());

        Drawable mDrawable = getResources().getDrawable(R.drawable.today_light);
        // Uses the current app theme, while setAsSelected receives the displayed month's theme
        // index.
        int themeIndex = Utils.getCurrentThemeIndex();

        mDrawable.setColorFilter(new
                PorterDuffColorFilter(DalvevelCalendar.currentDayColors[themeIndex], PorterDuff.Mode.MULTIPLY));

        dayAndEvents.setBackgroundDrawable(mDrawable);
        // The cast on the next line requires day_and_events to be a TextViewX, or a
        // ClassCastException is thrown.
        dayAndEvents.setTextColor(Color.WHITE);
        ((TextViewX)dayAndEvents).setBold();
    }

    public PersianDate getDate() {
        return date;
    }

    public void resetStyles() {
        // Clearing date turns the event setters into no-ops until setDate runs again.
        date = null;

        dayAndEvents.setText(null);
        dayAndEvents.setBackgroundResource(R.color.transparent);
        // Resets the colour so holiday and today styling from the previous month do not carry over
        // to reused cells.
        dayAndEvents.setTextColor(Color.BLACK);

        fullDayEvents.setBackgroundResource(R.color.transparent);
    }

    public void setBold(){
        // getTextSize is in pixels, so it is divided by scaledDensity to get sp, raised by 1, and
        // floored at 16 sp. For example, 14 sp becomes 15 and then 16, while 20 sp becomes 21.
        dayAndEvents.setTextSize(Math.max(dayAndEvents.getTextSize() / getResources().getDisplayMetrics().scaledDensity + 1, 16));
    }
}
