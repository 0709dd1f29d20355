package calendar;

import com.dalvevel.tejarat.cal.calendardemo.util.Convert;
import com.dalvevel.tejarat.cal.calendardemo.util.DateDto;

import java.util.Calendar;

/**
 * Jalali to Gregorian, the exact inverse of Convert.Gregorian2Jalali (which Utils.getPersianDate
 * uses). Convert.Jalali2Gregorian counts leap years by the 2820-year rule and lands a day early in
 * some years (1404/1/1 gives 2025-03-20), so its 1 Farvardin is only a first guess, moved a day
 * until Gregorian2Jalali agrees with it.
 */
public class DateConverter {

    public static CivilDate persianToCivil(PersianDate pd) {
        DateDto g = new Convert(pd.getYear(), 1, 1).Jalali2Gregorian();
        Calendar c = new CivilDate(g.getYear(), g.getMonth(), g.getDate()).getCalendar();
        DateDto j = new Convert(g).Gregorian2Jalali();
        if (j.getYear() < pd.getYear())
            c.add(Calendar.DAY_OF_MONTH, 1);
        else if (j.getDate() > 1)
            c.add(Calendar.DAY_OF_MONTH, -1);
        int m = pd.getMonth();
        c.add(Calendar.DAY_OF_MONTH, (m <= 7 ? (m - 1) * 31 : (m - 1) * 30 + 6) + pd.getDayOfMonth() - 1);
        return new CivilDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
