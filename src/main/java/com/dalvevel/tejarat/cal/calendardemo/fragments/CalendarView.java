package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import calendar.DateConverter;
import calendar.DayOutOfRangeException;
import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.common.Range;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * This view is used to show/draw calendars.<br>
 *
 * There are 3 modes of calendar drawing:
 * <ol>
 *     <li>{@value #MODE_DAY}: day calendar</li>
 *     <li>{@value #MODE_MONTH}: month calendar</li>
 *     <li>{@value #MODE_YEAR}: year calendar</li>
 * </ol>
 */
public class CalendarView extends TableLayout {

    /**
     * Day calendar mode
     */
    private static final int MODE_DAY = 1;
    /**
     * Month calendar mode
     */
    private static final int MODE_MONTH = 2;
    /**
     * Year calendar mode
     */
    private static final int MODE_YEAR = 3;
    /**
     * The selected date; displayPersianDate compares cells against it in day mode.
     */
    PersianDate date;
    CellOnClickListener cellOnClickListener;
    /**
     * Row 0 holds the weekday labels and rows 1 to 6 hold days, enough for a month starting late
     * in the week.
     */
    CellView[][] daysTextViews = new CellView[7][7];
    private int mode;

    public CalendarView(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * defStyle is not passed on to the parent constructor.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Draw calendar based on date
     *
     * @param context Context
     * @param c       A day in month that calendar will be created based on
     */
    public void display(Context context, Calendar c) {
        PersianDate pd = Utils.getPersianDate(c);
        date = pd.clone();
        pd.setDayOfMonth(1);
        displayPersianDate(context, pd);
    }

    /**
     * Draw calendar based on date
     *
     * @param context Context
     * @param pd      A day in month that calendar will be made based on
     */
    public void display(Context context, PersianDate pd, boolean isFirstTime) {
        // Unless this is the first display, the selected date keeps the exact day passed in; on
        // first display it becomes the first of the month.
        if (!isFirstTime) {
            date = pd.clone();
        }
        // The grid is always laid out from day 1 of the month.
        pd.setDayOfMonth(1);

        if (isFirstTime) {
            date = pd.clone();
        }

        displayPersianDate(context, pd);
    }

    /**
     * Draw calendar based on date
     *
     * @param context Context
     * @param d       A day in month that calendar will be created based on
     */
    public void display(Context context, Date d) {
        display(context, d, false);
    }

    /**
     * Draw calendar based on date
     *
     * @param context Context
     * @param d       A day in month that calendar will be created based on
     */
    public void display(Context context, Date d, boolean isFirstTime) {
        PersianDate pd = Utils.getPersianDate(d);
        if (!isFirstTime) {
            date = pd.clone();
        }
        pd.setDayOfMonth(1);

        if (isFirstTime) {
            date = pd.clone();
        }

        displayPersianDate(context, pd);
    }

    /**
     * Returns date that is selected
     *
     * @return {@link #date}
     */
    public PersianDate getDate() {
        return date;
    }

    /**
     * Sets a listener on views
     *
     * @param cellOnClickListener Called when view is clicked
     */
    public void setCellOnClickListener(CellOnClickListener cellOnClickListener) {
        this.cellOnClickListener = cellOnClickListener;

        // Cells in year mode take no click listeners.
        if(mode == MODE_YEAR) return;

        for (int i : new Range(0, 7)) {
            for (int j : new Range(0, 7)) {
                daysTextViews[i][j].setOnClickListener(cellOnClickListener);
                daysTextViews[i][j].setOnLongClickListener(cellOnClickListener);
            }
        }

    }

    /**
     * Creates calendar of the month that is {@code monthOffset} months before the current one
     *
     * @param context     Context
     * @param monthOffset Offset.
     */
    public void displayWithMonthOffset(Context context, int monthOffset) {
        PersianDate pd = Utils.getToday();
        pd.setDayOfMonth(1);
        // Month arithmetic runs zero based, so e.g. month 2 with offset 5 gives -4, then year
        // minus one and month 9.
        int month = pd.getMonth() - monthOffset;

        //Normalize month
        --month;
        int year = pd.getYear();
        year += month / 12;
        month %= 12;

        if (month < 0) {
            year--;
            month += 12;
        }
        ++month;

        pd.setMonth(month);
        pd.setYear(year);
        date = pd.clone();
        displayPersianDate(context, pd);
    }

    /**
     * Calculates position (row and column from the right) of {@code pd} in the calendar of its month
     *
     * @param pd A day in month that {@code position} is calculated
     */
    private int[] calculatePosition(PersianDate pd) {
        PersianDate pdClone = pd.clone();
        pdClone.setDayOfMonth(1);

        // Column counted from the right, taken from the weekday of day 1.
        int civilDayOfWeek = DateConverter.persianToCivil(pdClone).getDayOfWeek() % 7;

        int row = 1;
        int col = civilDayOfWeek;
        // Walks days 1 to 31 the same way displayPersianDate fills cells, so positions agree with
        // the drawn grid.
        for (int day : new Range(1, 32)) {
            pdClone.setDayOfMonth(day);
            if (pdClone.equals(pd)) {
                break;
            }

            col++;
            if (col == 7) {
                col = 0;
                row++;
            }
        }

        return new int[]{row, col};
    }

    /**
     * Create parameter based on mode used in created views
     *
     * @param mode Determines how views are created
     * @return {@link android.widget.LinearLayout.LayoutParams}
     */
    private LinearLayout.LayoutParams getLayoutParamsForCalendar(int mode) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; 35 dp at density 2 gives 70 px.
        int cellWidth = (int) (35 * scale + 0.5f);
        int cellMargin = 0;

        if (mode == MODE_DAY) {
            cellWidth = (int) (22 * scale + 0.5f);
        } else if (mode == MODE_MONTH) {
            cellMargin = (int) (16 * scale + 0.5f);
        } else if (mode == MODE_YEAR) {
            cellWidth = (int) (15 * scale + 0.5f);
        }

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(cellWidth, cellWidth);
        params.width = cellWidth;
        params.height = cellWidth;
        params.bottomMargin = cellMargin;

        return params;

    }

    public void setCellEventSectors(int i, int j, int... colors) {
        daysTextViews[i][j].setEventSectors(-1, colors);
    }

    public void setCellFullDayEvents(int i, int j, int... colors) {
        daysTextViews[i][j].setFullDayEvents(colors);
    }

    /**
     * Sets event sectors of the cell of {@code pd}, if it is in the displayed month
     */
    public void setCellEventSectors(PersianDate pd, int fillColor, int... colors) {
        // Only dates in the displayed month have a cell; others are ignored.
        if (pd.getMonth() == date.getMonth() && pd.getYear() == date.getYear()) {
            int[] pos = calculatePosition(pd);
            // Columns run right to left, so the stored index is mirrored.
            daysTextViews[pos[0]][6 - pos[1]].setEventSectors(fillColor, colors);
        }
    }

    /**
     * Sets full day event markers of the cell of {@code pd}, if it is in the displayed month
     */
    public void setCellFullDayEvents(PersianDate pd, int... colors) {
        if (pd.getMonth() == date.getMonth() && pd.getYear() == date.getYear()) {
            int[] pos = calculatePosition(pd);
            daysTextViews[pos[0]][6 - pos[1]].setFullDayEvents(colors);
        }
    }

    /**
     * Adds views to {@code this} based on attributes<br>
     * this is used by constructors, so it is private
     *
     * @param context Context
     * @param attrs   Attributes of the view
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // Mode defaults to month when no attribute is given.
        mode = typedArray.getInt(R.styleable.CalendarView_calendarMode, MODE_MONTH);
        typedArray.recycle();

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setPadding(1, 0, 1, 0);

        LinearLayout.LayoutParams params = getLayoutParamsForCalendar(mode);

        for (int i : new Range(0, 7)) {
            TableRow row = new TableRow(context);
            row.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int j : new Range(0, 7)) {
                CellView cellView = new CellView(context);
                daysTextViews[i][j] = cellView;
                cellView.setParams(params, mode);
                row.addView(cellView);
            }

            addView(row);

            // A thin divider goes under the weekday label row only.
            if (i == 0) {
                View seperator = new View(this.getContext());
                TableLayout.LayoutParams seperatorParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                seperatorParams.setMargins(8, 0, 8, 8);

                seperator.setLayoutParams(seperatorParams);
                seperator.setBackgroundColor(Color.parseColor("#f0f0f0"));
                this.addView(seperator);
            }

        }

        for (int i : new Range(0, 7)) {
            // Weekday labels are placed right to left.
            CellView cellView = daysTextViews[0][6 - i];
            cellView.setText(Utils.firstCharOfDaysOfWeekName[i]);
            cellView.getFullDayEvents().setVisibility(GONE);
        }

        this.setShrinkAllColumns(true);
        this.setStretchAllColumns(true);

    }

    /**
     * Creates Calendar based on Date<br>
     * Styles of all day cells are reset before drawing.
     *
     * @param context Context
     * @param pd      a day in month that Calendar will be created based on
     */
    private void displayPersianDate(Context context, PersianDate pd) {
        int row = 1;
        // Starting column for day 1, counted from the right.
        int col = DateConverter.persianToCivil(pd).getDayOfWeek() % 7;

        int selectedThemeIndex = Utils.getThemeIndexOfMonth(pd.getMonth() - 1);


        try {
            PersianDate today = Utils.getToday();

            boolean isCurrentYearAndMonth = pd.getMonth() == today.getMonth() && pd.getYear() == today.getYear();
            // Row 0 keeps its labels; only day rows are reset.
            for (int i = 1; i < 7; i++) {
                for (int j = 0; j < 7; j++) {
                    daysTextViews[i][j].resetStyles();
                }
            }

            //Creating background for dayOfWeek labels in month mode
            Drawable mDrawable = null;
            if (mode == MODE_MONTH) {
                mDrawable = getResources().getDrawable(R.drawable.circle_light_grey);
                mDrawable.setColorFilter(new
                        PorterDuffColorFilter(DalvevelCalendar.highlightColors[selectedThemeIndex], PorterDuff.Mode.MULTIPLY));
            }

            for (int i : new Range(0, 7)) {
                CellView cellView = daysTextViews[0][i];
                if (mode == MODE_MONTH) {
                    cellView.getDayAndEvents().setBackgroundDrawable(mDrawable);
                }
            }

            // Days run up to 31; a shorter month throws DayOutOfRangeException, which ends the
            // loop while earlier cells stay drawn.
            for (int day : new Range(1, 32)) {
                CellView cellView = daysTextViews[row][6 - col];
                pd.setDayOfMonth(day);
                cellView.setDate(pd);
                cellView.setText("" + day);

                //Background of the views in month mode
                if (mode == MODE_MONTH) {
                    cellView.getDayAndEvents().setBackgroundDrawable(mDrawable);
                }

                if (mode == MODE_DAY && pd.equals(this.date)) {
                    cellView.setAsSelected(selectedThemeIndex);
                }

                if (isCurrentYearAndMonth && pd.getDayOfMonth() == today.getDayOfMonth()) {
                    cellView.setAsToday();
                }

                // The last column from the right side is drawn as a holiday along with listed
                // holidays.
                if (col == 6 || Utils.getInstance().isHoliday(pd)) {
                    cellView.setAsHoliday();
                }

                col++;
                if (col == 7) {
                    col = 0;
                    row++;
                }
            }
        } catch (DayOutOfRangeException ignored) {
        }
    }

}
