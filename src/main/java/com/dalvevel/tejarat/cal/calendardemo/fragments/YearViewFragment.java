package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendar.DateConverter;
import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.AbstractCalendarViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.HomeActivity;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.TextViewX;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;

/**
 * Year screen: the twelve months of the Jalali year of the current date, three to a row. A swipe
 * steps one Jalali year; a tap on a month opens it in the month view.
 */
public class YearViewFragment extends AbstractCalendarViewFragment implements View.OnClickListener {

    private final CalendarView[] months = new CalendarView[12];

    public YearViewFragment() {
        calendarUnit = Calendar.YEAR;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_year, container, false);
        LinearLayout rows = (LinearLayout) root.findViewById(R.id.llYearMonths);
        LinearLayout row = null;
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getActivity());
                rows.addView(row);
            }
            View tile = inflater.inflate(R.layout.item_year_month, row, false);
            tile.setTag(i + 1);
            tile.setOnClickListener(this);
            ((TextView) tile.findViewById(R.id.tvYearMonth)).setText(TextUtils.getJalaliMonthName(getActivity(), i + 1));
            months[i] = (CalendarView) tile.findViewById(R.id.robotoCalendarPicker);
            row.addView(tile);
        }
        updateCalendar();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).showFab(false);
    }

    /**
     * Steps the Jalali year rather than the Gregorian one, which near Nowruz could stay in the same
     * Jalali year or skip one.
     */
    @Override
    protected void dec() {
        stepYear(-1);
    }

    @Override
    protected void inc() {
        stepYear(1);
    }

    private void stepYear(int years) {
        PersianDate pd = Utils.getPersianDate(currentCalendar);
        currentCalendar = DateConverter.persianToCivil(new PersianDate(pd.getYear() + years, pd.getMonth(), 1)).getCalendar();
        updateCalendar();
    }

    /**
     * Draws each month from its first day (display changes the date it is given, so each gets its
     * own), then titles the toolbar with the year and themes it by the current month.
     */
    @Override
    protected void updateCalendar() {
        PersianDate pd = Utils.getPersianDate(currentCalendar);
        for (int i = 0; i < 12; i++) {
            months[i].display(getActivity(), new PersianDate(pd.getYear(), i + 1, 1), true);
        }
        title = Utils.formatNumber(pd.getYear(), Utils.getInstance().preferredDigits(getContext()));
        TextViewX titleText = (TextViewX) ((HomeActivity) getActivity()).getToolbar().findViewById(R.id.title);
        titleText.setText(title);
        titleText.setBold();
        ((HomeActivity) getActivity()).changeTheme(pd.getMonth() - 1);
    }

    @Override
    public void onClick(View view) {
        int year = Utils.getPersianDate(currentCalendar).getYear();
        PersianDate month = new PersianDate(year, (Integer) view.getTag(), 1);
        ((HomeActivity) getActivity()).goToMonthFragment(DateConverter.persianToCivil(month).getCalendar());
    }
}
