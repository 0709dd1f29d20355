package com.dalvevel.tejarat.cal.calendardemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;

/**
 * Date picker dialog whose year, month and day are changed only through increment and decrement
 * buttons; holding a button repeats the step until the finger is lifted.
 */
public class QamariDatePickerDialogFragment extends DialogFragment {

	/**
	 * Held only in memory, not in the arguments or saved state; after the fragment is recreated
	 * the host activity takes its place when it implements DatePickerDialogListener.
	 */
	private DatePickerDialogListener mListener;
	private String mTitle;
	private int mYear;
	private int mMonth;
	private int mDay;
	private View mView;
	private Handler mHandler;
	/**
	 * Hold flags: a long click sets one, ACTION_UP or ACTION_CANCEL on the same button clears it,
	 * and mRunnable keeps repeating while one is set.
	 */
	private boolean mYearDec = false, mYearInc = false;
	private boolean mMonthDec = false, mMonthInc = false;
	private boolean mDayDec = false, mDayInc = false;
	private static final String TITLE = "TITLE";
	private static final String YEAR = "Year";
	private static final String MONTH = "Month";
	private static final String DAY = "Day";
	/**
	 * Delay in milliseconds between repeated steps while a button is held, so about five steps per
	 * second.
	 */
	private static final long SPEED = 200;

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
		// Saved state wins over the creation arguments, so a rotation keeps the date the user had
		// reached rather than the starting date.
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString(TITLE);
			// A missing key falls back to 1 for year, month and day.
			mYear = savedInstanceState.getInt(YEAR, 1);
			mMonth = savedInstanceState.getInt(MONTH, 1);
			mDay = savedInstanceState.getInt(DAY, 1);
		}

		Bundle args = getArguments();
		// Initial arguments apply only when there is no saved state to restore
		if (savedInstanceState == null && args != null) {
			mTitle = args.getString(TITLE);
			mYear = args.getInt(YEAR, 1);
			mMonth = args.getInt(MONTH, 1);
			mDay = args.getInt(DAY, 1);
		}
		// A fragment recreated by the system has lost its listener; the host activity answers then.
		if (mListener == null && getActivity() instanceof DatePickerDialogListener)
			mListener = (DatePickerDialogListener) getActivity();
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
		
		// Get the layout inflater
		mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(mView)
		.setCancelable(true);
		// Create the AlertDialog object and return it
		Dialog dialog = builder.create();
		// Keeps the keyboard from opening over the dialog when one of the EditText fields takes
		// focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run after mView is inflated and before any listener fires, since it creates
		// mHandler, which the long-click listeners post to.
		init();
		// Year Picker Buttons
		((ImageButton)mView.findViewById(R.id.btnYearDecrement)).setOnClickListener(yearDecrementListener);
		((ImageButton)mView.findViewById(R.id.btnYearDecrement)).setOnLongClickListener(yearDecrementLongListener);
		((ImageButton)mView.findViewById(R.id.btnYearDecrement)).setOnTouchListener(yearDecrementTouchListener);
		((ImageButton)mView.findViewById(R.id.btnYearIncrement)).setOnClickListener(yearIncrementListener);
		((ImageButton)mView.findViewById(R.id.btnYearIncrement)).setOnLongClickListener(yearIncrementLongListener);
		((ImageButton)mView.findViewById(R.id.btnYearIncrement)).setOnTouchListener(yearIncrementTouchListener);

		// Month Picker Buttons
		((ImageButton)mView.findViewById(R.id.btnMonthDecrement)).setOnClickListener(monthDecrementListener);
		((ImageButton)mView.findViewById(R.id.btnMonthDecrement)).setOnLongClickListener(monthDecrementLongListener);
		((ImageButton)mView.findViewById(R.id.btnMonthDecrement)).setOnTouchListener(monthDecrementTouchListener);
		((ImageButton)mView.findViewById(R.id.btnMonthIncrement)).setOnClickListener(monthIncrementListener);
		((ImageButton)mView.findViewById(R.id.btnMonthIncrement)).setOnLongClickListener(monthIncrementLongListener);
		((ImageButton)mView.findViewById(R.id.btnMonthIncrement)).setOnTouchListener(monthIncrementTouchListener);

		// Day Picker Buttons
		((ImageButton)mView.findViewById(R.id.btnDayDecrement)).setOnClickListener(dayDecrementListener);
		((ImageButton)mView.findViewById(R.id.btnDayDecrement)).setOnLongClickListener(dayDecrementLongListener);
		((ImageButton)mView.findViewById(R.id.btnDayDecrement)).setOnTouchListener(dayDecrementTouchListener);
		((ImageButton)mView.findViewById(R.id.btnDayIncrement)).setOnClickListener(dayIncrementListener);
		((ImageButton)mView.findViewById(R.id.btnDayIncrement)).setOnLongClickListener(dayIncrementLongListener);
		((ImageButton)mView.findViewById(R.id.btnDayIncrement)).setOnTouchListener(dayIncrementTouchListener);

		// positive Button
		((Button)mView.findViewById(android.R.id.button1)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a listener set, dismissing is left to the host; without one, the button
				// only closes the dialog.
				if(mListener!=null)
					mListener.onDialogPositiveListener(QamariDatePickerDialogFragment.this);
				else
					dismiss();
			}
		});
		// negative Button
		((Button)mView.findViewById(android.R.id.button2)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.onDialogNegativeListener(QamariDatePickerDialogFragment.this);
				else
					dismiss();
			}
		});
		return dialog;
	}
	
	private void init(){
		// Set Font
		TextUtils.setText((TextView)mView.findViewById(android.R.id.title), mTitle, DalvevelCalendar.getInstance().getSansBold());
		// year
		TextUtils.setText((EditText)mView.findViewById(R.id.etYear), "", mYear+"", DalvevelCalendar.getInstance().getSans());
		// month
		TextUtils.setText((EditText)mView.findViewById(R.id.etMonth), "", TextUtils.getQamariMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
		// day
		TextUtils.setText((EditText)mView.findViewById(R.id.etDay), "", mDay+"", DalvevelCalendar.getInstance().getSans());
		// positive
		TextUtils.setText((Button)mView.findViewById(android.R.id.button1), getString(R.string.ok), DalvevelCalendar.getInstance().getSans());
		// negative
		TextUtils.setText((Button)mView.findViewById(android.R.id.button2), getString(R.string.cancel), DalvevelCalendar.getInstance().getSans());

		// Created on the thread running onCreateDialog, so the repeat runnable runs on the UI
		// thread and may touch the views.
		mHandler = new Handler();
	}
	
	/**
	 * Month and day go through TextUtils.pad, year as is, e.g. year 1445, month 3, day 7 gives
	 * "1445/" + pad(3) + "/" + pad(7).
	 */
	public String getCurrentDate(){
		return mYear+"/"+TextUtils.pad(mMonth)+"/"+TextUtils.pad(mDay);
	}
	
	public int getYear(){
		return mYear;
	}
	
	public int getMonth(){
		return mMonth;
	}
	
	public int getDay(){
		return mDay;
	}

	/**
	 * <h1>Decrement Year</h1>
	 * <p>
	 * decrement and format the year string
	 * </p>
	 */
	private void decYear(){
		// The year is clamped to 1400..1500; at a limit the step does nothing but the field is
		// still redrawn. A starting year outside the range is not forced into it.
		if(mYear>1400)
			--mYear;
		TextUtils.setText((EditText)mView.findViewById(R.id.etYear), "", String.valueOf(mYear), DalvevelCalendar.getInstance().getSans());
	}
	/**
	 * <h1>increment Year</h1>
	 * <p>
	 * increment  and format the year string
	 * </p>
	 */
	private void incYear(){
		if(mYear<1500)
		++mYear;
		TextUtils.setText((EditText)mView.findViewById(R.id.etYear), "", String.valueOf(mYear), DalvevelCalendar.getInstance().getSans());
	}

	/**
	 * <h1>Decrement Month</h1>
	 * <p>
	 * decrement and format the Month string
	 * </p>
	 */
	private void decMonth(){
		// Month wraps around between 1 and 12 without changing the year.
		if(mMonth==1)
			mMonth = 12;
		else
			--mMonth;
		TextUtils.setText((EditText)mView.findViewById(R.id.etMonth), "", TextUtils.getQamariMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
	}
	/**
	 * <h1>increment Month</h1>
	 * <p>
	 * increment  and format the month string
	 * </p>
	 */
	private void incMonth(){
		if(mMonth==12)
			mMonth = 1;
		else
			++mMonth;
		TextUtils.setText((EditText)mView.findViewById(R.id.etMonth), "", TextUtils.getQamariMonthName(getActivity(), mMonth), DalvevelCalendar.getInstance().getSans());
	}

	/**
	 * <h1>Decrement Day</h1>
	 * <p>
	 * decrement and format the day string
	 * </p>
	 */
	private void decDay(){
		// Every month is treated as 30 days, and the day wraps between 1 and 30 without changing
		// the month.
		if(mDay==1)
			mDay = 30;
		else
			--mDay;
		TextUtils.setText((EditText)mView.findViewById(R.id.etDay), "", String.valueOf(mDay), DalvevelCalendar.getInstance().getSans());
	}
	/**
	 * <h1>increment Day</h1>
	 * <p>
	 * increment  and format the day string
	 * </p>
	 */
	private void incDay(){
		if(mDay==30)
			mDay = 1;
		else
			++mDay;
		TextUtils.setText((EditText)mView.findViewById(R.id.etDay), "", String.valueOf(mDay), DalvevelCalendar.getInstance().getSans());
	}

	/**
	 * <h1>Create New Instance with arguments</h1>
	 * 
	 * @param title
	 *            String
	 * @param year
	 *            int
	 * @param month
	 *            int
	 * @param day
	 *            int
	 * @param listener
	 *            {@link DatePickerDialogListener}
	 * @return {@link QamariDatePickerDialogFragment}
	 */
	public static QamariDatePickerDialogFragment newInstance(String title, int year, int month, int day, DatePickerDialogListener listener){
		QamariDatePickerDialogFragment f = new QamariDatePickerDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putInt(YEAR, year);
		args.putInt(MONTH, month);
		args.putInt(DAY, day);
		f.setArguments(args);
		// The listener is set directly on the instance because a Bundle cannot carry it.
		f.mListener = listener;
		return f;
	}
	
	
	 /* Receives the dialog's button callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface DatePickerDialogListener {
	    /**
	     * Called from the OK button; the host is expected to read the date from the fragment and
	     * dismiss it.
	     */
	    public void onDialogPositiveListener(DialogFragment dialog);
	    public void onDialogNegativeListener(DialogFragment dialog);
	}

	// Decrement Year Listeners
	private OnClickListener yearDecrementListener =  new OnClickListener() {

		@Override
		public void onClick(View v) {
			decYear();
		}
	};
	private OnLongClickListener yearDecrementLongListener =  new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Only the flag is set here; mRunnable does the first step at once and each later one
			// SPEED ms apart.
			mYearDec = true;
			mHandler.post(mRunnable);
			// Returning true consumes the long click, so the click listener does not add an extra
			// step when the button is released.
			return true;
		}
	};
	private OnTouchListener yearDecrementTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_UP or ACTION_CANCEL clears the flag. Returning false lets the button still
			// handle clicks and long clicks.
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			mYearDec=false;
			return false;
		}
	};
	// Increment Year Listeners
	private OnClickListener yearIncrementListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			incYear();
		}
	};
	private OnLongClickListener yearIncrementLongListener =  new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			mYearInc = true;
			mHandler.post(mRunnable);
			return true;
		}
	};
	private OnTouchListener yearIncrementTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			mYearInc=false;
			return false;
		}
	};

	// Decrement Month Listeners
	private OnClickListener monthDecrementListener =  new OnClickListener() {

		@Override
		public void onClick(View v) {
			decMonth();
		}
	};
	private OnLongClickListener monthDecrementLongListener =  new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			mMonthDec = true;
			mHandler.post(mRunnable);
			return true;
		}
	};
	private OnTouchListener monthDecrementTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			mMonthDec=false;
			return false;
		}
	};
	// Increment Month Listeners
	private OnClickListener monthIncrementListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			incMonth();
		}
	};
	private OnLongClickListener monthIncrementLongListener =  new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			mMonthInc = true;
			mHandler.post(mRunnable);
			return true;
		}
	};
	private OnTouchListener monthIncrementTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			mMonthInc=false;
			return false;
		}
	};

	// Decrement Day Listeners
	private OnClickListener dayDecrementListener =  new OnClickListener() {

		@Override
		public void onClick(View v) {
			decDay();
		}
	};
	private OnLongClickListener dayDecrementLongListener =  new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			mDayDec = true;
			mHandler.post(mRunnable);
			return true;
		}
	};
	private OnTouchListener dayDecrementTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			mDayDec=false;
			return false;
		}
	};
	// Increment Day Listeners
	private OnClickListener dayIncrementListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			incDay();
		}
	};
	private OnLongClickListener dayIncrementLongListener =  new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			mDayInc = true;
			mHandler.post(mRunnable);
			return true;
		}
	};
	private OnTouchListener dayIncrementTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			mDayInc=false;
			return false;
		}
	};

	/**
	 * One runnable serves all six buttons. It handles only the first set flag in this order, and
	 * it stops rescheduling itself once no flag is set.
	 */
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mYearDec){
				decYear();
				mHandler.postDelayed(this, SPEED);
			}
			else if(mYearInc){
				incYear();
				mHandler.postDelayed(this, SPEED);
			}
			else if(mMonthDec){
				decMonth();
				mHandler.postDelayed(this, SPEED);
			}
			else if(mMonthInc){
				incMonth();
				mHandler.postDelayed(this, SPEED);
			}
			else if(mDayDec){
				decDay();
				mHandler.postDelayed(this, SPEED);
			}
			else if(mDayInc){
				incDay();
				mHandler.postDelayed(this, SPEED);
			}

		}
	};
}
