package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Stands in for DatePickerDialog of the persianmaterialdatetimepicker library, which no registry
 * serves; own code written from the project's callers. A framework DialogFragment (the callers
 * show it with getFragmentManager()) holding three NumberPickers, tagged "year", "month" and
 * "day", for a Jalali date. The month is 0-based (0 = Farvardin) both in newInstance and in
 * onDateSet; the day runs to the length of the chosen month. OK calls the listener and closes the
 * dialog; cancel only closes it.
 */
public class DatePickerDialog extends DialogFragment {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mCallBack;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final NumberPicker year = picker("year", args.getInt("year") - 100, args.getInt("year") + 100, args.getInt("year"));
        final NumberPicker month = picker("month", 0, 11, args.getInt("month"));
        month.setDisplayedValues(MONTHS);
        final NumberPicker day = picker("day", 1, 31, args.getInt("day"));
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays(year, month, day);
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        fitDays(year, month, day);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(day);
        layout.addView(month);
        layout.addView(year);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        fitDays(year, month, day);
                        OnDateSetListener listener = mCallBack;
                        if (listener == null && getActivity() instanceof OnDateSetListener) {
                            listener = (OnDateSetListener) getActivity();
                        }
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, year.getValue(), month.getValue(), day.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private NumberPicker picker(String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /** Limits the day picker to the length of the chosen month (29 or 30 for Esfand). */
    private static void fitDays(NumberPicker year, NumberPicker month, NumberPicker day) {
        PersianCalendar calendar = new PersianCalendar();
        // Day 0 of the next month is the last day of the chosen one.
        calendar.setPersianDate(year.getValue(), month.getValue() + 1, 0);
        day.setMaxValue(calendar.getPersianDay());
    }
}
