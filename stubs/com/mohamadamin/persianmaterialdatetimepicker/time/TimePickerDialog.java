package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Stands in for TimePickerDialog of the persianmaterialdatetimepicker library, which no registry
 * serves; own code written from the project's callers. A framework DialogFragment (the callers
 * show it with getFragmentManager()) holding a plain TimePicker inside a RadialPickerLayout. OK
 * calls onTimeSet with that layout, the hour (0-23) and the minute, and closes the dialog; cancel
 * only closes it.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("is24", is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(getArguments().getBoolean("is24"));
        picker.setCurrentHour(getArguments().getInt("hour"));
        picker.setCurrentMinute(getArguments().getInt("minute"));
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
        layout.addView(picker);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        OnTimeSetListener listener = mCallback;
                        if (listener == null && getActivity() instanceof OnTimeSetListener) {
                            listener = (OnTimeSetListener) getActivity();
                        }
                        if (listener != null) {
                            listener.onTimeSet(layout, picker.getCurrentHour(), picker.getCurrentMinute());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
