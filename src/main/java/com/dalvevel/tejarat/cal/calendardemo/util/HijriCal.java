/*
 * Holds one date in the lunar Hijri scale and caches facts about it: day of year, weekday and week
 * numbers. It gets these by converting through Jalali and Gregorian dates with Convert and reading
 * weekdays from java.util.Calendar. Each constructor and setTime first stores a DateDto, then
 * set_time copies its parts into YEAR, MONTH and DAY_OF_MONTH, and set_time_value derives the
 * rest, so getters are only valid after that sequence. The simple getters return these cached
 * fields, while getGregorian, getJalali and getMonthDayNum recompute from them on every call.
 * Weekdays are numbered 1 to 7 starting from Saturday, and name lookups index the resource string
 * arrays with 1-based numbers.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

import android.content.Context;

import com.dalvevel.tejarat.cal.calendardemo.R;

import java.util.Calendar;

public class HijriCal implements ICalendar {
    enum Type {Hijri, Jalali, Gregorian}

    /**
     * Jalali month lengths for months 1 to 12 at indexes 0 to 11; month 12 is stored as 29 and
     * get_jalali_month_day_num raises it to 30 when year % 4 == 3.
     */
    private final int[] JalaliDayNumber =  {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    private final String[] JalaliDayName;
    private final String[] HijriDayName;
    private final String[] GregorianDayName;
    private final String[] JalaliMonthName;
    private final String[] HijriMonthName;
    private final String[] GregorianMonthName;
    /**
     * The current date in the Hijri scale; getTime and getHijri hand out this same object.
     */
    private DateDto date;
    private int MONTH;
    private int DAY_OF_MONTH;
    private int YEAR;
    private int WEEK_OF_MONTH;
    private int DAY_OF_WEEK;
    private int DAY_OF_YEAR;
    private int WEEK_OF_YEAR;
    /**
     * Assigned only by the no-argument constructor; the dated constructor leaves it null.
     */
    private Calendar current_time;


    /**
     * HijriCal constructor.
     */
    public HijriCal(final Context context) {
        JalaliDayName = context.getResources().getStringArray(R.array.JalaliDayName);
        HijriDayName = context.getResources().getStringArray(R.array.HijriDayName);
        GregorianDayName = context.getResources().getStringArray(R.array.GregorianDayName);
        JalaliMonthName = context.getResources().getStringArray(R.array.JalaliMonths);
        HijriMonthName = context.getResources().getStringArray(R.array.HijriMonths);
        GregorianMonthName = context.getResources().getStringArray(R.array.GregorianMonths);
        current_time = Calendar.getInstance();
        // Date.getMonth is 0-based, hence the + 1, and Date.getDate gives the day of the month.
        date = new DateDto(current_time.get(Calendar.YEAR), current_time.getTime().getMonth() + 1, current_time.getTime().getDate());
        // Today's date goes Gregorian to Jalali and then Jalali to Hijri, so date holds Hijri
        // values before set_time runs.
        Convert c1 = new Convert(date);
        date = c1.Gregorian2Jalali();
        Convert c2 = new Convert(date);
        date = c2.Jalali2Hijri();
        set_time();
    }

    /**
     * HijriCal construct with specific date
     *
     * @param year,month,day 3 input argunment for caltime in hijri scale
     */
    public HijriCal(final Context context, final int year, final int month, final int day) {
        JalaliDayName = context.getResources().getStringArray(R.array.JalaliDayName);
        HijriDayName = context.getResources().getStringArray(R.array.HijriDayName);
        GregorianDayName = context.getResources().getStringArray(R.array.GregorianDayName);
        JalaliMonthName = context.getResources().getStringArray(R.array.JalaliMonths);
        HijriMonthName = context.getResources().getStringArray(R.array.HijriMonths);
        GregorianMonthName = context.getResources().getStringArray(R.array.GregorianMonths);
        // The arguments are stored as a Hijri date with no conversion or range check.
        date = new DateDto(year, month, day);
        set_time();
    }

    /**
     * set value for(month, day,year all of the integer)
     */
    private void set_time() {
        // The three fields must be filled first, because set_time_value reads YEAR, MONTH and
        // DAY_OF_MONTH.
        set_day_of_month(date.getDate());
        set_month(date.getMonth());
        set_year(date.getYear());
        set_time_value();
    }

    /**
     * set all value that getter need
     */
    private void set_time_value() {
        // Day of year is counted in Jalali days from the Jalali equivalent of Hijri 1/1 (d2) to
        // that of the current date (d1), since only Jalali month lengths are tabled here.
        int alldays = 0;
        int i;
        Convert c1 = new Convert(YEAR, MONTH, DAY_OF_MONTH);
        DateDto d1 = c1.Hijri2Jalali();
        Convert c2 = new Convert(YEAR, 1, 1);
        DateDto d2 = c2.Hijri2Jalali();

        if (d1.getYear() == d2.getYear()) {
            // Same Jalali year: full months strictly between d2's and d1's months are summed, then
            // the rest of d2's month; e.g. d2 = 5/10 and d1 = 7/3 give 31 for month 6, plus 31 -
            // 10 = 21, plus d1's 3 days added below, so 55 and DAY_OF_YEAR 56.
            for (i = d2.getMonth() + 1; i <= d1.getMonth() - 1; i++) {
                alldays += JalaliDayNumber[i - 1];
            }
            if (d2.getMonth() != d1.getMonth()) {
                // Months 7 to 12 count as 30 days and months 1 to 6 as 31 when taking what is left
                // of d2's month after its day.
                if (d2.getMonth() > 6) {
                    alldays += 30 - d2.getDate();
                } else {
                    alldays += 31 - d2.getDate();
                }
            } else {
                // Within one Jalali month the gap is just the difference of the two day numbers.
                alldays = d1.getDate() - d2.getDate();
            }
        } else {
            // Year boundary crossed: the months after d2's month up to 12 are summed, then the
            // months before d1's month in the next Jalali year.
            i = d2.getMonth() + 1;
            while (i <= 12) {
                alldays += JalaliDayNumber[i - 1];
                i++;
            }
            // A Jalali year with year % 4 == 3 gets one extra day, in line with the 30-day month
            // 12 of get_jalali_month_day_num.
            if (d2.getYear() % 4 == 3) {
                alldays = alldays + 1;
            }
            i = 1;
            while (i <= d1.getMonth() - 1) {
                alldays += JalaliDayNumber[i - 1];
                i++;
            }
            if (d2.getMonth() > 6) {
                alldays += JalaliDayNumber[d2.getMonth() - 1] - d2.getDate();
            } else {
                alldays += 31 - d2.getDate();
            }
        }

        // d1's own days are added when its month differs from d2's; the same-month branch already
        // holds the whole gap.
        if (d2.getMonth() != d1.getMonth()) {
            alldays += d1.getDate();
        }
        // The + 1 makes the count 1-based, so Hijri 1/1 itself is day 1.
        DAY_OF_YEAR = alldays + 1;
        Convert ct = new Convert(d1.getYear(), d1.getMonth(), d1.getDate());
        DateDto nd = ct.Jalali2Gregorian();
        Calendar tempcalc = Calendar.getInstance();
        tempcalc.set(nd.getYear(), nd.getMonth() - 1, nd.getDate());
        // Calendar gives Sunday 1 through Saturday 7; the remap below makes Saturday 1, Sunday 2
        // and so on up to Friday 7.
        DAY_OF_WEEK = tempcalc.get(Calendar.DAY_OF_WEEK);
        if (DAY_OF_WEEK == 7)
            DAY_OF_WEEK = 1;
        else
            ++DAY_OF_WEEK;
        Convert ct2 = new Convert(YEAR, MONTH, 1);
        DateDto ndtemp = ct2.Hijri2Jalali();
        Convert cttemp = new Convert(ndtemp);
        DateDto nd2 = cttemp.Jalali2Gregorian();
        Calendar tempcalc2 = Calendar.getInstance();
        tempcalc2.set(nd2.getYear(), nd2.getMonth() - 1, nd2.getDate());
        // w is the weekday of the Hijri month's 1st as days past the start of a Saturday week:
        // Saturday 0, Sunday 1 through Friday 6.
        int w = tempcalc2.get(Calendar.DAY_OF_WEEK);
        if (w == 7)
            w = 0;
        // Example: a month starting on Monday has w = 2, so day 6 gives (6 + 2 - 1) / 7 + 1 = 2,
        // as day 6 is the next Saturday.
        WEEK_OF_MONTH = (DAY_OF_MONTH + w - 1) / 7 + 1;
        Convert ct3 = new Convert(YEAR, 1, 1);
        ndtemp = ct3.Hijri2Jalali();
        Convert cttemp2 = new Convert(ndtemp);
        DateDto nd3 = cttemp2.Jalali2Gregorian();
        // tempcalc is reused; set changes only year, month and day, and the time of day left from
        // getInstance does not affect DAY_OF_WEEK.
        tempcalc.set(nd3.getYear(), nd3.getMonth() - 1, nd3.getDate());
        w = tempcalc.get(Calendar.DAY_OF_WEEK);
        if (w == 7)
            w = 0;
        // Same formula as WEEK_OF_MONTH, using DAY_OF_YEAR and the weekday of Hijri 1/1.
        WEEK_OF_YEAR = (DAY_OF_YEAR + w - 1) / 7 + 1;
    }

    /**
     * @param year,month,day 3 input argunment for caltime in hijri scale
     */
    @Override
    public void setTime(int year, int month, int day) {
        // Takes Hijri values and recomputes every cached field through set_time.
        date = new DateDto(year, month, day);
        set_time();
    }

    /**
     * set current value of month (an integer)
     */
    private void set_month(final int _month) {
        this.MONTH = _month;
    }

    /**
     * set current value of day_of_month (an integer)
     */
    private void set_day_of_month(final int d) {
        this.DAY_OF_MONTH = d;
    }

    /**
     * set current value of year (an integer)
     */
    private void set_year(final int _year) {
        this.YEAR = _year;
    }

    @Override
    public int getWeekOfMonth() {
        return this.WEEK_OF_MONTH;
    }

    @Override
    public int getMonth() {
        return this.MONTH;
    }

    @Override
    public int getDayOfMonth() {
        return this.DAY_OF_MONTH;
    }

    @Override
    public int getYear() {
        return this.YEAR;
    }

    @Override
    public int getDayOfYear() {
        return this.DAY_OF_YEAR;
    }

    @Override
    public int getWeekOfYear() {
        return this.WEEK_OF_YEAR;
    }

    @Override
    public int getDayOfWeek() {
        return this.DAY_OF_WEEK;
    }

    /**
     * Finds the length of Hijri month mo of year y by mapping its 1st and the next month's 1st
     * (month 12 rolls to month 1 of y + 1) to Jalali and comparing their day numbers against the
     * Jalali month length.
     */
    @Override
    public int getMonthDayNum(int mo, int y) {
        int i, ii;
        Convert c1 = new Convert(y, mo, 1);
        DateDto d1 = c1.Hijri2Jalali();
        Convert c2;
        if (mo == 12) {
            c2 = new Convert(y + 1, 1, 1);
        } else {
            c2 = new Convert(y, mo + 1, 1);
        }
        DateDto d2 = c2.Hijri2Jalali();

        if (get_jalali_month_day_num(d1.getMonth(), d1.getYear()) == 30) {
            // In a 30-day Jalali month a 30-day gap from day d ends on day d of the next month;
            // e.g. 7/15 and 8/15 give 30, while 7/15 and 8/14 give 29.
            if (d1.getDate() == d2.getDate()) {
                i = 30;
            } else {
                i = 29;
            }
        } else if (get_jalali_month_day_num(d1.getMonth(), d1.getYear()) == 31) {
            // In a 31-day Jalali month a 30-day gap ends one day number lower in the next month,
            // so d1 being one above d2 means 30.
            if (d1.getDate() == d2.getDate() + 1) {
                i = 30;
            } else {
                i = 29;
            }
        } else if (get_jalali_month_day_num(d1.getMonth(), d1.getYear()) == 29) {
            // In a 29-day Jalali month a 29-day gap keeps the day number, so equal days mean 29.
            if (d1.getDate() == d2.getDate()) {
                i = 29;
            } else {
                i = 30;
            }
        } else {
            i = 0;
        }

        ii = i;

        return ii;
    }

    /**
     * Same comparison as the two-argument form, but from the current DAY_OF_MONTH to the same day
     * number in the next Hijri month.
     */
    @Override
    public int getMonthDayNum() {
        int i, ii;
        Convert c1 = new Convert(YEAR, MONTH, DAY_OF_MONTH);
        DateDto d1 = c1.Hijri2Jalali();
        Convert c2;
        if (MONTH == 12) {
            c2 = new Convert(YEAR + 1, 1, DAY_OF_MONTH);
        } else {
            c2 = new Convert(YEAR, MONTH + 1, DAY_OF_MONTH);
        }
        DateDto d2 = c2.Hijri2Jalali();

        if (get_jalali_month_day_num(d1.getMonth(), d1.getYear()) == 30) {
            if (d1.getDate() == d2.getDate()) {
                i = 30;
            } else {
                i = 29;
            }
        } else if (get_jalali_month_day_num(d1.getMonth(), d1.getYear()) == 31) {
            if (d1.getDate() == d2.getDate() + 1) {
                i = 30;
            } else {
                i = 29;
            }
        } else if (get_jalali_month_day_num(d1.getMonth(), d1.getYear()) == 29) {
            if (d1.getDate() == d2.getDate()) {
                i = 29;
            } else {
                i = 30;
            }
        } else {
            i = 0;
        }
        ii = i;
        return ii;
    }

    /**
     * Length of Jalali month i (1 to 12) in year y; e.g. y = 1403 gives 1403 % 4 = 3, so month 12
     * has 30 days instead of 29.
     */
    private int get_jalali_month_day_num(int i, int y) {
        return i == 12 && y % 4 == 3 ? 30 : JalaliDayNumber[i - 1];
    }

    @Override
    public DateDto getTime() {
        return this.date;
    }

    @Override
    public String getHijriDayName(int i) {
        return HijriDayName[i - 1];
    }

    @Override
    public String getHijriDayName() {
        // DAY_OF_WEEK starts at 1 for Saturday, so Saturday reads the name at index 0.
        int i = DAY_OF_WEEK-1;
        return HijriDayName[i];
    }
    public String get_jalali_day_name(int i) {
        return JalaliDayName[i - 1];
    }

    @Override
    public String getJalaliDayName() {
        int i = DAY_OF_WEEK -1;
        return JalaliDayName[i];
    }

    @Override
    public String getGregorianDayName(int i) {

        int i1;
        // Turns the Saturday-first number into a Sunday-first slot: 1 (Saturday) goes to index 6,
        // 2 (Sunday) to index 0.
        if (i == 1) {
            i1 = 7;
        } else {
            i1 = i - 1;
        }
        return GregorianDayName[i1 - 1];
    }
    @Override
    public String getGregorianDayName() {

        int i1 = DAY_OF_WEEK;
        // Same Saturday-first to Sunday-first shift as the one-argument form, applied to
        // DAY_OF_WEEK.
        if (i1 == 1) {
            i1 = 7;
        } else {
            i1 = i1 - 1;
        }
        return GregorianDayName[i1 - 1];
    }

    @Override
    public DateDto getHijri() {
        return date;
    }

    @Override
    public DateDto getGregorian() {
        // Recomputed on each call: Hijri to Jalali, then Jalali to Gregorian.
        Convert c2 = new Convert(YEAR,MONTH,DAY_OF_MONTH);
        DateDto d = c2.Hijri2Jalali();
        Convert c3 = new Convert(d);
        return c3.Jalali2Gregorian();
    }

    @Override
    public DateDto getJalali() {
        Convert c2 = new Convert(YEAR,MONTH,DAY_OF_MONTH);
        return c2.Hijri2Jalali();
    }

    @Override
    public String getMonthName(int i) {
        String s = HijriMonthName[i - 1];
        return s;
    }

    @Override
    public String getMonthName() {
        // MONTH is a Hijri month here, so Hijri month names are used.
        String s = HijriMonthName[MONTH - 1];
        return s;
    }

    @Override
    public String getGregorianMonthName(final int i) {
        return GregorianMonthName[i - 1];
    }

    @Override
    public String getHijriMonthName(final int i) {
        return HijriMonthName[i - 1];
    }

    @Override
    public String getJalaliMonthName(final int i) {
        return JalaliMonthName[i - 1];
    }

}
