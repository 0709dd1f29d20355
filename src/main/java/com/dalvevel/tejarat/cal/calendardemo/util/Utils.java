package com.dalvevel.tejarat.cal.calendardemo.util;

import android.content.Context;
import android.util.Log;

import com.dalvevel.tejarat.cal.calendardemo.DalvevelCalendar;
import com.dalvevel.tejarat.cal.calendardemo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calendar.DateConverter;
import calendar.PersianDate;

/**
 * Date helpers (static) and the holiday data and names loaded once at start (the instance kept by
 * getInstance). Months of PersianDate run 1 to 12; the theme functions take a month 0 to 11.
 */
public class Utils {

    public static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    /**
     * Saturday first, as the columns of CalendarView from the right.
     */
    public static final String[] firstCharOfDaysOfWeekName = {"ش", "ی", "د", "س", "چ", "پ", "ج"};

    /**
     * The theme colour arrays hold the 12 months, then the 4 seasons, then the plain theme.
     */
    private static final int SEASON_THEME = 12;
    private static final int PLAIN_THEME = 16;

    private static Utils instance;

    /**
     * Occasions keyed by calendar and date, e.g. "J/1/1" or "H/9/21".
     */
    private final Map<String, List<String>> titles = new HashMap<>();
    private final Map<String, Boolean> holidays = new HashMap<>();
    private String[] monthNames;
    private String[] weekDayNames;

    public static synchronized Utils getInstance() {
        if (instance == null)
            instance = new Utils();
        return instance;
    }

    public static PersianDate getPersianDate(Calendar c) {
        DateDto d = new Convert(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)).Gregorian2Jalali();
        return new PersianDate(d.getYear(), d.getMonth(), d.getDate());
    }

    public static PersianDate getPersianDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return getPersianDate(c);
    }

    public static PersianDate getToday() {
        return getPersianDate(Calendar.getInstance());
    }

    /**
     * DalvevelCalendar.themeMode chooses: 1 a colour per month, 0 a colour per season, -1 plain.
     */
    public static int getThemeIndexOfMonth(int month) {
        if (DalvevelCalendar.themeMode == 1)
            return month;
        if (DalvevelCalendar.themeMode == 0)
            return SEASON_THEME + month / 3;
        return PLAIN_THEME;
    }

    public static int getCurrentThemeIndex() {
        return getThemeIndexOfMonth(getToday().getMonth() - 1);
    }

    public static int getThemeIndex(Calendar c) {
        return getThemeIndexOfMonth(getPersianDate(c).getMonth() - 1);
    }

    public static String formatNumber(int n, char[] digits) {
        return formatNumber(String.valueOf(n), digits);
    }

    /**
     * Each ASCII digit is replaced by the digit of the same value in digits; the rest stays.
     */
    public static String formatNumber(String s, char[] digits) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray())
            sb.append(c >= '0' && c <= '9' ? digits[c - '0'] : c);
        return sb.toString();
    }

    /**
     * For example "1395/03/07 14:05".
     */
    public static String getPersianDateTime(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        PersianDate pd = getPersianDate(c);
        return new com.dalvevel.tejarat.cal.calendardemo.model.DateTime(pd.getYear(), pd.getMonth(),
                pd.getDayOfMonth(), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0)
                .toStringWithTime();
    }

    /**
     * For example "شنبه ۷ خرداد ۱۴:۰۵": weekday, day, month name and time.
     */
    public static String getFriendlyDateTimeToString(Date d, char[] digits) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        PersianDate pd = getPersianDate(c);
        Utils u = getInstance();
        return u.getWeekDayName(pd) + " " + formatNumber(pd.getDayOfMonth(), digits) + " "
                + u.monthNames[pd.getMonth() - 1] + " "
                + formatNumber(TextUtils.pad(c.get(Calendar.HOUR_OF_DAY)) + ":"
                + TextUtils.pad(c.get(Calendar.MINUTE)), digits);
    }

    /**
     * Reads lines "calendar|month|day|holiday|title": calendar J (Jalali) or H (Hijri), holiday 1
     * or 0. A day may have several lines; lines starting with # are skipped. A new load replaces
     * the old data.
     */
    public void loadHolidays(InputStream in) {
        titles.clear();
        holidays.clear();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.trim().split("\\|", 5);
                if (f.length < 5 || f[0].startsWith("#"))
                    continue;
                String key = f[0] + "/" + Integer.parseInt(f[1]) + "/" + Integer.parseInt(f[2]);
                List<String> list = titles.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    titles.put(key, list);
                }
                list.add(f[4]);
                if (f[3].equals("1"))
                    holidays.put(key, true);
            }
        } catch (IOException | NumberFormatException e) {
            Log.e("Utils", "holidays", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * No language is chosen in the app, so the Persian names are read from the resources.
     */
    public void loadLanguageFromSettings(Context ctx) {
        monthNames = ctx.getResources().getStringArray(R.array.JalaliMonths);
        weekDayNames = ctx.getResources().getStringArray(R.array.JalaliDayName);
    }

    public char[] preferredDigits(Context ctx) {
        return PERSIAN_DIGITS;
    }

    public String dateToString(PersianDate pd, char[] digits) {
        return formatNumber(pd.getDayOfMonth(), digits) + " " + monthNames[pd.getMonth() - 1] + " "
                + formatNumber(pd.getYear(), digits);
    }

    public String getWeekDayName(PersianDate pd) {
        return weekDayNames[DateConverter.persianToCivil(pd).getDayOfWeek() % 7];
    }

    public String getMonthYearTitle(PersianDate pd, Context ctx) {
        return TextUtils.getJalaliMonthName(ctx, pd.getMonth()) + " "
                + formatNumber(pd.getYear(), preferredDigits(ctx));
    }

    public boolean isHoliday(PersianDate pd) {
        for (String key : keys(pd))
            if (holidays.containsKey(key))
                return true;
        return false;
    }

    public List<String> getHolidayTitle(PersianDate pd) {
        List<String> result = new ArrayList<>();
        for (String key : keys(pd))
            if (titles.containsKey(key))
                result.addAll(titles.get(key));
        return result;
    }

    /**
     * The Hijri date comes from Convert.Jalali2Hijri, as the day view shows it.
     */
    private static List<String> keys(PersianDate pd) {
        DateDto h = new Convert(pd.getYear(), pd.getMonth(), pd.getDayOfMonth()).Jalali2Hijri();
        List<String> keys = new ArrayList<>(2);
        keys.add("J/" + pd.getMonth() + "/" + pd.getDayOfMonth());
        keys.add("H/" + h.getMonth() + "/" + h.getDate());
        return keys;
    }
}
