/*
 * Converts a year, month and day triple between the Persian, Islamic and Gregorian calendars. The
 * fields iYear, iMonth and iDay hold the date. Each conversion through a Julian day number first
 * encodes those fields into jd, then decodes jd back into the same fields. The instance's date is
 * therefore overwritten, and a later call starts from the converted date. Islamic month starts
 * come from tmoonphase and visibility, which place each new moon by lunation number, while
 * Gregorian2Jalali counts days directly and leaves the fields untouched.
 */
package Lanteto.Android.Utility;

/*
 * the class for converting persian, islamic and gregorian calendars.
 * uses three numbers E.G.: '2009/12/24 = year(2009) month(12) day(24)
 * first month is month #1
 * first day is day # 1
 * dependent on the 'CustomDate' class
 * */

public class ConvertDate {

	private int iYear;
	private int iDay;
	private int iMonth;
	private int jd; // Julian Day Number
	
	public ConvertDate(int year,int month,int day){
		this.iYear = year;
		this.iMonth = month;
		this.iDay = day;
	}

	public ConvertDate(CustomDate Date){
		this.iYear = Date.getYear();
		this.iMonth = Date.getMonth();
		this.iDay = Date.getDay();
	}
	
	// julian day number of the current persian (jalali) date
	private int persian_jdn()
	{
		// Years are split into whole 2820-year cycles, each adding 1029983 days, plus the year
		// within the cycle. Negative years shift by one more, matching jdn_persian, which skips
		// year zero.
		int epyear = 0;
		int epbase = 0;
		if (iYear >= 0) 
			epbase = iYear - 474;
		else
			epbase = iYear - 473;
		epyear = 474 + (epbase % 2820);
		int mdays = 0;
		// Months 1 to 6 have 31 days and later months 30: month 8 gives 7 * 30 + 6 = 216 days
		// before it, which is 186 + 30.
		if (iMonth <= 7){
			mdays = (iMonth - 1) * 31;
		}else{
			mdays = ((iMonth - 1) * 30) + 6;
		}
		return iDay + mdays + ((((epyear * 682) - 110) / 2816) + ((epyear - 1) * 365))
		+ ((epbase / 2820) * 1029983) + (1948320 );
	}
	
	// julian day number of the current islamic (hijri) date
	private int islamic_jdn()
	{
		// This changes iYear itself before k is formed. k is 12 * (iYear - 1405) + iMonth - 1, the
		// month count from month 1 of year 1405, and jdn_islamic inverts the same offset of 1048.
		if (iYear < 0) 
			iYear = iYear + 1;
		
		int k = iMonth + (iYear * 12)-16861;
		double tmp = visibility(k + 1048) + iDay + 0.5;
		return (int) tmp;
	}
	
	// julian day of lunation n, phase nph (0 = new moon, 1 = first quarter,
	// 2 = full moon, 3 = last quarter)
	private double tmoonphase(int n, int nph) {
		// k is the lunation number plus a quarter per phase; any nph outside 0 to 3 makes the
		// method return 0.
		double k = n + nph / 4.0;
		double t = k / 1236.85;
		double t2 = t * t;
		double t3 = t2 * t;

		double jdn = 2415020.75933 + 29.53058868 * k - 0.0001178 * t2 - 0.000000155 * t3
				+ 0.00033 * Math.sin(0.0174532925199433 * (166.56 + 132.87 * t - 0.009173 * t2));

		double sa = 0.0174532925199433 * (359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3);
		double ma = 0.0174532925199433 * (306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3);
		double tf = 0.0349065850398866 * (21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3);
		double xtra;
		switch(nph)
		{ 
			case 0: 
			case 2:
					xtra = (0.1734 - 0.000393 * t) * Math.sin(sa) 
					+ 0.0021 * Math.sin(2 * sa) 
					- 0.4068 * Math.sin(ma) 
					+ 0.0161 * Math.sin(2 * ma) 
					- 0.0004 * Math.sin(3 * ma) 
					+ 0.0104 * Math.sin(tf) 
					- 0.0051 * Math.sin(sa + ma) 
					- 0.0074 * Math.sin(sa - ma)
					+ 0.0004 * Math.sin(tf + sa) 
					- 0.0004 * Math.sin(tf - sa) 
					- 0.0006 * Math.sin(tf + ma) 
					+ 0.0010 * Math.sin(tf - ma) 
					+ 0.0005 * Math.sin(2 * ma + sa);
		
			break;
			case 1: 
			case 3:
					xtra=(0.1721-0.0004*t)*Math.sin(sa)
					+0.0021*Math.sin(2*sa)
					-0.6280*Math.sin(ma)
					+0.0089*Math.sin(2*ma)
					-0.0004*Math.sin(3*ma)
					+0.0079*Math.sin(tf)
					-0.0119*Math.sin(sa+ma)
					-0.0047*Math.sin(sa-ma)
					+0.0003*Math.sin(tf+sa)
					-0.0004*Math.sin(tf-sa)
					-0.0006*Math.sin(tf+ma)
					+0.0021*Math.sin(tf-ma)
					+0.0003*Math.sin(2*ma+sa)
					+0.0004*Math.sin(sa-2*ma)
					-0.0003*Math.sin(2*sa+ma);
		
					if (nph == 1)
					xtra = 0.0028 + xtra
							-0.0004*Math.cos(sa)
							+0.0003*Math.cos(ma);
					else
					xtra = xtra - 0.0028
							+0.0004*Math.cos(sa)
							-0.0003*Math.cos(ma);
			break;
			default:
				return 0;
		} 
		return (jdn + xtra 
				- (0.41 + 1.2053*t + 0.4992*t2)/1440); /* correct for delta t */ 
	}
	
	private double visibility(int n) {

		// A fractional day of at most 0.5 always adds one day. Otherwise the hours past 0.5, plus
		// 3, decide: 0.7 gives 4.8 + 3 = 7.8, which is above 6, so a day is added, while 0.55
		// gives 4.2 and adds none.
		double jdn=tmoonphase(n,0);
		int d = (int)jdn;
		double tf=jdn-d;
		if (tf <= 0.5) 
			jdn+=1;
		else {
			double tf2 = (tf - 0.5) * 24.00;
			tf2 += 3;
			if (tf2 > 6)
				jdn++;
			}
		return jdn;
	}
	
	private void  jdn_julian() {
		int i;
		// Calculate the Julian calendar date (year, month, day),
		// given the Julian day number jd.
		int j = jd + 1402;
		// All steps use integer division, and 1461 is the day count of four 365-day years plus
		// one; the result goes into iDay, iMonth and iYear.
		int k = (j - 1) / 1461;
		int l = j - 1461 * k;
		int n = (l - 1) / 365 - l / 1461;
		i = l - 365 * n + 30;
		j = (80 * i) / 2447;
		iDay = i - (2447 * j) / 80;
		i = j / 11;
		iMonth = j + 2 - (12 * i);
		iYear = 4 * k + n + i - 4716;
	}

	private void  jdn_civil() {
		// Calculate the Civil calendar date (year, month, day),
		// given the Julian day number jd.
		
		int i, j, l, n;
		
		// Day numbers above 2299160 use Gregorian arithmetic; all others go to jdn_julian.
		if (jd > 2299160) {
			l = jd + 68569;
			n = (4 * l) / 146097;
			l = l - (146097 * n + 3) / 4;
			i = (4000 * (l + 1)) / 1461001;
			l = l - (1461 * i) / 4 + 31;
			j = (80 * l) / 2447;
			iDay = l - (2447 * j) / 80;
			l = j / 11;
			iMonth = j + 2 - (12 * l);
			iYear = 100 * (n - 49) + i + l;
		} else
			jdn_julian();
	}
	
	// converts the julian day number to an islamic (hijri) date
	private void  jdn_islamic() {
		// Calculate the Islāmic calendar date (year, month, day ),
		// given the Julian day number jd.
		
		double mjd;
		int k,hm;
		
		// The civil date fills the fields only to seed an estimate of the lunation k; the fields
		// are overwritten below.
		jdn_civil();
		k = (int) (0.6 + 12.3685 * (iYear + (int) (iMonth - 0.5) / 12.0 + iDay / 365.0 - 1900.0));
		// Steps k down until a month start no later than jd - 0.5 is found. The loop decrements
		// once past that lunation, so k++ restores it and mjd holds its start.
		do {
			mjd = visibility(k);
			k--;
		}while( mjd > jd - 0.5);
		k++;
		hm = k -1048;
		iYear=(hm/12)+1405;
		iMonth=(hm%12)+1;
		// A negative hm leaves a remainder month of zero or less, so a year is borrowed; year zero
		// is then skipped by moving to -1.
		if ((hm != 0) && (iMonth <= 0)) {
			iMonth=iMonth+12;
			iYear--;
		}
		if (iYear <= 0)
			iYear--;
		// Counts days from the month's start, with 0.5 rounding to the nearest whole day.
		iDay = (int) (jd - mjd + 0.5);
	}
	
	// converts the julian day number to a persian (jalali) date
	private void jdn_persian() {

		// Fixing the date to 475/1/1 makes persian_jdn return that year's start, so depoch counts
		// days since then.
		iYear = 475;
		iMonth = iDay = 1;
		int depoch = jd - persian_jdn();
		int cycle = depoch / 1029983;
		int cyear = (depoch % 1029983);
		int ycycle;
		// The last day of a cycle is set to year 2820 directly.
		if (cyear == 1029982)
			ycycle = 2820;
		else {
			int aux1 = cyear / 366;
			int aux2 = cyear % 366;
			double tmp = ((2134 * aux1) + (2816 * aux2) + 2815) / 1028522.00;
			ycycle = (int)tmp + aux1 + 1;
		}
		iYear = ycycle + (2820 * cycle) + 474;
		if (iYear <= 0)
			iYear--;
		iMonth = iDay = 1;
		// persian_jdn now sees the computed year with month and day set to 1, so yday is the
		// 1-based day of that year.
		int yday = (jd - persian_jdn()) + 1;
		// For example, yday 31 gives month 1, yday 32 gives month 2, and yday 187 gives (187 - 6)
		// / 30 + 1 = 7.
		if (yday <= 186) {
			if (yday % 31 != 0) {
				iMonth = (yday / 31) + 1;
			} else {
				iMonth = (yday / 31);
			}
		} else {
			if ((yday - 6) % 30 != 0) {
				iMonth = ((yday - 6) / 30) + 1;
			} else {
				iMonth = ((yday - 6) / 30);
			}
		}
		// iDay must be 1 before the call below because persian_jdn adds iDay; the difference then
		// counts from the month's first day.
		iDay = 1;
		iDay = ((jd - persian_jdn()) + 1);

	} // end jdn_persian

	public CustomDate Jalali2Hijri() {
		CustomDate FinalDate;
		jd = persian_jdn();
		jdn_islamic();
		FinalDate = new CustomDate(iYear, iMonth, iDay);
		return (FinalDate);
	}
	
	public CustomDate Jalali2Gregorian() {
		CustomDate FinalDate;
		jd = persian_jdn();
		jdn_civil();
		FinalDate = new CustomDate(iYear, iMonth, iDay);
		return (FinalDate);
	}
	
	public CustomDate Hijri2Jalali() {
		CustomDate FinalDate;
		jd = islamic_jdn();
		jdn_persian();
		FinalDate = new CustomDate(iYear, iMonth, iDay);
		return (FinalDate);
	}
	
	public CustomDate Gregorian2Jalali(){
		    int year = iYear;
	        int month = iMonth;
	        int day = iDay;

	        int[] gregorianDaysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	        int[] jalaliDaysInMonth = { 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29 };

	        // Days are counted from 1 January 1600. Since 1600 is a multiple of 400, the leap test
	        // on year - 1600 matches the test on the year itself.
	        int gregorianYear = year - 1600;
	        int gregorianMonth = month - 1;
	        int gregorianDay = day - 1;

	        long gregorianDayNo = 365 * gregorianYear + (gregorianYear + 3) / 4 - (gregorianYear + 99) / 100 + (gregorianYear + 399) / 400;
	        for (int i = 0; i < gregorianMonth; ++i)
	            gregorianDayNo += gregorianDaysInMonth[i];
	        if (gregorianMonth > 1 && ((gregorianYear % 4 == 0 && gregorianYear % 100 != 0) || (gregorianYear % 400 == 0)))
	            /* leap and after Feb */
	            ++gregorianDayNo;
	        gregorianDayNo += gregorianDay;

	        // The Jalali count works in 33-year blocks of 12053 days and 4-year blocks of 1461
	        // days, starting from year 979.
	        int jalaliDayNo = (int)gregorianDayNo - 79;

	        int jalaliNp = (int) jalaliDayNo / 12053;
	        jalaliDayNo = (int) jalaliDayNo % 12053;

	        int jalaliYear = 979 + 33 * jalaliNp + 4 * (int)(jalaliDayNo / 1461);

	        jalaliDayNo = (int) jalaliDayNo % 1461;

	        // Within a 4-year block, the first year has 366 days and the others 365.
	        if (jalaliDayNo >= 366) {
	            jalaliYear += (int)((jalaliDayNo - 1) / 365);
	            jalaliDayNo = (int)(jalaliDayNo - 1) % 365;
	        }

	        int i;
	        // Only the first 11 months are subtracted; whatever remains belongs to month 12.
	        for (i = 0; i < 11 && jalaliDayNo >= jalaliDaysInMonth[i]; ++i)
	            jalaliDayNo = (int) jalaliDayNo - jalaliDaysInMonth[i];
	        int jalaliMonth = i + 1;
	        int jalaliDay = (int)jalaliDayNo + 1;
	        
	        CustomDate FinalDate = new CustomDate(jalaliYear,jalaliMonth,jalaliDay);
		return (FinalDate);
	}
}
