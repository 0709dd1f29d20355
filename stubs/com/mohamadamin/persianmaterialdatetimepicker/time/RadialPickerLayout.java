package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for RadialPickerLayout of the persianmaterialdatetimepicker library, which no registry
 * serves; own code written from the project's callers, which only name it as the view passed to
 * OnTimeSetListener.onTimeSet. Here it is the frame that holds TimePickerDialog's TimePicker.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
