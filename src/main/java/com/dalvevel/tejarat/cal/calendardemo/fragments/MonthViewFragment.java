/*
 * Shows one Persian (Jalali) month in a calendar grid and marks each day with its stored events
 * and holidays. Navigation (`inc`/`dec`, swipes) moves `currentCalendar` by whole Persian months
 * and then calls `updateCalendar`. That call redraws the grid, starts a background scan of each
 * day's events, lists the month's holiday titles and re-themes the activity. The background thread
 * reads the database, then posts every view change to the main thread through `mainHandler`.
 * Tapping a day cell makes that day current and hands it to the activity to open the day view.
 */
package com.dalvevel.tejarat.cal.calendardemo.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import calendar.CivilDate;
import calendar.DateConverter;
import calendar.PersianDate;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.daimajia.swipe.SwipeLayout;
import com.dalvevel.tejarat.cal.calendardemo.AbstractCalendarViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.CalendarViewPagerFragment;
import com.dalvevel.tejarat.cal.calendardemo.HomeActivity;
import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;
import com.dalvevel.tejarat.cal.calendardemo.UnfoldListener;
import com.dalvevel.tejarat.cal.calendardemo.model.Event;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;
import com.orm.StringUtil;
import com.orm.query.Select;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthViewFragment extends AbstractCalendarViewFragment
        implements CellOnClickListener, UnfoldListener {
    /**
     * Bound to the main looper, so runnables posted from the background scan in `loadEvents` run
     * on the UI thread, where views may be touched.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Event> eventList;
    private View mListTouchInterceptor;
    private View mDetailsLayout;
    private UnfoldableView mUnfoldableView;
    private ImageView imageUp;
    private ImageView imageDown;
    private final int FOLD_ANIMATION_DURATION = 1000;

    public MonthViewFragment() {
        super();
        // Tells the inherited navigation which unit to move by; `inc` and `dec` add one
        // `Calendar.MONTH` before correcting to Persian month edges.
        calendarUnit = Calendar.MONTH;
    }

    public void onSwipeRight() {
        super.onSwipeRight();
    }

    public void onSwipeLeft() {
        super.onSwipeLeft();
    }

    public void onBackPressed() {
    }

    @Override
    protected void dec() {
        // The Persian month before the move is kept in `pd` so the loops below can compare the new
        // date against it.
        PersianDate pd = Utils.getPersianDate(currentCalendar);
        currentCalendar.add(calendarUnit, -1);
        PersianDate pdc = Utils.getPersianDate(currentCalendar);

        // step day by day until the date lies in the previous Persian month
        while (((pd.getMonth() == 1 && pdc.getMonth() != 12) ||
                (pd.getMonth() != 1 && pd.getMonth() - pdc.getMonth() > 1))) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
            pdc = Utils.getPersianDate(currentCalendar);
        }
        // Walks back while `pdc` is still in `pd`'s month or later. Example: `pd` is month 5 and
        // one Gregorian month back still gives Persian month 5; this loop steps back a day at a
        // time until month 4.
        while (((pd.getMonth() == 1 && pdc.getMonth() != 12) ||
                (pd.getMonth() != 1 && pd.getMonth() - pdc.getMonth() < 1))) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
            pdc = Utils.getPersianDate(currentCalendar);
        }
        updateCalendar();
    }

    @Override
    protected void inc() {
        // Mirrors `dec`: remember the starting Persian month, jump one Gregorian month ahead, then
        // correct day by day.
        PersianDate pd = Utils.getPersianDate(currentCalendar);
        currentCalendar.add(calendarUnit, 1);
        PersianDate pdc = Utils.getPersianDate(currentCalendar);

        // step day by day until the date lies in the next Persian month
        while (((pd.getMonth() == 12 && pdc.getMonth() == 2) ||
                (pd.getMonth() != 12 && pdc.getMonth() - pd.getMonth() > 1))) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
            pdc = Utils.getPersianDate(currentCalendar);
        }
        // Walks forward while `pdc` has not passed `pd`'s month. Example: `pd` is month 7 and +1
        // Gregorian month still lands in month 7; days are added until month 8 begins.
        while (((pd.getMonth() == 12 && pdc.getMonth() != 1) ||
                (pd.getMonth() != 12 && pdc.getMonth() - pd.getMonth() < 1))) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
            pdc = Utils.getPersianDate(currentCalendar);
        }
        updateCalendar();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_month, container, false);
        imageUp = (ImageView) root.findViewById(R.id.ivUpButton);
        imageDown = (ImageView) root.findViewById(R.id.ivDownButton);
        robotoCalendarView = (CalendarView) root.findViewById(R.id.robotoCalendarPicker);

        // Snaps `currentCalendar` to day 1 of its Persian month before the first draw, so the grid
        // and the scans start from the month's first day.
        PersianDate currentPersian = Utils.getPersianDate(currentCalendar);
        currentPersian.setDayOfMonth(1);
        CivilDate civilDate = DateConverter.persianToCivil(currentPersian);
        currentCalendar.setTime(civilDate.getCalendar().getTime());
        updateCalendar();

        setUpSwipeLayout();
        loadMonthEvents();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).showFab(false);
    }

    private void loadEvents() {
        // Read here, as the UI thread may change currentCalendar while the thread runs.
        final PersianDate currentPersian = Utils.getPersianDate(currentCalendar);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                currentPersian.setDayOfMonth(1);
                final int theme = Utils.getThemeIndexOfMonth(currentPersian.getMonth()-1);
                // Builds a one-day window from 00:00:00 to 23:59:59 of day 1 (milliseconds are
                // left as they are). Each loop pass advances the window by one day.
                Calendar tempCalStart = DateConverter.persianToCivil(currentPersian).getCalendar();
                tempCalStart.set(Calendar.HOUR_OF_DAY, 0);
                tempCalStart.set(Calendar.MINUTE, 0);
                tempCalStart.set(Calendar.SECOND, 0);
                Calendar tempCalEnd = Calendar.getInstance();
                tempCalEnd.setTime(tempCalStart.getTime());
                tempCalEnd.add(Calendar.DAY_OF_YEAR, 1);
                tempCalEnd.add(Calendar.SECOND, -1);
                Set<String> fullCals;
                final PersianDate today = Utils.getToday();

                // At most 31 passes, one per day; the month check further down ends the loop at
                // the first day outside the month.
                for (int i = 0; i < 31; i++) {
                    // each day is split into four 6-hour sectors
                    final int[] sectors = {0, 0, 0, 0};
                    // Holds the colour of up to four distinct calendars that have an all-day event
                    // on this day; `fullDaysIdx` counts the filled slots.
                    final int[] fullDays = {0, 0, 0, 0};
                    int fullDaysIdx = 0;

                    PersianDate pd = Utils.getPersianDate(tempCalStart);
                    setTintColorForUpImage(theme);
                    long from = tempCalStart.getTime().getTime();
                    long to = tempCalEnd.getTime().getTime();

                    // Overlap query: an event matches when it starts before the window ends and
                    // finishes after it begins, so multi-day events show on every day they span.
                    List<Event> calEventList = Select.from(Event.class)
                            .where(StringUtil.toSQLName("startDate") + "<=" + to
                                    + " and " + StringUtil.toSQLName("finishDate") + ">=" + from).list();

                    fullCals = new HashSet<>();
                    if (calEventList.size() > 0) {
                        for (Event event : calEventList) {
                            if (event.isAllDay()) {
                                // Only the first all-day event per calendar is counted, and no
                                // more than four, because `fullDays` has four slots.
                                if(!fullCals.contains(event.getCalendar()) && fullDaysIdx < fullDays.length) {
                                    fullCals.add(event.getCalendar());
                                    fullDays[fullDaysIdx] = DalvevelCalendar.getInstance().dayArchColors[theme];
                                    fullDaysIdx++;
                                }
                                continue;
                            }

                            Calendar st = Calendar.getInstance();
                            st.setTimeInMillis(event.getStartDate());
                            PersianDate pst = Utils.getPersianDate(st);
                            int startSector = 0;
                            // An event that started on an earlier day keeps `startSector` 0.
                            // Otherwise the sector is hour/6; for example, 14:00 gives 14/6 = 2.
                            if (pd.getYear() == pst.getYear() && pd.getMonth() == pst.getMonth()
                                    && pd.getDayOfMonth() == pst.getDayOfMonth()) {
                                startSector = st.get(Calendar.HOUR_OF_DAY)/6;
                            }

                            Calendar et = Calendar.getInstance();
                            et.setTimeInMillis(event.getFinishDate());
                            PersianDate pet = Utils.getPersianDate(et);
                            int endSector = 3;
                            // An event that runs past this day keeps `endSector` 3. Otherwise a
                            // 20:30 finish gives 20/6 = 3, so a 14:00–20:30 event fills sectors 2
                            // and 3.
                            if (pd.getYear() == pet.getYear() && pd.getMonth() == pet.getMonth()
                                    && pd.getDayOfMonth() == pet.getDayOfMonth()) {
                                endSector = et.get(Calendar.HOUR_OF_DAY)/6;
                            }

                            int color = DalvevelCalendar.getInstance().currentDayColors[theme];
                            if(pd.equals(today)) color = DalvevelCalendar.getInstance().dayArchColors[theme];

                            // Every sector from startSector through endSector inclusive gets the event colour; a
                            // later event overwrites an earlier one's colour.
                            for (int si = startSector; si <= endSector; si++) sectors[si] = color;
                        }
                    }

                    // When all four all-day slots and all four time sectors are filled, `return`
                    // ends the whole scan for the rest of the month, not just this day.
                    if (fullDaysIdx == fullDays.length) {
                        boolean ok = true;
                        for (int j = 0; j < sectors.length; j++) ok &= (sectors[j] != 0);
                        if (ok) return;
                    }

                    // Placed after the query but before any posting, so a day outside the month is
                    // read but never drawn.
                    if (pd.getYear() != currentPersian.getYear() || pd.getMonth() != currentPersian.getMonth())
                        break;

                    // `sectors`, `fullDays` and `pd` are captured by this runnable. New arrays and
                    // a new `pd` are made on every pass, so each posted update sees only its own
                    // day.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean ok = false;
                            int color;
                            if(pd.equals(today)) color = DalvevelCalendar.currentDayColors[theme];
                            else color = DalvevelCalendar.getInstance().highlightColors[theme];

                            // `ok` ends up true when at least one sector already holds an event
                            // colour. Empty sectors are filled with the day's base colour, and the
                            // sector drawing is applied only when some timed event exists.
                            for (int j = 0; j < sectors.length; j++) {
                                if (!ok && sectors[j] == 0) ok = false;
                                else ok = true;
                                if(sectors[j] == 0) sectors[j] = color;
                            }
                            if (ok) robotoCalendarView.setCellEventSectors(pd, color, sectors);
                            // Runs even when there are no events; an all-zero `fullDays` is passed
                            // to the cell in that case.
                            robotoCalendarView.setCellFullDayEvents(pd, fullDays);
                        }
                    });

                    // The next window starts one second after this window's 23:59:59 end, which is
                    // midnight of the following day.
                    tempCalStart.setTime(tempCalEnd.getTime());
                    tempCalStart.add(Calendar.SECOND, 1);
                    tempCalEnd.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
        });
        thread.start();
    }

    private void setTintColorForUpImage(final int index) {
        // Called once for every scanned day with the same month index, so the same tint is posted
        // repeatedly.
        Log.d("TINT ", "Tint Image for month:" + index);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                int color = DalvevelCalendar.getInstance().dayArchColors[index];
                // MULTIPLY blends the theme colour with the arrow images instead of replacing
                // their pixels.
                imageUp.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                imageDown.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        });
    }


    @Override
    protected void updateCalendar() {
        // After the grid is redrawn, the click listener is set again and both event scans are
        // restarted, so every navigation step refreshes the marks.
        super.updateCalendar();
        robotoCalendarView.setCellOnClickListener(this);
        loadEvents();
        loadMonthEvents();

        PersianDate currentPersian = Utils.getPersianDate(currentCalendar);
        currentPersian.setDayOfMonth(1);
        ((HomeActivity) getActivity()).changeTheme(currentPersian.getMonth() - 1);
    }

    private void loadMonthEvents() {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                PersianDate currentPersian = Utils.getPersianDate(currentCalendar);
                currentPersian.setDayOfMonth(1);
                Calendar tempCal = DateConverter.persianToCivil(currentPersian).getCalendar();
                String s = "";

                for (int i = 0; i < 31; i++) {
                    PersianDate pd = Utils.getPersianDate(tempCal);
                    // `continue` also skips the day advance below. Once the month ends, every
                    // later pass sees the same out-of-month date and adds nothing, so `i + 1`
                    // stays the day of the month.
                    if (pd.getMonth() != currentPersian.getMonth()) continue;
                    List<String> titles = Utils.getInstance().getHolidayTitle(pd);
                    boolean holiday = Utils.getInstance().isHoliday(pd);
                    for (int j = 0; j < titles.size(); j++) {
                        // Holiday entries get only their date prefix wrapped in a red font tag;
                        // the title itself keeps the normal colour.
                        if (holiday) s += "<font color=\"red\">";
                        s += (i + 1) + " " + TextUtils.getJalaliMonthName(getActivity(), currentPersian.getMonth()) + " " + currentPersian.getYear() + ": ";
                        if (holiday) s += "</font>";
                        s += titles.get(j) + "<br/><br/>";
                    }
                    tempCal.add(Calendar.DAY_OF_MONTH, 1);
                }

                TextView holidays = (TextView) root.findViewById(R.id.tvMonthEvents);
                holidays.setText(Html.fromHtml(s));
            }
        });
    }

    /**
     * Plain-text form of `loadMonthEvents`. It has no month check, so all 31 days from day 1 are
     * read and labelled with the current month's name.
     */
    private void loadMonthEvents2() {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                PersianDate currentPersian = Utils.getPersianDate(currentCalendar);
                currentPersian.setDayOfMonth(1);
                Calendar tempCal = DateConverter.persianToCivil(currentPersian).getCalendar();
                String s = "";

                for (int i = 0; i < 31; i++) {
                    List<String> titles = Utils.getInstance().getHolidayTitle(Utils.getPersianDate(tempCal));
                    for (int j = 0; j < titles.size(); j++) {
                        s += (i + 1) + " " + TextUtils.getJalaliMonthName(getActivity(), currentPersian.getMonth()) + " " + currentPersian.getYear() + ": ";
                        s += titles.get(j) + "\n\n";
                    }
                    tempCal.add(Calendar.DAY_OF_MONTH, 1);
                }

                TextView holidays = (TextView) root.findViewById(R.id.tvMonthEvents);
                holidays.setText(s);
            }
        });
    }

    /**
     * The details panel pulls out from the bottom edge. The two handles open and close it with
     * animation, and the swipe listener callbacks do nothing.
     */
    private void setUpSwipeLayout() {
        final SwipeLayout swipeLayout = (SwipeLayout) root.findViewById(R.id.sample1);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Bottom);
        root.findViewById(R.id.llSwipeHandle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.open(true);
            }
        });
        root.findViewById(R.id.llSwipeDownHandle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close(true);
            }
        });

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });

    }


    public void goToDayFragment() {
        View robotoCalendarView = root.findViewById(R.id.robotoCalendarPicker);
        // Builds a day-view pager for `currentCalendar`. The calendar view is registered as a
        // shared element, and the transaction goes on the back stack so Back returns to the month.
        Fragment dayFragment = CalendarViewPagerFragment.getInstance(currentCalendar, AbstractCalendarViewFragment.DAY_VIEW);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.flip_vertical_in, R.anim.flip_vertical_out)
                .replace(R.id.frame, dayFragment)
                .addToBackStack("Payment")
                .addSharedElement(robotoCalendarView, "MyTransition").commit();
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CellView) {
            CellView cellView = (CellView) view;
            // Cells without a date are not part of the month and ignore taps.
            if (cellView.date == null)
                return;
            // The highlight uses the theme of the month currently shown, read before
            // `currentCalendar` is replaced with the tapped date.
            cellView.setAsSelected(Utils.getThemeIndexOfMonth(Utils.getPersianDate(currentCalendar).getMonth() - 1));

            currentCalendar = DateConverter.persianToCivil(cellView.getDate()).getCalendar();
            ((HomeActivity) getActivity()).goToDayFragment(currentCalendar);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onBackPressInFragment() {
        // A view that is open or still opening is folded back first; only when none is open does
        // Back reach the activity.
        if (mUnfoldableView != null &&
                (mUnfoldableView.isUnfolded() || mUnfoldableView.isUnfolding())) {
            mUnfoldableView.foldBack();
        } else {
            getActivity().onBackPressed();
        }
    }
}
