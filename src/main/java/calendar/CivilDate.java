package calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A Gregorian date as DateConverter.persianToCivil returns it; month 1 to 12.
 */
public class CivilDate {

    private final int year, month, day;

    public CivilDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * A new Calendar each call, at midnight of that day in the default time zone, since callers
     * change the one they get.
     */
    public Calendar getCalendar() {
        return new GregorianCalendar(year, month - 1, day);
    }

    /**
     * As Calendar.DAY_OF_WEEK: Sunday 1 to Saturday 7, so % 7 gives Saturday 0 to Friday 6.
     */
    public int getDayOfWeek() {
        return getCalendar().get(Calendar.DAY_OF_WEEK);
    }
}
