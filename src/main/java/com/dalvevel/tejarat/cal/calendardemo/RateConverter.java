/*
 * Turns an entered amount and a chosen account type into daily and monthly interest, shown with
 * thousands separators. The convert button and every spinner selection both call calculate with
 * the selected position. calculate strips commas from the text, parses it as a long, and writes
 * both results. Account names and rates are parallel arrays indexed by spinner position, so they
 * must keep the same length and order.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Calculates the daily and monthly interest of an amount for the selected account type.
 */
public class RateConverter extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	private Button buttonConvert;
	private EditText inputValue;
	private Spinner spinner;
	private TextView dailyRate;
	private TextView monthlyRate;
	DecimalFormat df = new DecimalFormat("###,###");
	String[] account_types = {"حساب پس انداز", "حساب قرض الحسنه", "حساب جاری"};
	/**
	 * Yearly rates as fractions, paired by index with account_types; calculate divides each by 365
	 * for the daily figure and by 12 for the monthly one.
	 */
	float[] conv_rate = {0.20f, 0.19f, 0.12f};
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static RateConverter newInstance(int sectionNumber) {
		RateConverter fragment = new RateConverter();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tejarat_rate,
				container, false);
		buttonConvert = (Button)rootView.findViewById(R.id.buttonConvertRate);
		buttonConvert.setTypeface(DalvevelCalendar.getInstance().getSansBold());
		inputValue = (EditText)rootView.findViewById(R.id.etInputValue);
		inputValue.setTypeface(DalvevelCalendar.getInstance().getSansBold());
		spinner = (Spinner)rootView.findViewById(R.id.spinnerAccountType);
		dailyRate = (TextView)rootView.findViewById(R.id.tvDailyRate);
		monthlyRate = (TextView)rootView.findViewById(R.id.tvMonthlyRate);
		dailyRate.setTypeface(DalvevelCalendar.getInstance().getSansBold());
		monthlyRate.setTypeface(DalvevelCalendar.getInstance().getSansBold());

		buttonConvert.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				calculate(spinner.getSelectedItemPosition());
			}
		});
		// calculate removes commas with this same class's trimCommaOfString before parsing, so the
		// field may hold separators.
		inputValue.addTextChangedListener(new NumberTextWatcherForThousand(inputValue));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, account_types){
		};
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking a type recomputes at once, so the results follow the spinner without
				// pressing the button.
				calculate(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	private void calculate(int index) {
		// Rejects a position of -1, which getSelectedItemPosition returns when nothing is
		// selected.
		if(index>=0 && index<conv_rate.length){
			String nStr = NumberTextWatcherForThousand.trimCommaOfString(inputValue.getText().toString());
			if(nStr.length()>0){
				// Input too long for a long leaves the previous results in place too.
				long val;
				try {
					val = Long.parseLong(nStr);
				} catch (NumberFormatException e) {
					return;
				}
				// Zero or a negative amount leaves the earlier results on screen.
				if(val>0L){
				float conv = conv_rate[index];
				// A long times a float is computed as a float. For example, 1,000,000 at 0.20
				// gives 547.9 a day, shown as "548", and 16,666.7 a month, shown as "16,667".
				dailyRate.setText(df.format(val*(conv/365.0f))+" ریال");
				monthlyRate.setText(df.format(val*(conv/12.0f))+" ریال");
				}
			}
		}
	}
}
