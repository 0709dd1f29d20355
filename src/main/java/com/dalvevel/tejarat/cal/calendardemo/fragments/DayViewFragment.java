/*
 * Shows one day of the calendar: a month grid, the day's Persian day number and weekday, its
 * Gregorian and Hijri dates, its holiday titles, and three tabs that hold events, tasks and notes
 * fragments for that day. The shared currentCalendar field drives everything: a grid cell click or
 * DateToCalendar sets it, and updateCalendar redraws the header, rebuilds the three tab fragments
 * for the new day and swaps the selected one into the holder. Colours come from per-theme arrays
 * that share one theme index. A floating button press is passed on to whichever tab fragment is
 * shown.
 */
package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calendar.DateConverter;
import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.AbstractCalendarViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.FabClickListener;
import com.dalvevel.tejarat.cal.calendardemo.HomeActivity;
import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.SharedValues;
import com.dalvevel.tejarat.cal.calendardemo.TextViewX;
import com.dalvevel.tejarat.cal.calendardemo.util.Convert;
import com.dalvevel.tejarat.cal.calendardemo.util.DateDto;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DayViewFragment extends AbstractCalendarViewFragment implements TabLayout.OnTabSelectedListener, CellOnClickListener {


    TextView day;


    TextView dayOfMonth;

    /**
     * Epoch milliseconds of a day to open on; 0 means none, and onCreateView only applies it when
     * it is positive.
     */
    private long selectedDate = 0;
    /**
     * Digit characters that Utils.formatNumber uses for the day number, read from preferences in
     * onCreateView.
     */
    private char[] digits;
    private TextView qamariDay, miladyDay;
    private TextViewX holidays;

    public TabLayout tabLayout;


    /**
     * Events, tasks and notes fragments in tab order, so index 0..2 must match the tab positions
     * and the adapter's count of 3; rebuilt on every updateCalendar.
     */
    private final ArrayList<Fragment> tabList = new ArrayList<>();


    public DayViewFragment() {
        calendarUnit = Calendar.DAY_OF_YEAR;
        if (getArguments() != null && getArguments().getLong("date", 0) > 0)
            selectedDate = getArguments().getLong("date");
    }

    @Override
    public void onClick(View view) {
        // Only CellView clicks that carry a date change the day; other views and cells with a null
        // date are ignored.
        if (view instanceof CellView) {
            CellView cell = (CellView) view;
            if (cell.date != null) {
                // The cell holds a Persian date, so it is converted to a Gregorian Calendar before
                // it becomes currentCalendar.
                currentCalendar = DateConverter.persianToCivil(cell.getDate()).getCalendar();
                updateCalendar();

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);

        robotoCalendarView = (CalendarView) root.findViewById(R.id.robotoCalendarPicker);

        digits = Utils.getInstance().preferredDigits(getContext());
        robotoCalendarView.setCellOnClickListener(this);
        dayOfMonth = (TextView) root.findViewById(R.id.tvDate);
        miladyDay = (TextView) root.findViewById(R.id.tvMiladiDay);
        qamariDay = (TextView) root.findViewById(R.id.tvQamariDay);
        holidays = (TextViewX) root.findViewById(R.id.tvHolidayTitle);
        day = (TextView) root.findViewById(R.id.tvDay);

        // The adapter is used here only for its page titles; the tabs switch content through
        // fragment transactions in onTabSelected.
        final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager());


        tabLayout = (TabLayout) root.findViewById(R.id.id_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(mSectionsPagerAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(mSectionsPagerAdapter.getPageTitle(1)));
        tabLayout.addTab(tabLayout.newTab().setText(mSectionsPagerAdapter.getPageTitle(2)));
        // The listener is set after the three tabs are added, so adding them triggers no tab
        // callbacks.
        tabLayout.setOnTabSelectedListener(this);

        changeTabsFont();

        // Applied before the first updateCalendar so the first draw already shows that day.
        if (selectedDate > 0)
            DateToCalendar(new Date(selectedDate));


        // Must run before the transaction below: it fills tabList, which is empty until then, so
        // tabList.get(0) would throw.
        updateCalendar();


        getChildFragmentManager().beginTransaction().replace(R.id.id_holder, tabList.get(0)).commit();

        return root;
    }


    @Override
    public void onResume() {
        // The host must be a HomeActivity, or this cast throws.
        super.onResume();
        ((HomeActivity) getActivity()).showFab(true);
    }

    /**
     * Walks the TabLayout's first child, the strip of tab views, and each tab's children, giving
     * every TextView the shared bold font.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(SharedValues.fontBold);
                }
            }
        }

    }


    /**
     * Only sets currentCalendar; the caller must run updateCalendar for the screen to change.
     */
    public void DateToCalendar(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        currentCalendar = cal;

    }

    @Override
    protected void updateCalendar() {
        super.updateCalendar();
        // The day number, weekday, Hijri conversion and holiday lookup all derive from this
        // Persian date.
        PersianDate pd = Utils.getPersianDate(currentCalendar);


        // One index picks the matching slot in fabColors, statusbarColors, toolbarColors and
        // highlightColors.
        int themeIndex = Utils.getThemeIndex(currentCalendar);


        dayOfMonth.setText(Utils.formatNumber(pd.getDayOfMonth(), digits));
        dayOfMonth.setTextColor(DalvevelCalendar.getInstance().fabColors[themeIndex]);


        day.setText(Utils.getInstance().getWeekDayName(pd));
        day.setTextColor(DalvevelCalendar.getInstance().statusbarColors[themeIndex]);


        /*
         * Miladi
		 */
        String miladi = String.format("%1$td %1$tB %1$tY", currentCalendar);
        // The format above prints a two-digit day, the full month name in the default locale and a
        // four-digit year, so day 5 shows as 05.
        miladyDay.setText(miladi);
        miladyDay.setTextColor(DalvevelCalendar.getInstance().statusbarColors[themeIndex]);


        /*
         * Qamari
		 */

        Convert converter = new Convert(pd.getYear(), pd.getMonth(), pd.getDayOfMonth());

        // The Hijri date is computed from the Persian year, month and day; its month number is
        // mapped to a name through TextUtils.
        DateDto hijriDate = converter.Jalali2Hijri();

        String qamari = hijriDate.getDate() + " " + TextUtils.getQamariMonthName(getActivity(), hijriDate.getMonth()) + " " + hijriDate.getYear();

        qamariDay.setText(qamari);
        qamariDay.setTextColor(DalvevelCalendar.getInstance().statusbarColors[themeIndex]);
        qamariDay.setTypeface(SharedValues.font);


        /*
         * Holidays
         */

        List<String> titles = Utils.getInstance().getHolidayTitle(Utils.getPersianDate(currentCalendar));

        // Each title is followed by an HTML line break so Html.fromHtml shows one title per line;
        // an empty list gives empty text.
        String s = "";
        for (int i = 0; i < titles.size(); i++)
            s = s + titles.get(i) + "<br/>";


        holidays.setText(Html.fromHtml(s));
        holidays.setTextColor(DalvevelCalendar.getInstance().statusbarColors[themeIndex]);

        // Rebuilt before the tab is re-selected below, so the swap puts in fragments made for the
        // new day.
        prepareTabsList();

        // Selecting the tab that is already selected fires onTabReselected, which replaces the
        // holder's fragment with the new tabList entry at that position.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).select();
        tabLayout.setTabTextColors(Color.parseColor("#333333"), DalvevelCalendar.getInstance().toolbarColors[themeIndex]);
        tabLayout.setBackgroundColor(DalvevelCalendar.getInstance().highlightColors[themeIndex]);
        tabLayout.setSelectedTabIndicatorColor(DalvevelCalendar.getInstance().toolbarColors[themeIndex]);

        // Fonts are applied again after the tab colours and background change.
        changeTabsFont();
    }

    public void prepareTabsList() {
        tabList.clear();
        tabList.add(EventsFragment.getInstance(currentCalendar));
        tabList.add(TasksFragment.getInstance(currentCalendar));
        tabList.add(NotesFragment.getInstance(currentCalendar));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Shows the tabList fragment whose index equals the tab position, 0..2.
        getChildFragmentManager().beginTransaction().replace(R.id.id_holder, tabList.get(tab.getPosition())).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Same replacement as on selection; updateCalendar relies on this path to refresh the
        // shown tab after a day change.
        getChildFragmentManager().beginTransaction().replace(R.id.id_holder, tabList.get(tab.getPosition())).commit();
    }

    /**
     * getItem reads tabList, so it is only valid after prepareTabsList; getPageTitle returns
     * upper-cased titles in the default locale and null past position 2.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabList.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section_events).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section_tasks).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section_notes).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Returns false so long clicks are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onFabClicked() {
        // Forwards the press only when the shown tab's fragment implements FabClickListener;
        // otherwise nothing happens.
        if (tabList.get(tabLayout.getSelectedTabPosition()) instanceof FabClickListener)
            ((FabClickListener) tabList.get(tabLayout.getSelectedTabPosition())).onFabClicked();

    }
}
