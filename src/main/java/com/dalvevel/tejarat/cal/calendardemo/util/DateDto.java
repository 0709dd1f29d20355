/*
 * Mutable year, month and day holder, with no range checks, that Convert builds its results in and
 * reads in its DateDto constructor.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

public class DateDto {

    private int Year, Month, Day;

    public DateDto(int year, int month, int day) {
        this.Year = year;
        this.Month = month;
        this.Day = day;
    }

    public int getMonth() {
        return Month;
    }

    public int getYear() {
        return this.Year;
    }

    /**
     * Returns the day of month.
     */
    public int getDate() {
        return this.Day;
    }

    public void setMonth(int month) {
        this.Month = month;
    }

    public void setYear(int year) {
        this.Year = year;
    }

    public void setDate(int date) {
        this.Day = date;
    }
}
