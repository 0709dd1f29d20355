package com.dalvevel.tejarat.cal.calendardemo.util;

/**
 * Common view over one calendar scale; months and days of week run from 1 and the week starts on
 * Saturday (1) through Friday (7).
 */
public interface ICalendar {

    /**
     * @param year,month,day 3 input argunment for caltime
     * int argument      *
     */
     void setTime(int year, int month, int day);
    /**
     * get the numbr of week in this month
     */
     int getWeekOfMonth();

    /**
     * get the numbr current month
     */
     int getMonth();

    /**
     * get the numbr current day_of_month
     */
     int getDayOfMonth();

    /**
     * get the numbr current year
     */
     int getYear();

    /**
     * get the numbr current day_of_year
     */
     int getDayOfYear();

    /**
     * get the numbr week of current year
     */
     int getWeekOfYear();

    /**
     * get the numbr day of this week start from 1 to 7
     */
     int getDayOfWeek();

    /**
     * @param month,year 2 input argunment get event day
     *                   get the numbr current number of days in this month
     */
     int getMonthDayNum(int month, int year);

    /**
     * get the number of days in the current month
     */
     int getMonthDayNum();

     DateDto getTime();

     String getHijriDayName(int i);
     String getHijriDayName();


     String getJalaliDayName();

     String getGregorianDayName(int dayOfWeek);

     String getGregorianDayName();


     DateDto getHijri();

     DateDto getGregorian();

     DateDto getJalali();

     String getMonthName(int i);

      String getMonthName();

     String getGregorianMonthName(int i);

     String getHijriMonthName(int i);

     String getJalaliMonthName(int i);

}
