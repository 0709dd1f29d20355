package calendar;

/**
 * A mutable Jalali date: months run 1 to 12. setDayOfMonth throws DayOutOfRangeException past the
 * month's real length, which CalendarView catches to end a month. The constructor does not check,
 * so a date from another converter can still be held.
 */
public class PersianDate implements Cloneable {

    private int year, month, day;

    public PersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The leap rule of Convert.Gregorian2Jalali: in each 33-year cycle counted from 979, the years
     * 0, 4, ..., 28 are leap.
     */
    private static boolean isLeapYear(int year) {
        int k = ((year - 979) % 33 + 33) % 33;
        return k % 4 == 0 && k != 32;
    }

    public static int getMonthLength(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    public void setYear(int year) {
        if (year < 1)
            throw new YearOutOfRangeException("year " + year);
        this.year = year;
    }

    public void setMonth(int month) {
        if (month < 1 || month > 12)
            throw new MonthOutOfRangeException("month " + month);
        this.month = month;
    }

    public void setDayOfMonth(int day) {
        if (day < 1 || day > getMonthLength(year, month))
            throw new DayOutOfRangeException("day " + day + " of " + year + "/" + month);
        this.day = day;
    }

    @Override
    public PersianDate clone() {
        return new PersianDate(year, month, day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PersianDate))
            return false;
        PersianDate p = (PersianDate) o;
        return year == p.year && month == p.month && day == p.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
