/*
 * Converts a date given to a constructor between the Jalali, Gregorian and Hijri calendars. Jalali
 * and Hijri inputs pass through a day number in jd. persian_jdn or islamic_jdn builds that number
 * from the fields, then jdn_civil, jdn_islamic or jdn_persian decodes it back into those same
 * fields. These conversions therefore overwrite the instance's date, and a second call starts from
 * the first result. Gregorian2Jalali works on local copies and leaves the fields as given.
 */
package com.dalvevel.tejarat.cal.calendardemo.util;

public class Convert {

    // degrees to radians
    private static final double DEG_TO_RAD = 0.0174532925199433;

    private int iYear, iMonth, iDay;
    private int jd;

    public Convert(int year, int month, int day) {
        this.iYear = year;
        this.iMonth = month;
        this.iDay = day;
    }

    public Convert(DateDto d) {
        this.iYear = d.getYear();
        this.iMonth = d.getMonth();
        this.iDay = d.getDate();
    }

    /**
     * Day number of the Jalali date in the fields. Months up to 7 add (month-1)*31 days and later
     * months add (month-1)*30+6, so month 7 starts after 186 days and month 8 after 216.
     */
    private int persian_jdn() {

        int epbase, epyear, mdays;
        if (iYear >= 0)
            epbase = iYear - 474;
        else
            epbase = iYear - 473;
        epyear = 474 + (epbase % 2820);
        if (iMonth <= 7)
            mdays = (iMonth - 1) * 31;
        else
            mdays = ((iMonth - 1) * 30) + 6;
        return iDay + mdays + (((epyear * 682) - 110) / 2816)
                + (epyear - 1) * 365 + (epbase / 2820) * 1029983 + (1948320);
    }

    /**
     * Day number of the Hijri date: the visibility time of its month plus iDay and 0.5, truncated.
     * A negative year is first moved up by one in iYear itself.
     */
    private int islamic_jdn()
    {
        int k;
        double tmp;
        if (iYear < 0)
            iYear++;
        // This equals (year-1405)*12+month-1, the inverse of the hm split in jdn_islamic. Because
        // it is linear, month 13 of 1437 gives the same k as month 1 of 1438.
        k = (iYear * 12) + iMonth - 16861;
        tmp = (visibility(k + 1048) + iDay + 0.5);
        return (int) tmp;
    }

    /**
     * Time of phase nph (0 to 3) of lunation n as a fractional day number, or 0 for any other nph.
     * k moves a quarter lunation per phase; phases 0 and 2 share one set of sine corrections and
     * phases 1 and 3 another.
     */
    private double tmoonphase(int n, int nph)
    {
        double jdn, sa, ma, tf, xtra, t, t2, t3, k;
        k = (n + (nph / 4.0));
        t = (k / 1236.85);
        t2 = t * t;
        t3 = t2 * t;
        jdn = 2415020.75933 + (29.53058868 * k) - 0.0001178 * t2 - 0.000000155 * t3;
        jdn += 0.00033 * Math.sin(DEG_TO_RAD * (166.56 + 132.87 * t - 0.009173 * t2));
        sa = DEG_TO_RAD * (359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3);
        ma = DEG_TO_RAD * (306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3);
        tf = 2 * DEG_TO_RAD * (21.2964 + (390.67050646 * k) - 0.0016528 * t2 - 0.00000239 * t3);
        switch (nph)
        {
            case 0:
            case 2:
                xtra = (0.1734 - 0.000393 * t) * Math.sin(sa) + 0.0021 * Math.sin(2 * sa) - 0.4068 * Math.sin(ma) + 0.0161 * Math.sin(2 * ma) - 0.0004 * Math.sin(3 * ma);
                xtra += 0.0104 * Math.sin(tf) - 0.0051 * Math.sin(sa + ma) - 0.0074 * Math.sin(sa - ma) + 0.0004 * Math.sin(tf + sa);
                xtra += -0.0004 * Math.sin(tf - sa) - 0.0006 * Math.sin(tf + ma) + 0.0010 * Math.sin(tf - ma) + 0.0005 * Math.sin(sa + 2 * ma);
                break;
            case 1:
            case 3:
                xtra = (0.1721 - 0.0004 * t) * Math.sin(sa) + 0.0021 * Math.sin(2 * sa) - 0.6280 * Math.sin(ma) + 0.0089 * Math.sin(2 * ma)
                        - 0.0004 * Math.sin(3 * ma);
                xtra += 0.0079 * Math.sin(tf) - 0.0119 * Math.sin(sa + ma) - 0.0047 * Math.sin(sa - ma) + 0.0003 * Math.sin(tf + sa)
                        - 0.0004 * Math.sin(tf - sa);
                xtra += -0.0006 * Math.sin(tf + ma) + 0.0021 * Math.sin(tf - ma) + 0.0003 * Math.sin(sa + 2 * ma) + 0.0004
                        * Math.sin(sa - 2 * ma) - 0.0003 * Math.sin(2 * sa + ma);
                if (nph == 1)
                    xtra = xtra + 0.0028 - 0.0004 * Math.cos(sa) + 0.0003 * Math.cos(ma);
                else
                    xtra = xtra - 0.0028 + 0.0004 * Math.cos(sa) - 0.0003 * Math.cos(ma);
                break;
            default:
                return 0;
        }
        return ((jdn + xtra) - ((0.41 + 1.2053 * t + 0.4992 * t2) / 1440));
    }

    /**
     * Adds a day to the phase-0 time of lunation n unless its fraction tf lies in (0.5, 0.625].
     * For example, tf 0.6 gives 5.4, which is not above 6, so the time stays; tf 0.7 gives 7.8, so
     * it moves.
     */
    private double visibility(int n)
    {
        double jdn, tf;
        int d;
        jdn = tmoonphase(n, 0);
        tf = jdn - (d = (int) jdn);
        if (tf <= 0.5)
            jdn = jdn + 1;
        else if ((tf - 0.5) * 24 + 3 > 6) // adds elongation : 6
            jdn = jdn + 1;
        return jdn;
    }

    private void jdn_julian()
    {
        int j, k, l, n, i;
        j = jd + 1402;
        k = (j - 1) / 1461;
        l = j - 1461 * k;
        n = (l - 1) / 365 - l / 1461;
        i = l - 365 * n + 30;
        j = (80 * i / 2447);
        iDay = i - (2447 * j / 80);
        i = j / 11;
        iMonth = j + 2 - 12 * i;
        iYear = 4 * k + n + i - 4716;
    }

    private void jdn_civil() {
        int i, j, k, l, n;
        // Above this day number the Gregorian decoding runs; jd 2451545, for example, traces to
        // 2000-01-01. Lower day numbers go to jdn_julian.
        if (jd > 2299160) {
            l = jd + 68569;
            n = 4 * l / 146097;
            l = l - (146097 * n + 3) / 4;
            i = 4000 * (l + 1) / 1461001;
            l = l - 1461 * i / 4 + 31;
            j = 80 * l / 2447;
            k = l - 2447 * j / 80;
            l = j / 11;
            j = j + 2 - 12 * l;
            i = 100 * (n - 49) + i + l;
            iYear = i;
            iMonth = j;
            iDay = k;
        } else jdn_julian();
    }

    /**
     * jdn_civil first leaves a civil date in the fields, and that date only seeds the lunation
     * estimate k.
     */
    private void jdn_islamic()
    {
        int k, hm;
        double mjd;
        jdn_civil();
        k = (int) (0.6 + (iYear + (int) (iMonth - 0.5) / 12.0 + (iDay / 365.0) - 1900) * 12.3685);
        // Steps k back until a month's visibility time is at or before jd - 0.5; k++ then returns
        // to that month, whose start is still held in mjd.
        do {
            mjd = visibility(k);
            k--;
        } while (mjd > jd - 0.5);
        k++;
        hm = k - 1048;
        iYear = hm / 12 + 1405;
        iMonth = (hm % 12) + 1;
        // Java's remainder keeps the sign of hm, so hm -1 first gives year 1405, month 0; this
        // branch turns that into 1404/12.
        if (hm != 0 && iMonth <= 0) {
            iMonth += 12;
            iYear--;
        }
        if (iYear <= 0) iYear--;
        iDay = (int) (jd - mjd + 0.5);
    }

    /**
     * The year comes from whole 1029983-day blocks, the same per-2820-year count persian_jdn adds,
     * measured from 475/1/1. A block's last day, cyear 1029982, is year 2820 of that block.
     */
    private void jdn_persian()
    {

        int aux1, aux2, ycycle, depoch, cycle, cyear;
        iYear = 475;
        iMonth = 1;
        iDay = 1;
        depoch = jd - persian_jdn();
        cycle = (int) (depoch / 1029983);
        cyear = (int) (depoch % 1029983);
        if (cyear == 1029982)
            ycycle = 2820;
        else {
            aux1 = (int) (cyear / 366);
            aux2 = cyear % 366;
            ycycle = (int) (((2134 * aux1) + (2816 * aux2) + 2815) / 1028522) + aux1 + 1;
        }
        iYear = ycycle + (2820 * cycle) + 474;
        if (iYear <= 0)
            iYear--;
        iMonth = 1;
        iDay = 1;
        int yday = (jd - persian_jdn()) + 1;
        // Up to yday 186 the months have 31 days, so 31 is month 1 and 32 is month 2; after that
        // they have 30, so 187 is month 7 and 217 is month 8.
        if (yday <= 186)
            if (yday % 31 != 0)
                iMonth = yday / 31 + 1;
            else iMonth = yday / 31;
        else if ((yday - 6) % 30 != 0)
            iMonth = ((yday - 6) / 30 + 1);
        else iMonth = (yday - 6) / 30;
        // iDay must be 1 here so that persian_jdn returns the month's first day; the offset plus
        // one is then the day of month.
        iDay = 1;
        iDay = (jd - persian_jdn()) + 1;
    }

    /**
     * After the day-number conversion, fixed branches move dates in months 6 and 9 of 1437 and
     * months 1 and 5 of 1438 one day back. Day 1 rolls to day 30 of the previous month, so
     * 1438/1/1 becomes 1437/12/30.
     */
    public DateDto Jalali2Hijri()
    {
        jd = persian_jdn();//calculate julian day of current persian date
        jdn_islamic();
        DateDto date = new DateDto(this.iYear, this.iMonth, this.iDay);
        if (date.getYear() == 1437) {  //month corrections in 1437
            if (date.getMonth() == 6 || date.getMonth() == 9) {
                if (date.getDate() == 1) {
                    date.setDate(30);
                    date.setMonth(date.getMonth() - 1);
                } else date.setDate(date.getDate() - 1);
            }
        } else if (date.getYear() == 1438) { //month corrections in 1438
            if (date.getMonth() == 1 || date.getMonth() == 5) {
                if (date.getDate() == 1) {
                    date.setDate(30);
                    if (date.getMonth() == 1) {
                        date.setMonth(12);
                        date.setYear(1437);
                    } else date.setMonth(date.getMonth() - 1);
                } else date.setDate(date.getDate() - 1);
            }
        }
        return date;
    }

    public DateDto Jalali2Gregorian()
    {
        jd = persian_jdn();
        jdn_civil();
        DateDto date = new DateDto(this.iYear, this.iMonth, this.iDay);
        return date;
    }

    /**
     * The opposite shifts run before the day number is built: those months move one day later, and
     * day 30 of each preceding month (including 1437/12) becomes day 1 of the next month number.
     */
    public DateDto Hijri2Jalali()
    {
        if (this.iYear == 1437) {//month corrections in 1437
            if (iMonth == 6 || iMonth == 9) iDay++;
            else if ((iMonth == 5 || iMonth == 8 || iMonth == 12) && iDay == 30) {
                iDay = 1;
                iMonth++;
            }
        } else if (iYear == 1438) { //month corrections in 1438
            if (iMonth == 1 || iMonth == 5) iDay++;
            else if (iMonth == 4 && iDay == 30) {
                iDay = 1;
                iMonth++;
            }
        }
        jd = islamic_jdn();
        jdn_persian();
        DateDto date = new DateDto(this.iYear, this.iMonth, this.iDay);
        return date;
    }

    public DateDto Gregorian2Jalali()
    {
        int year = this.iYear;
        int month = this.iMonth;
        int day = this.iDay;
        int[] gregorianDaysInMonth = new int[]{
                31, 28/* Or 29 */, 31, 30, 31, 30,
                31, 31, 30, 31, 30, 31};

        int[] jalaliDaysInMonth = new int[]{31, 31, 31, 31, 31, 31, 30, 30,
                30, 30, 30, 29};

        long gDayNo;
        long jDayNo;
        int yearsFrom1600;

        int gMonthIndex;

        int gDayIndex;

        int cycles33;
        int i;
        int jYear;

        int jMonth;
        int jDay;

        yearsFrom1600 = year - 1600;
        gMonthIndex = month - 1;
        gDayIndex = day - 1;

        // Example 2016-03-20: whole years give 151941 days, January and February bring this to
        // 152000, the leap day to 152001 and the day to 152020. Minus 79 leaves 151941, which is
        // 12 blocks of 12053 and 5 of 1461, so the year is 979+396+20 = 1395 with remainder 0,
        // giving 1395/1/1.
        gDayNo = (365 * yearsFrom1600) + ((yearsFrom1600 + 3) / 4) - ((yearsFrom1600 + 99) / 100)
                + ((yearsFrom1600 + 399) / 400);

        for (i = 0; i < gMonthIndex; ++i)
            gDayNo += gregorianDaysInMonth[i];

        if ((gMonthIndex > 1)
                && (((yearsFrom1600 % 4) == 0 && (yearsFrom1600 % 100) != 0) || (yearsFrom1600 % 400) == 0)) {
            ++gDayNo;
        }
        gDayNo += gDayIndex;
        jDayNo = gDayNo - 79;

        cycles33 = (int) (jDayNo / 12053);
        jDayNo %= 12053;

        jYear = 979 + 33 * cycles33 + 4 * (int) (jDayNo / 1461);

        jDayNo %= 1461;

        // Within a 1461-day block the first year has 366 days and the rest have 365, so remainder
        // 366 becomes day 0 of the next year.
        if (jDayNo >= 366) {
            jYear += (int) ((jDayNo - 1) / 365);
            jDayNo = (jDayNo - 1) % 365;
        }
        // The loop stops at i < 11, so month 12 is never subtracted and takes whatever remains.
        for (i = 0; i < 11 && jDayNo >= jalaliDaysInMonth[i]; ++i) {
            jDayNo -= jalaliDaysInMonth[i];
        }
        jMonth = i + 1;
        jDay = (int) jDayNo + 1;
        DateDto d = new DateDto(jYear, jMonth, jDay);
        return d;
    }

}
