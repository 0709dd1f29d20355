/*
 * Shows a message with OK and Cancel buttons in a dialog built from the dialog_simple layout and
 * reports the choice to a SimpleDialogListener. newInstance puts the message in the arguments and
 * sets the listener. onCreateDialog reads the message back, inflates the view, sets texts and
 * typeface, and wires both buttons. Cancel notifies the listener and then dismisses, while OK only
 * notifies, so the listener has to dismiss the dialog on OK.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.util.TextUtils;

public class SimpleDialogFragment extends DialogFragment {

    /**
     * Both callbacks get the fragment itself, so the listener can dismiss it or tell several
     * dialogs apart.
     */
    public interface SimpleDialogListener {
        void onDialogPositiveListener(DialogFragment dialog);

        void onDialogNegativeListener(DialogFragment dialog);
    }

    private static final String MSG = "msg";
    /**
     * msg is kept in the arguments; mListener is set only in newInstance, so a fragment recreated
     * by the system takes the host activity as its listener when it implements
     * SimpleDialogListener.
     */
    private String msg;
    private SimpleDialogListener mListener;
    private View mView;

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        msg = getArguments().getString(MSG);
        if (mListener == null && getActivity() instanceof SimpleDialogListener)
            mListener = (SimpleDialogListener) getActivity();
        // Get the layout inflater
        mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_simple, null);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mView);

        // The layout must contain views with the android.R ids title, button1 and button2; the
        // message goes in title.
        TextUtils.setText((TextView) mView.findViewById(android.R.id.title), msg, DalvevelCalendar.getInstance().getSansBold());
        TextUtils.setText((TextView) mView.findViewById(android.R.id.button1), getString(R.string.ok), DalvevelCalendar.getInstance().getSansBold());
        TextUtils.setText((TextView) mView.findViewById(android.R.id.button2), getString(R.string.cancel), DalvevelCalendar.getInstance().getSansBold());

        mView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after OK unless the listener dismisses it.
                if (mListener != null)
                    mListener.onDialogPositiveListener(SimpleDialogFragment.this);
            }
        });

        mView.findViewById(android.R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onDialogNegativeListener(SimpleDialogFragment.this);
                SimpleDialogFragment.this.dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Use this rather than the bare constructor, because onCreateDialog reads the message from the
     * arguments, which only this method sets.
     */
    public static SimpleDialogFragment newInstance(String msg, SimpleDialogListener listener) {
        SimpleDialogFragment f = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(MSG, msg);
        f.setArguments(args);

        f.mListener = listener;
        return f;
    }
}
