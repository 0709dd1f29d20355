package com.dalvevel.tejarat.cal.calendardemo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.R;

/**
 * Text helpers of the app (not android.text.TextUtils): setting text with a font, the month names
 * of the three calendars (months 1 to 12), padding and Persian digits.
 */
public class TextUtils {

    /**
     * A null typeface (a font that failed to load) leaves the view's own font.
     */
    public static void setText(TextView v, String text, Typeface tf) {
        if (tf != null)
            v.setTypeface(tf);
        v.setText(text);
    }

    /**
     * The text is shown after the given prefix.
     */
    public static void setText(TextView v, String prefix, String text, Typeface tf) {
        setText(v, prefix + text, tf);
    }

    public static String getJalaliMonthName(Context c, int month) {
        return c.getResources().getStringArray(R.array.JalaliMonths)[month - 1];
    }

    public static String getQamariMonthName(Context c, int month) {
        return c.getResources().getStringArray(R.array.HijriMonths)[month - 1];
    }

    public static String getMiladiMonthName(Context c, int month) {
        return c.getResources().getStringArray(R.array.GregorianMonths)[month - 1];
    }

    /**
     * Two digits at least: 7 gives "07".
     */
    public static String pad(int n) {
        return n < 10 ? ("0" + n) : String.valueOf(n);
    }

    /**
     * The same text with Persian digits.
     */
    public static String getPersianString(String s) {
        return Utils.formatNumber(s, Utils.PERSIAN_DIGITS);
    }
}
