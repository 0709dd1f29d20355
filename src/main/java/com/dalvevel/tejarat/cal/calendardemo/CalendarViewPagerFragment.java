/*
 * Wraps one calendar view fragment in a single-page ViewPager so that swipes and FAB clicks on
 * this screen reach that fragment. onCreate reads the view type from the arguments, and
 * onCreateView finds the pager. Each onResume then builds a new inner fragment from
 * currentCalendar and type, and installs a fresh swipe listener and adapter. The adapter and the
 * listener both read the shared abstractCalendarViewFragment field, so they act on whichever inner
 * fragment the last onResume made.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class CalendarViewPagerFragment extends Fragment implements FabClickListener {
    // ViewPager is used as a background holder to place some click listeners to support swipe left and right

    CalendarViewPager viewPager;
    AbstractCalendarViewFragment abstractCalendarViewFragment;
    /**
     * Starts as the moment of creation, and only the two-argument factory replaces it. Because it
     * is set on the field rather than stored in the arguments, a fragment the system recreates
     * comes back with the current time.
     */
    Calendar currentCalendar = Calendar.getInstance();
    int type;

    public CalendarViewPagerFragment() {

    }

    public static CalendarViewPagerFragment getInstance(int calendarType) {
        CalendarViewPagerFragment calendarViewPagerFragment = new CalendarViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("type", calendarType);
        calendarViewPagerFragment.setArguments(args);
        return calendarViewPagerFragment;
    }

    public static CalendarViewPagerFragment getInstance(Calendar calendar, int calendarType) {
        CalendarViewPagerFragment calendarViewPagerFragment = new CalendarViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("type", calendarType);
        calendarViewPagerFragment.currentCalendar = calendar;
        calendarViewPagerFragment.setArguments(args);
        return calendarViewPagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key and missing arguments both fall back to the day view.
            this.type = getArguments().getInt("type", AbstractCalendarViewFragment.DAY_VIEW);
        } else
            this.type = AbstractCalendarViewFragment.DAY_VIEW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, null);
        viewPager = (CalendarViewPager) view.findViewById(R.id.main_viewpager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The calendar is reset to now only when an inner fragment has already been built and the
        // calendar has been set to null.
        if (abstractCalendarViewFragment != null && currentCalendar == null)
            currentCalendar = Calendar.getInstance();
        // A new inner fragment is built on every resume, so getItem returns the one built here.
        abstractCalendarViewFragment = AbstractCalendarViewFragment.getInstance(currentCalendar, type);
        viewPager.setSwipeTouchListener(new CalendarSwipeListener());

        viewPager.setAdapter(new SectionsPagerAdapter(getActivity().getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFabClicked() {
        // Needs onResume to have run first, because before that the inner fragment field is still
        // null.
        abstractCalendarViewFragment.onFabClicked();
    }

    /**
     * A {@link FragmentStatePagerAdapter} with a single page holding the current calendar view fragment.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position is always 0 because getCount is 1, so the single page is whatever the
            // shared field holds.
            return abstractCalendarViewFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page fragment state is handed back for saving.
            return null;
        }

    }

    class CalendarSwipeListener extends OnSwipeTouchListener {
        public CalendarSwipeListener() {
            // Calls getActivity(), so the listener must be built while the fragment is attached,
            // as onResume does.
            super(getActivity());
        }

        public void onSwipeRight() {
            abstractCalendarViewFragment.onSwipeRight();
        }

        public void onSwipeLeft() {
            abstractCalendarViewFragment.onSwipeLeft();
        }

    }
}
