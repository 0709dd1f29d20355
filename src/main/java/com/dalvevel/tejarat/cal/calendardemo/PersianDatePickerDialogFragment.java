/*
 * Shows a dialog in which the user steps a Persian (Jalali) date up or down by year, month or day,
 * then confirms or cancels. newInstance stores the title and start date in the arguments Bundle.
 * onCreateDialog restores them from saved state or those arguments, inflates the layout, fills it
 * through init and wires six step buttons plus OK and Cancel. Every step builds a PersianCalendar
 * from mYear, mMonth and mDay, does the arithmetic there, copies all three fields back and redraws
 * them through displayTime. A long press sets a flag and posts mRunnable, which repeats the step
 * on mHandler until a touch-up clears the flag.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;

import java.util.Calendar;

public class PersianDatePickerDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance (arguments) and onSaveInstanceState (saved state), so
     * onCreateDialog reads both sources with the same getString and getInt calls.
     */
    private static final String TITLE = "TITLE";
    private static final String YEAR = "Year";
    private static final String MONTH = "Month";
    private static final String DAY = "Day";
    /**
     * Delay in milliseconds between repeated steps. After a long press fires, one step runs at
     * once and then one every 200 ms, so holding one more second gives about six steps.
     */
    private static final long SPEED = 200;

    /**
     * Inflated dialog layout; init and displayTime find their views through it, so neither may run
     * before onCreateDialog has inflated it.
     */
    private View mView;

    private String mTitle;
    /**
     * Month is kept 1-based (1 to 12) here and converted to the library's 0-based month at each
     * PersianCalendar call; a missing Bundle key yields 1 for year, month and day.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * At most one of these flags is set by a long press at a time. Each stays true until its
     * button gets ACTION_UP or ACTION_CANCEL, and mRunnable keeps rescheduling itself for as long
     * as it is true.
     */
    private boolean mYearDec = false;
    private boolean mYearInc = false;
    private boolean mMonthDec = false;
    private boolean mMonthInc = false;
    private boolean mDayDec = false;
    private boolean mDayInc = false;

    /**
     * Set directly by newInstance or taken from the host activity in onCreateDialog; when null, OK
     * and Cancel just dismiss.
     */
    private DatePickerDialogListener mListener;
    /**
     * Created in init, so the long-click listeners that post to it only work once onCreateDialog
     * has run.
     */
    private Handler mHandler;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mTitle);
        outState.putInt(YEAR, mYear);
        outState.putInt(MONTH, mMonth);
        outState.putInt(DAY, mDay);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A restored fragment takes its values from saved state; the arguments block below is
        // skipped in that case so they do not overwrite the stepped date.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(TITLE);
            mYear = savedInstanceState.getInt(YEAR, 1);
            mMonth = savedInstanceState.getInt(MONTH, 1);
            mDay = savedInstanceState.getInt(DAY, 1);
        }

        // initial values only apply when there is no saved state to restore
        Bundle args = getArguments();
        if (savedInstanceState == null && args != null) {
            mTitle = args.getString(TITLE);
            mYear = args.getInt(YEAR, 1);
            mMonth = args.getInt(MONTH, 1);
            mDay = args.getInt(DAY, 1);
        }
        // A fragment recreated by the system has lost its listener; the host activity answers then.
        if (mListener == null && getActivity() instanceof DatePickerDialogListener)
            mListener = (DatePickerDialogListener) getActivity();

        // use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        mView = inflater.inflate(R.layout.dialog_date_picker, null);
        // Create the AlertDialog object and return it
        builder.setView(mView)
                .setCancelable(true);

        // The OK and Cancel buttons come from the inflated layout, not from the builder, so a
        // click does not dismiss the dialog by itself; a listener that is set must dismiss it.
        final Dialog dialog = builder.create();
        // make keyboard to hide
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must follow the restore steps above, because it draws mTitle, mYear, mMonth and mDay
        // into the views; it also creates mHandler before any listener can use it.
        init();

        ((ImageButton) mView.findViewById(R.id.btnYearDecrement)).setOnClickListener(yearDecrementListener);
        ((ImageButton) mView.findViewById(R.id.btnYearDecrement)).setOnLongClickListener(yearDecrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnYearDecrement)).setOnTouchListener(yearDecrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnYearIncrement)).setOnClickListener(yearIncrementListener);
        ((ImageButton) mView.findViewById(R.id.btnYearIncrement)).setOnLongClickListener(yearIncrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnYearIncrement)).setOnTouchListener(yearIncrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnMonthDecrement)).setOnClickListener(monthDecrementListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthDecrement)).setOnLongClickListener(monthDecrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthDecrement)).setOnTouchListener(monthDecrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnMonthIncrement)).setOnClickListener(monthIncrementListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthIncrement)).setOnLongClickListener(monthIncrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthIncrement)).setOnTouchListener(monthIncrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnDayDecrement)).setOnClickListener(dayDecrementListener);
        ((ImageButton) mView.findViewById(R.id.btnDayDecrement)).setOnLongClickListener(dayDecrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnDayDecrement)).setOnTouchListener(dayDecrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnDayIncrement)).setOnClickListener(dayIncrementListener);
        ((ImageButton) mView.findViewById(R.id.btnDayIncrement)).setOnLongClickListener(dayIncrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnDayIncrement)).setOnTouchListener(dayIncrementTouchListener);

        ((Button) mView.findViewById(android.R.id.button1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, dismissal is left to it; the listener gets this fragment so it
                // can read getYear, getMonth and getDay first.
                if (mListener != null)
                    mListener.onDialogPositiveListener(PersianDatePickerDialogFragment.this);
                else
                    dismiss();
            }
        });

        ((Button) mView.findViewById(android.R.id.button2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as OK: the listener decides what cancel does, otherwise the dialog
                // just closes.
                if (mListener != null)
                    mListener.onDialogNegativeListener(PersianDatePickerDialogFragment.this);
                else
                    dismiss();
            }
        });

        return dialog;
    }

    private void init() {
        // Fills the title, year number, month name and day number, then the button labels, all
        // with the shared Sans typeface; the month field shows a name, not a number.
        TextUtils.setText((TextView) mView.findViewById(android.R.id.title), mTitle, DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((EditText) mView.findViewById(R.id.etYear), "", mYear + "", DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((EditText) mView.findViewById(R.id.etMonth), "", TextUtils.getJalaliMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((EditText) mView.findViewById(R.id.etDay), "", mDay + "", DalvevelCalendar.getInstance().getSans());

        TextUtils.setText((Button) mView.findViewById(android.R.id.button1), getString(R.string.ok), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((Button) mView.findViewById(android.R.id.button2), getString(R.string.cancel), DalvevelCalendar.getInstance().getSans());

        // A fresh Handler per dialog creation; the long-press loop runs on it.
        mHandler = new Handler();
    }

    /**
     * Year is written as is; month and day pass through TextUtils.pad, joined with slashes in
     * year/month/day order.
     */
    public String getCurrentDate() {
        return mYear + "/" + TextUtils.pad(mMonth) + "/" + TextUtils.pad(mDay);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    /**
     * The library does the calendar arithmetic, and all three fields are read back because a
     * change in one unit can change the others, such as the day when the new year or month is
     * shorter.
     */
    private void decYear() {
        PersianCalendar pc = new PersianCalendar();
        // mMonth - 1 turns the 1-based month into the library's 0-based month, e.g. month 1 is
        // passed as 0.
        pc.setPersianDate(mYear, mMonth - 1, mDay);
        pc.addPersianDate(Calendar.YEAR, -1);
        mDay = pc.getPersianDay();
        // getPersianMonth is 0-based, so +1 restores the 1-based value this class keeps.
        mMonth = pc.getPersianMonth() + 1;
        mYear = pc.getPersianYear();

        displayTime();
    }

    private void incYear() {
        PersianCalendar pc = new PersianCalendar();
        pc.setPersianDate(mYear, mMonth - 1, mDay);
        pc.addPersianDate(Calendar.YEAR, 1);
        mDay = pc.getPersianDay();
        mMonth = pc.getPersianMonth() + 1;
        mYear = pc.getPersianYear();

        displayTime();
    }

    /**
     * Stepping a month back from month 1 goes into month 12 of the year before, which is why mYear
     * is also read back.
     */
    private void decMonth() {
        PersianCalendar pc = new PersianCalendar();
        pc.setPersianDate(mYear, mMonth - 1, mDay);
        pc.addPersianDate(Calendar.MONTH, -1);
        mDay = pc.getPersianDay();
        mMonth = pc.getPersianMonth() + 1;
        mYear = pc.getPersianYear();

        displayTime();
    }

    private void incMonth() {
        PersianCalendar pc = new PersianCalendar();
        pc.setPersianDate(mYear, mMonth - 1, mDay);
        pc.addPersianDate(Calendar.MONTH, 1);
        mDay = pc.getPersianDay();
        mMonth = pc.getPersianMonth() + 1;
        mYear = pc.getPersianYear();

        displayTime();
    }

    /**
     * Redraws all three fields, because any single step can change any of them.
     */
    private void displayTime() {

        TextUtils.setText(((EditText) mView.findViewById(R.id.etDay)), "", String.valueOf(mDay), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText(((EditText) mView.findViewById(R.id.etMonth)), "", TextUtils.getJalaliMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText(((EditText) mView.findViewById(R.id.etYear)), "", String.valueOf(mYear), DalvevelCalendar.getInstance().getSans());
    }

    private void decDay() {
        PersianCalendar pc = new PersianCalendar();
        pc.setPersianDate(mYear, mMonth - 1, mDay);
        // Stepping by DAY_OF_YEAR crosses month and year edges: one day back from the first day of
        // month 1 gives the last day of month 12 of the previous year.
        pc.addPersianDate(Calendar.DAY_OF_YEAR, -1);
        mDay = pc.getPersianDay();
        mMonth = pc.getPersianMonth() + 1;
        mYear = pc.getPersianYear();

        displayTime();
    }

    private void incDay() {
        PersianCalendar pc = new PersianCalendar();
        pc.setPersianDate(mYear, mMonth - 1, mDay);
        pc.addPersianDate(Calendar.DAY_OF_YEAR, 1);
        mDay = pc.getPersianDay();
        mMonth = pc.getPersianMonth() + 1;
        mYear = pc.getPersianYear();

        displayTime();
    }

    /** Creates a picker with the given title, initial date and listener. */
    public static PersianDatePickerDialogFragment newInstance(String title, int year, int month, int day, DatePickerDialogListener listener) {

        // Only the title and date go into the Bundle, so they survive recreation.
        PersianDatePickerDialogFragment f = new PersianDatePickerDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putInt(YEAR, year);
        args.putInt(MONTH, month);
        args.putInt(DAY, day);
        f.setArguments(args);

        // The listener is stored on the field directly, not in the Bundle; after recreation the
        // host activity takes its place when it implements DatePickerDialogListener.
        f.mListener = listener;
        return f;
    }

    /**
     * Both callbacks get the dialog itself so the host can read the chosen date through getYear,
     * getMonth, getDay or getCurrentDate and then dismiss it.
     */
    public interface DatePickerDialogListener {
        /**
         * Called after the negative button is clicked
         */
        void onDialogNegativeListener(DialogFragment dialog);

        /**
         * Called after the positive button is clicked
         */
        void onDialogPositiveListener(DialogFragment dialog);
    }

    /**
     * Runnable takes care of every 200ms increment on long press
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the flags in fixed order and reposts itself only while a flag is true; once
            // the touch listener clears it, the next run does nothing and the chain ends.
            if (mYearDec) {
                decYear();
                mHandler.postDelayed(this, SPEED);
            } else if (mYearInc) {
                incYear();
                mHandler.postDelayed(this, SPEED);
            } else if (mMonthDec) {
                decMonth();
                mHandler.postDelayed(this, SPEED);
            } else if (mMonthInc) {
                incMonth();
                mHandler.postDelayed(this, SPEED);
            } else if (mDayDec) {
                decDay();
                mHandler.postDelayed(this, SPEED);
            } else if (mDayInc) {
                incDay();
                mHandler.postDelayed(this, SPEED);
            }
        }
    };

    /**
     * Year Decrement Listener Single Click
     */
    private View.OnClickListener yearDecrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A short tap steps exactly once.
            decYear();
        }
    };

    /**
     * Year Decrement Listener Long Click
     */
    private View.OnLongClickListener yearDecrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The flag is cleared only by the touch listener on ACTION_UP or ACTION_CANCEL.
            mYearDec = true;
            // post instead of a direct call, so the first repeated step runs on the handler's
            // queue and every later one comes from the runnable.
            mHandler.post(mRunnable);
            // Returning true consumes the long click, so releasing the button does not also fire
            // onClick and add one extra step.
            return true;
        }
    };

    /**
     * Year Decrement Listener Touch
     */
    private View.OnTouchListener yearDecrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP or ACTION_CANCEL ends the repetition. Returning false lets the view
            // still handle the touch, so its click and long-click listeners keep working.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mYearDec = false;
            }
            return false;
        }
    };

    /**
     * Year Increment Listener Single Click
     */
    private View.OnClickListener yearIncrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            incYear();
        }
    };

    /**
     * Year Increment Listener Long Click
     */
    private View.OnLongClickListener yearIncrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Same long-press start as the year-decrement button, with its own flag.
            mYearInc = true;
            mHandler.post(mRunnable);
            return true;
        }
    };

    /**
     * Year Increment Listener Touch
     */
    private View.OnTouchListener yearIncrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Clearing only this flag stops the increment loop without touching a loop started
                // from another button.
                mYearInc = false;
            }
            return false;
        }
    };

    /**
     * Month Decrement Listener Single Click
     */
    private View.OnClickListener monthDecrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            decMonth();
        }
    };

    /**
     * Month Decrement Listener Long Click
     */
    private View.OnLongClickListener monthDecrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Starts the repeating month step; each run can also roll the year over at month 12 or
            // month 1.
            mMonthDec = true;
            mHandler.post(mRunnable);
            return true;
        }
    };

    /**
     * Month Decrement Listener Touch
     */
    private View.OnTouchListener monthDecrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Stops the month-decrement loop on release or cancel; returning false keeps the
                // view's own click handling.
                mMonthDec = false;
            }
            return false;
        }
    };

    /**
     * Month Increment Listener Single Click
     */
    private View.OnClickListener monthIncrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            incMonth();
        }
    };

    /**
     * Month Increment Listener Long Click
     */
    private View.OnLongClickListener monthIncrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Starts the repeating month increment through the shared mRunnable.
            mMonthInc = true;
            mHandler.post(mRunnable);
            return true;
        }
    };

    /**
     * Month Increment Listener Touch
     */
    private View.OnTouchListener monthIncrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Same release handling as the other touch listeners, for the month-increment
                // flag.
                mMonthInc = false;
            }
            return false;
        }
    };

    /**
     * Day Decrement Listener Single Click
     */
    private View.OnClickListener dayDecrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One day back per tap; across a month or year edge, all three fields change.
            decDay();
        }
    };

    /**
     * Day Decrement Listener Long Click
     */
    private View.OnLongClickListener dayDecrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Starts the repeating day decrement; each run goes through decDay and displayTime.
            mDayDec = true;
            mHandler.post(mRunnable);
            return true;
        }
    };

    /**
     * Day Decrement Listener Touch
     */
    private View.OnTouchListener dayDecrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clearing on ACTION_UP or ACTION_CANCEL means at most one more SPEED interval passes
            // before stepping stops.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mDayDec = false;
            }
            return false;
        }
    };

    /**
     * Day Increment Listener Single Click
     */
    private View.OnClickListener dayIncrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One day forward per tap; from the last day of a month it moves to day 1 of the next
            // month.
            incDay();
        }
    };

    /**
     * Day Increment Listener Long Click
     */
    private View.OnLongClickListener dayIncrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Starts the repeating day increment through the shared mRunnable.
            mDayInc = true;
            mHandler.post(mRunnable);
            return true;
        }
    };
    /**
     * Day Increment Listener Touch
     */
    private View.OnTouchListener dayIncrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release or cancel clears the day-increment flag so mRunnable stops reposting.
                mDayInc = false;
            }
            return false;
        }
    };

}
