/*
 * TextView that applies the bold sans typeface from the DalvevelCalendar singleton in every
 * constructor, so it gets that font whether it is built in code or inflated from XML. setBold and
 * setSans switch it between the bold and regular faces later on.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewX extends TextView {


    public TextViewX(Context context) {
        super(context);
        this.setTypeface(DalvevelCalendar.getInstance().getSansBold());
    }

    public TextViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(DalvevelCalendar.getInstance().getSansBold());
    }

    public TextViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(DalvevelCalendar.getInstance().getSansBold());
    }
    /**
     * This four-argument TextView constructor exists only from API 21 on.
     */
    public TextViewX(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setTypeface(DalvevelCalendar.getInstance().getSansBold());
    }
    public void setBold() {
        setTypeface(DalvevelCalendar.getInstance().getSansBold());

    }
    public void setSans() {
        setTypeface(DalvevelCalendar.getInstance().getSans());
    }
}
