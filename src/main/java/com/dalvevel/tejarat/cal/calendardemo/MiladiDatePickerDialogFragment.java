/*
 * Dialog fragment that lets the user step a year/month/day date up or down and then reports OK or
 * Cancel to a listener. The date and title come from the arguments written by newInstance, or from
 * saved state after recreation. init shows them in the inflated layout and displayTime refreshes
 * them after each step. Every step goes through java.util.Calendar, which carries over month and
 * year borders and clamps the day to the target month. A tap steps once. A long press sets one of
 * six flags and posts a shared Runnable that repeats the step every 200 ms until a touch listener
 * sees the finger lift and clears the flag.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;

import java.util.Calendar;

/**
 * <br>نمایش دیالود انتخاب
 */
public class MiladiDatePickerDialogFragment extends DialogFragment {
    //--------------------
    //--- Variables
    //--------------------
    private final static String DAY = "Day";
    /**
     * Bundle keys shared by the arguments and the saved instance state, so both paths read the
     * same names.
     */
    private static final String MONTH = "Month";
    private static final String YEAR = "Year";
    private static final String TITLE = "TITLE";
    /**
     * Created in init on the thread that builds the dialog; mRunnable is posted to it for the
     * repeated steps.
     */
    private Handler mHandler;
    /**
     * Delay in milliseconds between repeated steps while a button is held.
     */
    private static final long SPEED = 200;//ms

    /**
     * Set by newInstance or taken from the host activity; while it is null, OK and Cancel only
     * dismiss and no date is reported.
     */
    private DatePickerDialogListener mListener;
    /**
     * The month is 1-based (1 = January); each Calendar call converts with mMonth - 1 and reads
     * back with + 1.
     */
    private int mYear, mMonth, mDay;
    private String mTitle;
    /**
     * One flag per held button; mRunnable checks them in this order and acts only on the first one
     * that is true.
     */
    private boolean mYearDec = false, mYearInc = false, mMonthDec = false, mMonthInc = false, mDayDec = false, mDayInc = false;

    int dayCount[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Inflated in onCreateDialog; init, displayTime and the button setup all read it, so they must
     * run after inflation.
     */
    private View mView;

    //--------------------
    //--- Overriding methods
    //--------------------
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the date as stepped so far, not the initial arguments, so onCreateDialog restores
        // what the user last saw.
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, mTitle);
        outState.putInt(YEAR, mYear);
        outState.putInt(MONTH, mMonth);
        outState.putInt(DAY, mDay);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(TITLE);
            // Saved state wins over the arguments, so a date the user has stepped to survives
            // recreation.
            mYear = savedInstanceState.getInt(YEAR, 1);
            mMonth = savedInstanceState.getInt(MONTH, 1);
            mDay = savedInstanceState.getInt(DAY, 1);
        }

        // The arguments apply only when there is no saved state. A missing key falls back to 1
        // for year, month and day.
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

        //---------
        //-- Create the date picker dialog
        //---------
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The parent is null because the AlertDialog supplies its own container for the custom
        // view.
        mView = inflater.inflate(R.layout.dialog_date_picker, null);
        // OK and Cancel are the layout's own button1 and button2 rather than builder buttons, so
        // clicking them does not close the dialog by itself; the handlers below decide.
        builder.setView(mView).setCancelable(true);

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Keeps the soft keyboard hidden when the dialog opens, even though the date fields are
        // EditTexts.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //---------
        //-- init
        //---------
        init();


        //---------
        //-- decrement / increment Year
        //---------
        ((ImageButton) mView.findViewById(R.id.btnYearDecrement)).setOnClickListener(yearDecrementListener);
        ((ImageButton) mView.findViewById(R.id.btnYearDecrement)).setOnLongClickListener(yearDecrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnYearDecrement)).setOnTouchListener(yearDecrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnYearIncrement)).setOnClickListener(yearIncrementListener);
        ((ImageButton) mView.findViewById(R.id.btnYearIncrement)).setOnLongClickListener(yearIncrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnYearIncrement)).setOnTouchListener(yearIncrementTouchListener);

        //---------
        //-- decrement / increment Month
        //---------
        ((ImageButton) mView.findViewById(R.id.btnMonthDecrement)).setOnClickListener(monthDecrementListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthDecrement)).setOnLongClickListener(monthDecrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthDecrement)).setOnTouchListener(monthDecrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnMonthIncrement)).setOnClickListener(monthIncrementListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthIncrement)).setOnLongClickListener(monthIncrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnMonthIncrement)).setOnTouchListener(monthIncrementTouchListener);

        //---------
        //-- decrement / increment Day
        //---------
        ((ImageButton) mView.findViewById(R.id.btnDayDecrement)).setOnClickListener(dayDecrementListener);
        ((ImageButton) mView.findViewById(R.id.btnDayDecrement)).setOnLongClickListener(dayDecrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnDayDecrement)).setOnTouchListener(dayDecrementTouchListener);

        ((ImageButton) mView.findViewById(R.id.btnDayIncrement)).setOnClickListener(dayIncrementListener);
        ((ImageButton) mView.findViewById(R.id.btnDayIncrement)).setOnLongClickListener(dayIncrementLongListener);
        ((ImageButton) mView.findViewById(R.id.btnDayIncrement)).setOnTouchListener(dayIncrementTouchListener);


        //---------
        //-- Positive
        //---------
        ((Button) mView.findViewById(android.R.id.button1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener present, closing the dialog is left to onDialogPositiveListener;
                // without one the dialog just closes.
                if (mListener != null) {
                    mListener.onDialogPositiveListener(MiladiDatePickerDialogFragment.this);
                } else {
                    MiladiDatePickerDialogFragment.this.dismiss();
                }
            }
        });

        //---------
        //-- Negative
        //---------
        ((Button) mView.findViewById(android.R.id.button2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as OK: the listener decides whether to dismiss, and without one the
                // dialog simply closes.
                if (mListener != null) {
                    mListener.onDialogNegativeListener(MiladiDatePickerDialogFragment.this);
                } else {
                    MiladiDatePickerDialogFragment.this.dismiss();
                }
            }
        });

        return dialog;
    }


    /**
     * Fills the title, the date fields and the button labels, all in the sans typeface from the
     * application singleton, and creates mHandler. It must run before any long press can happen,
     * since the long-press listeners post to mHandler.
     */
    private void init() {
        TextUtils.setText((TextView) mView.findViewById(android.R.id.title), mTitle, DalvevelCalendar.getInstance().getSans());

        //-----------------------------------------------------------------------------------
        //-- Init date control
        //-----------------------------------------------------------------------------------
        TextUtils.setText((EditText) mView.findViewById(R.id.etYear), "", mYear + "", DalvevelCalendar.getInstance().getSans());
        // The month is shown as a name from TextUtils.getMiladiMonthName, while the year and day
        // are shown as numbers.
        TextUtils.setText((EditText) mView.findViewById(R.id.etMonth), "", TextUtils.getMiladiMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((EditText) mView.findViewById(R.id.etDay), "", mDay + "", DalvevelCalendar.getInstance().getSans());

        //-----------------------------------------------------------------------------------
        //-- Font setup
        //-----------------------------------------------------------------------------------
        TextUtils.setText((Button) mView.findViewById(android.R.id.button1), getString(R.string.ok), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((Button) mView.findViewById(android.R.id.button2), getString(R.string.cancel), DalvevelCalendar.getInstance().getSans());

        mHandler = new Handler();
    }

    public String getCurrentDate() {
        // Joins the year, the padded month and the padded day with slashes; the month is the
        // 1-based number, not the displayed name.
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
     * Repeats the date part of init so that all three fields match the new values after each step.
     */
    private void displayTime() {
        TextUtils.setText((EditText) mView.findViewById(R.id.etYear), "", String.valueOf(mYear), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((EditText) mView.findViewById(R.id.etMonth), "", TextUtils.getMiladiMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
        TextUtils.setText((EditText) mView.findViewById(R.id.etDay), "", String.valueOf(mDay), DalvevelCalendar.getInstance().getSans());
    }


    //--------------------
    //--- Listeners
    //--------------------
    private Runnable mRunnable = new Runnable() {
        // The Runnable re-posts itself only while its flag stays true. Once a touch listener
        // clears the flag, the next run matches no branch and posts nothing, which ends the loop.
        @Override
        public void run() {
            if (mYearDec) {
                // decrement YearEditText
                decYear();

                // Re-posting after SPEED means about five steps per second: holding for one second
                // after the long press gives the immediate step plus about five more.
                mHandler.postDelayed(this, SPEED);
            } else if (mYearInc) {
                // increment YearEditText
                incYear();

                mHandler.postDelayed(this, SPEED);
            } else if (mMonthDec) {
                // decrement MonthEditText
                decMonth();

                mHandler.postDelayed(this, SPEED);
            } else if (mMonthInc) {
                // increment MonthEditText
                incMonth();

                mHandler.postDelayed(this, SPEED);
            } else if (mDayDec) {
                // decrement mDay
                decDay();

                mHandler.postDelayed(this, SPEED);
            } else if (mDayInc) {
                // increment mDay
                incDay();

                mHandler.postDelayed(this, SPEED);
            }
        }
    };

    private View.OnClickListener yearDecrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            decYear();
        }
    };
    /**
     * Returning true consumes the long press, so lifting the finger afterwards does not also fire
     * the single-step click.
     */
    private View.OnLongClickListener yearDecrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mYearDec = true;
            // post runs the first repeated step at once; mRunnable keeps posting itself while
            // mYearDec stays true.
            mHandler.post(mRunnable);

            return true;
        }
    };
    private View.OnTouchListener yearDecrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Releasing the finger (ACTION_UP) or a cancelled gesture (ACTION_CANCEL) stops the
            // repeat loop.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mYearDec = false;
            }

            // Returns false so the button still gets the event for its own click and long-click
            // detection.
            return false;
        }
    };

    private View.OnClickListener yearIncrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            incYear();
        }
    };
    private View.OnLongClickListener yearIncrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // This starts the increment repeat. It stops on ACTION_UP or ACTION_CANCEL through
            // yearIncrementTouchListener.
            mYearInc = true;
            mHandler.post(mRunnable);

            return true;
        }
    };
    /**
     * Clearing mYearInc on release or cancel makes the next run of mRunnable stop re-posting.
     */
    private View.OnTouchListener yearIncrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mYearInc = false;
            }

            return false;
        }
    };


    private View.OnClickListener monthDecrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            decMonth();
        }
    };
    /**
     * Same start-and-repeat pattern as the year buttons, driven by mMonthDec.
     */
    private View.OnLongClickListener monthDecrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mMonthDec = true;
            mHandler.post(mRunnable);

            return true;
        }
    };
    /**
     * Clearing mMonthDec on release or cancel ends the month-decrement loop at its next run.
     */
    private View.OnTouchListener monthDecrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mMonthDec = false;
            }

            return false;
        }
    };

    private View.OnClickListener monthIncrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            incMonth();
        }
    };
    /**
     * Starts the month-increment repeat; monthIncrementTouchListener stops it.
     */
    private View.OnLongClickListener monthIncrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mMonthInc = true;
            mHandler.post(mRunnable);

            return true;
        }
    };
    /**
     * Returning false leaves the event to the button so the click and long click still fire.
     */
    private View.OnTouchListener monthIncrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mMonthInc = false;
            }

            return false;
        }
    };

    private View.OnClickListener dayDecrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            decDay();
        }
    };
    /**
     * Starts the day-decrement repeat through the shared mRunnable.
     */
    private View.OnLongClickListener dayDecrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mDayDec = true;
            mHandler.post(mRunnable);

            return true;
        }
    };
    /**
     * Clearing mDayDec on release or cancel stops the repeat after at most one more run.
     */
    private View.OnTouchListener dayDecrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mDayDec = false;
            }

            return false;
        }
    };

    private View.OnClickListener dayIncrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            incDay();
        }
    };
    /**
     * Starts the day-increment repeat; dayIncrementTouchListener stops it.
     */
    private View.OnLongClickListener dayIncrementLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mDayInc = true;
            mHandler.post(mRunnable);

            return true;
        }
    };
    /**
     * Clearing mDayInc on release or cancel ends the day-increment loop.
     */
    private View.OnTouchListener dayIncrementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mDayInc = false;
            }

            return false;
        }
    };

    //--------------------
    //--- Custom methods
    //--------------------
    /**
     * Decrement the year
     */
    private void decYear() {
        // The Calendar starts at the current moment, so only the date fields set here matter; the
        // time of day is never read back.
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so a starting day that does not fit, such as April 31,
        // becomes May 1 before the step is applied.
        cal.set(mYear, mMonth - 1, mDay);
        // add pins the day to the target month's last day: 2016/02/29 minus one year gives
        // 2015/02/28.
        cal.add(Calendar.YEAR, -1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DATE);

        displayTime();
    }

    /**
     * Increment the year
     */
    private void incYear() {
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth - 1, mDay);
        // Example: 2016/02/29 plus one year gives 2017/02/28.
        cal.add(Calendar.YEAR, 1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DATE);

        displayTime();
    }

    /**
     * Decrement the month
     */
    private void decMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth - 1, mDay);
        // Example: 2016/03/31 minus one month gives 2016/02/29, and January steps back to December
        // of the previous year.
        cal.add(Calendar.MONTH, -1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DATE);

        displayTime();
    }

    /**
     * Increment the month
     */
    private void incMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth - 1, mDay);
        // Example: 2016/01/31 plus one month gives 2016/02/29, and December steps to January with
        // the year raised by one.
        cal.add(Calendar.MONTH, 1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DATE);

        displayTime();
    }

    /**
     * Decrement the day
     */
    private void decDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth - 1, mDay);
        // Adding to DAY_OF_YEAR crosses month and year borders: 2016/01/01 minus one day gives
        // 2015/12/31.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DATE);

        displayTime();
    }

    /**
     * Increment the day
     */
    private void incDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(mYear, mMonth - 1, mDay);
        // Example: 2016/02/28 plus one day gives 2016/02/29, and one more day gives 2016/03/01.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DATE);

        displayTime();
    }


    /**
     * Create a new Instance

     * @param year  initial year
     * @param month initial month
     * @param day   initial day
     */
    public static MiladiDatePickerDialogFragment newInstance(String title, int year, int month, int day, DatePickerDialogListener listener) {
        // The date and title go into the arguments so they can be read again when the fragment is
        // recreated. The listener is only a field; after recreation the host activity takes its
        // place when it implements DatePickerDialogListener.
        MiladiDatePickerDialogFragment f = new MiladiDatePickerDialogFragment();

        // The keys match those read in onCreateDialog; the month is expected 1-based.
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putInt(YEAR, year);
        args.putInt(MONTH, month);
        args.putInt(DAY, day);
        f.setArguments(args);

        f.mListener = listener;

        return f;
    }

    //--------------------
    //--- Interface
    //--------------------
    public interface DatePickerDialogListener {
        /**
         * Called when OK is clicked; the listener reads the date through the getters and dismisses
         * the dialog itself.
         */
        void onDialogPositiveListener(DialogFragment dialogFragment);

        /**
         * Called when Cancel is clicked; as with OK, dismissing is left to the listener.
         */
        void onDialogNegativeListener(DialogFragment dialogFragment);
    }
}
