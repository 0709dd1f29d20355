/*
 * Base fragment for the day, month and year calendar views; it keeps a Calendar that inc and dec
 * move by one calendarUnit. The swipe handlers play a flip-out animation, step the date when it
 * ends, then play a flip-in. updateCalendar redraws robotoCalendarView and sets the toolbar title
 * and theme on the host HomeActivity. getInstance stores the start date in the arguments as epoch
 * milliseconds, and onCreate reads it back. This class never assigns robotoCalendarView or root,
 * so they must be set before a swipe or an update.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import calendar.PersianDate;

import com.dalvevel.tejarat.cal.calendardemo.fragments.CalendarView;
import com.dalvevel.tejarat.cal.calendardemo.fragments.DayViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.MonthViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.fragments.YearViewFragment;
import com.dalvevel.tejarat.cal.calendardemo.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public abstract class AbstractCalendarViewFragment extends Fragment implements FabClickListener{

    /**
     * Type codes for getInstance; any value other than DAY_VIEW or MONTH_VIEW gives a year view.
     */
    public static final int DAY_VIEW   = 0;
    public static final int MONTH_VIEW = 1;
    public static final int YEAR_VIEW = 2;

    protected CalendarView robotoCalendarView;
    protected Calendar currentCalendar;
    /**
     * Calendar field constant passed to add; with Calendar.MONTH, updateCalendar also passes true
     * to display.
     */
    public int calendarUnit;
    protected View root;
    protected String title;

    protected void dec()
    {
        // Calendar carries the change across boundaries, so with Calendar.MONTH a January date
        // becomes December of the previous year.
        currentCalendar.add(calendarUnit, -1);
        updateCalendar();
    }
    protected void inc()
    {
        currentCalendar.add(calendarUnit, 1);
        updateCalendar();
    }
    public void onSwipeRight() {

        // flip the content out, move to the next period, then flip it back in
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_horizontal_out);
        // Final because the first animation's listener starts it.
        final Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_horizontal_in);
        // Both halves last 400 ms, so the whole transition takes 800 ms.
        anim1.setDuration(400);
        anim2.setDuration(400);
        anim2.setAnimationListener(new Animation.AnimationListener(){
            
			@Override
            public void onAnimationEnd(Animation animation) {
               
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        anim1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The date changes and redraws while the content is flipped out, so the new period
                // appears as the flip-in plays.
                inc();
                root.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        root.startAnimation(anim1);
    }

    public void flipRight(View root) {

    }


    /**
     * Mirrors onSwipeRight, but steps back one unit with dec.
     */
    public void onSwipeLeft() {
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_horizontal_out);
        final Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_horizontal_in);
        anim1.setDuration(400);
        anim2.setDuration(400);
        anim2.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        anim1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation) {
                dec();

                root.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        root.startAnimation(anim1);
    }

    public static AbstractCalendarViewFragment getInstance(Calendar date, int type) {
        AbstractCalendarViewFragment abstractCalendarViewFragment;
        if (type == DAY_VIEW)
            abstractCalendarViewFragment = new DayViewFragment();
        else if(type == MONTH_VIEW)
            abstractCalendarViewFragment = new MonthViewFragment();
        else abstractCalendarViewFragment = new YearViewFragment();
        Bundle bundle = new Bundle();
        // With a null date no "date" key is stored, so onCreate falls back to the current time.
        if (date != null)
            bundle.putLong("date", date.getTime().getTime());
        abstractCalendarViewFragment.setArguments(bundle);
        return abstractCalendarViewFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built even without arguments, so currentCalendar is never null after onCreate.
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        if (getArguments() != null)
            currentCalendar.setTimeInMillis(getArguments().getLong("date", System.currentTimeMillis()));

    }

    protected void updateCalendar()
    {
        // The third argument is true only for the month view.
        robotoCalendarView.display(getActivity(), currentCalendar.getTime(),calendarUnit == Calendar.MONTH);
        PersianDate pd = Utils.getPersianDate(currentCalendar);
        title = Utils.getInstance().getMonthYearTitle(pd,getContext());
        // The host activity must be a HomeActivity whose toolbar holds a TextViewX with id title;
        // otherwise the cast fails.
        TextViewX titleText = (TextViewX)((HomeActivity)getActivity()).getToolbar().findViewById(R.id.title);
        titleText.setText(title);
        titleText.setBold();
        // The Persian month is shifted down by one before changeTheme, so month 1 is passed as 0.
        int month = pd.getMonth();
        ((HomeActivity)getActivity()).changeTheme(month -1);
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public void onFabClicked() {

    }

    public Calendar getCurrentCalendar()
    {
        return currentCalendar;
    }

    public void setCurrentCalendar(Calendar cal)
    {
        // Keeps the caller's object itself, so later inc and dec calls also change the caller's
        // Calendar.
        this.currentCalendar = cal;
    }


}
