/*
 * Computes one day's prayer and sun times for a Jalali date and a location, formatted as "HH:mm"
 * strings. The constructor derives a daylight-saving offset and a whole-hour zone, turns the date
 * into a longitude-shifted Julian day (JDate), then runs computeDayTimes once and stores seven
 * strings in Result. The getters only read Result, so every value is fixed when the object is
 * built. computeTimes gives solar-time hours through sunPosition and computeTime, adjustTimes
 * moves them to local clock time and bounds night times, and floatToTime24 formats them, adding 30
 * minutes when the zone had a fraction.
 */
package Lanteto.Android.Utility;

public class PrayerTimesUtil {

	/* return prayer times for a given date */
	/* 		GetAzanMorning()
		    GetSunrise()
		    GetAzanNoon()
		    GetSunset()
		    GetAzanNight()
		    GetIsha()
		    GetAsr()
		    GetMidnight()
	 */
	int year, month, day, dst;
	/**
	 * lat is in degrees and feeds every hour-angle formula; lng shifts both JDate and the final
	 * clock times; timeZone holds the whole-hour zone plus dst.
	 */
	double lat, lng, timeZone;
	/**
	 * Seven entries in computeTimes order: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Sunset, 5 Maghrib,
	 * 6 Isha; an entry is "" when its time came out NaN.
	 */
	String[] Result;
	/**
	 * True when the zone passed in had a fractional part; the fraction itself is dropped and every
	 * formatted time gets 30 minutes added instead.
	 */
	boolean tzcheck;
	
	public PrayerTimesUtil (int sYear, int sMonth, int sDay, double sLat, double sLng, double sTimeZone) {
		
		// Months 1 to 6 get one extra hour, except 1/1 and 31/6, which the next line sets back to
		// zero.
		if(sMonth <= 6)	dst =1;
		else 			dst = 0;
		if((sDay == 1 && sMonth == 1) || (sDay == 31 && sMonth == 6))	dst = 0;
		// Casting truncates, so 3.5 becomes 3 and tzcheck becomes true; 4.0 keeps tzcheck false.
		int zoneHours = (int)sTimeZone;
		if(sTimeZone == zoneHours)	tzcheck = false;
		else				tzcheck = true;
		timeZone = (double)zoneHours + dst;
		// Only the year, month and day of the returned date are used, as input to Julian.
		ConvertDate c = new ConvertDate(sYear, sMonth, sDay);
		CustomDate date = c.Jalali2Gregorian();
		lat	= sLat;
		lng	= sLng;

		year	= date.getYear();
		month	= date.getMonth()	;
		day	= date.getDay();

		// Subtracting lng/360 of a day moves the day's start by longitude; at lng 51.4 about 0.143
		// day is removed.
		JDate = Julian(year, month, day) - lng / (double) (360 );
		// Must run last, because computeDayTimes reads JDate, lat, lng, timeZone and tzcheck.
		Result	= computeDayTimes();
	}
	
	public String GetAzanMorning () {
		return Result[0];
	}
	public String GetSunrise	() {
		return Result[1];
	}
	public String GetAzanNoon	() {
		return Result[2];
	}
	public String GetSunset		() {
		return Result[4];
	}
	public String GetAzanNight	() {
		return Result[5];
	}
	public String GetIsha		() {
		return Result[6];
	}
	public String GetAsr		() {
		return Result[3];
	}
	public String GetMidnight	() {
		// Expects Result[0] and Result[4] in "HH:mm" form; an empty entry makes parseInt throw
		// NumberFormatException.
		String tempAM[] = Result[0].split(":");
		String tempAN[] = Result[4].split(":");
		// Takes the night from sunset (Result[4]) to the morning azan (Result[0]) with the minutes
		// borrowed as 60, then halves it and adds it to sunset. Trace 17:45 and 04:30: hour
		// 4+7-1=10, minute 30+15=45; halved 5 and 22; sum 22:67 becomes 23:07.
		int temphour = Integer.parseInt(tempAM[0])+(24-Integer.parseInt(tempAN[0]))-1;
		int tempmin  = Integer.parseInt(tempAM[1])+(60-Integer.parseInt(tempAN[1]));

		tempmin	/= 2;
		// Halving an odd hour count leaves half an hour, so 30 minutes move into the minute part.
		if((temphour%2) != 0)	tempmin += 30;
		temphour	/= 2;

		if(tempmin < 0)	{
			tempmin  += 60;
			temphour -= 1;
		}
		
		temphour += Integer.parseInt(tempAN[0]);
		tempmin += Integer.parseInt(tempAN[1]);
		if(tempmin >= 60) {
			tempmin  -= 60;
			temphour += 1;
		}
		
		// A midpoint after midnight wraps back into 0..23.
		if(temphour >= 24)	temphour -= 24;
		
		String	S1 = (temphour < 10) ? "0" : "";
		String	S2 = (tempmin < 10) ? "0" : "";
		
		return	S1 + temphour + ":" + S2 + tempmin;
	}
	
	// ---------------------- Global Variables --------------------
	  double JDate;

	  	/* Calculation Methods */
	static final int		None=0;
	static final int Float=3;
	static final  int	MidNight=1;
	static final int	OneSeventh=2;
	static final  int	AngleBased=3;
	static final int 	Time24=0;
	static final int		Time12=1;
	static final int	Time12NS=2;

	/**
	 * Read by index: [0] Fajr angle, [2] Maghrib angle, [4] Isha angle; [1] and [3] equal 0, so
	 * adjustTimes keeps the angle-based Maghrib and Isha.
	 */
	static final double[] methodParams=
		{17.7,0,4.5,0,14};

	static final String asrJuristics[] =
		{"Standard", "Hanafi"};
	  static final String midnightMethods[] =
		{"Standard", "Jafari"};
	  static final String highLatMethods[] =
		{"NightMiddle", "AngleBased", "OneSeventh", "None"};

	  static final String timeFormats = "24h";

	  /* Default Parameter-Values */
	  static final String  midnight="Jafari";
	  /**
	   * asrJuristic 0 passes step 1 to computeAsr; adjustHighLats 1 differs from None, so
	   * adjustTimes always runs adjustHighLatTimes.
	   */
	  static final int  timeFormat=0, asrJuristic=0, dhuhrMinutes=0,
	                          adjustHighLats=1;

	  //-------------------------------------------------------------------------------
	  //-----------------------date functions--------------------------------------
	  /* Calculate Julian Date */
	  public double Julian(int year, int month, int day) {
	    // January and February count as months 13 and 14 of the year before.
	    if (month <= 2) {
	      year -= 1;
	      month += 12;
	    }
	    // year / 100 is integer division before floor. Trace 2000-03-01: A 20, B 5, C -13, E
	    // 2453019, F 122, giving 2451604.5.
	    double A = (Math.floor(year / 100));
	    double B = (Math.floor(A / 4));
	    double C = (2 - A + (Math.floor((B))));
	    double D = day;
	    double E = (Math.floor((365.25 * (year + 4716))));
	    double F = (Math.floor((30.6001 * (month + 1))));
	    double JD = C + D + E + F - 1524.5;

	    return JD;
	  }

	  //------------------------------------------------------------------------------
	  //-----------------------------prayer times functions---------------
	  private String[] computeDayTimes() {
		    // Hours used as first estimates; computeTimes evaluates each event at its own fraction
		    // of the day.
		    double[] times=
		        {5, 6, 12, 13, 18, 18, 18}; //default times
		    int i;
		    for (i=1; i<=1; i++) //iterate for correct answer
		      times=computeTimes(times);

		    times=adjustTimes(times);
		    return adjustTimesFormat(times);
	  }

	  private double[] computeTimes(double[] times) {
		  double[] t=dayPortion(times);

		  // Angles above 90 give a time before noon in computeTime, so 180 minus an angle places
		  // Fajr and Sunrise in the morning.
		  double Fajr=computeTime(180-methodParams[0], t[0]);
		  double Sunrise=computeTime(180-0.833, t[1]);
		  double Dhuhr=computeMidDay(t[2]);
		  double Asr=computeAsr(1+asrJuristic, t[3]);
		  double Sunset=computeTime(0.833, t[4]);
		  double Maghrib=computeTime(methodParams[2], t[5]);
		  double Isha=computeTime(methodParams[4], t[6]);

		  return new double[] { Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha };
	  }

	  //convert hours to day portions
	  private double[] dayPortion(double[] times) {
		  // Changes the array it is given in place and returns that same array.
		  for (int i=0; i<7; i++)
			  	times[i]/=24.0;
		  return times;
	  }

	  private double computeTime(double G, double t) {
		  double D=sunDeclination(JDate+t);
		  double Z=computeMidDay(t);
		  // V is the hour angle in hours (degrees / 15). When the acos argument leaves [-1, 1], as
		  // happens at high latitude, V and the result are NaN.
		  double V=1.0/15.0*darccos((-dsin(G)-dsin(D)*dsin(lat))/
		                                      (dcos(D)*dcos(lat)));
		  return Z+(G>90?-V:V);
	  }

	  private double sunDeclination(double jd) {
		  return sunPosition(jd)[0];
	  }

	  //compute declination and equation of time
	  private double[] sunPosition(double jd) {
		  	// D counts days from a fixed epoch, so the sun's mean anomaly g and mean longitude q
		  	// grow linearly with it.
		  	double D=jd-2451545.0 ;
		  	double g=fixangle(357.529+0.98560028*D);
		  	double q=fixangle(280.459+0.98564736*D);
		  	double L=fixangle(q+1.915*dsin(g)+0.020*dsin(2*g));

		  	double d=1.00014 - 0.01671*dcos(g) - 0.00014*dcos(2*g);
		  	double e=23.439 - 0.00000036*D;

		  	double d1=darcsin(dsin(e)*dsin(L));
		  	double R=15;
		  	// Dividing by R = 15 turns right ascension from degrees into hours; fixhour then keeps
		  	// it in [0, 24).
		  	double RA=(darctan2(dcos(e)*dsin(L),dcos(L)))/R;

		  	RA=fixhour(RA);

		  	// Returns declination in degrees and the equation of time in hours.
		  	double EqT=q/R - RA;

		  	return new double[] { d1, EqT };
	  }


	  //dsin, etc
	  private double dsin(double d) {
		  return Math.sin(dtr(d));
	  }

	  private double dcos(double d) {
		  return Math.cos(dtr(d));
	  }

	  private double dtan(double d) {
		  return Math.tan(dtr(d));
	  }

	  private double darcsin(double x) {
		  return rtd(Math.asin(x));
	  }

	  private double darccos(double x) {
		  return rtd(Math.acos(x));
	  }

	 @SuppressWarnings("unused")
	private double darctan(double x) {
		  return rtd(Math.atan(x));
	  }

	  private double darctan2(double y, double x) {
		  return rtd(Math.atan2(y, x));
	  }

	  private double darccot(double x) {
		  return rtd(Math.atan(1/x));
	  }

	  //degree to radian
	  private double dtr(double d) {
		  return (d * Math.PI) / 180.0;
	  }

	  //radian to degree
	  private double rtd(double r) {
		  return (r * 180.0) / Math.PI;
	  }

	  private double fixangle(double a) {
		  // Reduces any angle into [0, 360); for example -30 becomes 330.
		  a=a-(360*(Math.floor(a/360.0)));
		  a=(a<0?a+360:a);
		  return a;
	  }


	  private double fixhour(double a) {
		  // Wraps hours into [0, 24); 25.5 becomes 1.5 and -1 becomes 23.
		  a=a-(24*(Math.floor(a/24.0)));
		  a=(a<0?a+24:a);
		  return a;
	  }

	  private double computeMidDay(double t) {
		  double T=equationOfTime(JDate+t);
		  // Solar noon is 12 minus the equation of time, wrapped into a day.
		  double Z=fixhour(12-T);
		  return Z;
	  }

	  private double equationOfTime(double jd) {
		  return sunPosition(jd)[1];
	  }

	  private double computeAsr(int step, double t)  // Shafii: step=1, Hanafi: step=2
	  {
		  double  D=sunDeclination(JDate+t);
		  // G is never positive, so computeTime adds the hour angle and Asr falls after noon; step
		  // 2 lengthens the shadow ratio and gives a later time.
		  double  G=-darccot(step+dtan(Math.abs(lat-D)));
		  return computeTime(G, t);
	  }

	  //compute prayer times at given longitude
	  private double[] adjustTimes(double[] times) {
		  	for (int i=0; i<7; i++)
		  		times[i]+=timeZone-lng/15.0;
		  	times[2]+=dhuhrMinutes/60.0; //Dhuhr

		  	if (methodParams[1]==1) //Maghrib
		  		times[5]=times[4]+methodParams[2]/60.0;
		  	if (methodParams[3]==1) //Isha
		  		times[6]=times[5]+methodParams[4]/60.0;

		  	if (adjustHighLats != None)
		  		times=adjustHighLatTimes(times);
		  	return times;
	  }

	  //Calculate Prayer times at higher latitudes
	  private double[] adjustHighLatTimes(double[] inputtimes) {
	
		  // Boxed copies let isNaN be called on each entry.
		  Double[] times = new Double[inputtimes.length];
	    for(int u=0; u<inputtimes.length; u++)
	      times[u] = new Double(inputtimes[u]);

	    	// Night length from sunset to the next sunrise, wrapped by fixhour; sunset 18 and
	    	// sunrise 6 give 12 hours.
	    	double nightTime=timeDiff(times[4], times[1]); //sunset to sunrise
	    	double FajrDiff=nightPortion(methodParams[0])*nightTime; //Fajr
	    	// nightPortion returns 0.5 for every angle, so Fajr is set to half the night before
	    	// sunrise when NaN or earlier than that; with a 12-hour night and sunrise 6, Fajr 4.5
	    	// stays.
	    	if (times[0].isNaN() || timeDiff(times[0], times[1]) > FajrDiff )
	    		times[0]=times[1]-FajrDiff;

	    	double IshaAngle = ((methodParams[3]==0)? methodParams[4] : 18 );
	    	double IshaDiff=nightPortion(IshaAngle)*nightTime ; //Isha
	    	// The same half-night limit applies to Isha after sunset, replacing a NaN Isha too.
	    	if (times[6].isNaN() || timeDiff(times[4], times[6]) > IshaDiff )
	    		times[6]=times[4]+IshaDiff;

	    	// methodParams[1] is 0, so the Maghrib limit uses methodParams[2].
	    	double MaghribAngle = ( (methodParams[1]==0)?  methodParams[2] : 4 );
	    	double MaghribDiff = nightPortion(MaghribAngle)*nightTime ; //Maghrib
	    	if (times[5].isNaN() || (timeDiff(times[4], times[5]) > MaghribDiff) )
	    		times[5]=times[4]+MaghribDiff;
	    	double[] returntimes = new double[times.length];
	    for(int i=0; i<times.length; i++)
	      returntimes[i] = times[i];
	    	return returntimes;
	  }

	  //Compute the time difference between two times
	  //----------------------- Time-Zone Functions -----------------------
	  @SuppressWarnings("unused")
		private double timeDiff(int time1, int time2) {
	      // timeDiff(a, b) is the forward distance from a to b on the clock, so 22 to 2 gives 4.
	      return fixhour(time2 - time1);
	  }

	  private double timeDiff(double time1, double time2) {
		      return fixhour(time2-time1);
	  }

	  //-------------------- Misc Functions ----------------------

	  //add a leading 0 if necessary
		private String twoDigitsFormat(int num)
	  { return (num < 10) ? "0" + Integer.toString(num) : Integer.toString(num);
	  }

	  //the night portion used for adjusting times in higher latitudes
	  private double nightPortion(double angle) {
		  // The angle argument does not affect the result.
		  double val=0;
		  val = 0.5 ;
		  return val;
	  }

	  //convert double hours to 24h format
	  private String[] adjustTimesFormat(double[] times) {
		  String[] returnData = new String[times.length] ;
		  	// Formats exactly seven entries, the length computeTimes returns.
		  	for (int i=0; i<7; i++) {
		  		returnData[i]= floatToTime24(times[i]); //24h format
		    }
		  	return returnData;
	  }


	private String floatToTime24(double time) {
		  String result;
		  Double time_double = new Double(time);
		  if (time_double.isNaN()) {
			  result="";
		  }
		  else {
			  // The added value is half a minute, so flooring to minutes below rounds to the
			  // nearest minute; 5.9975 hours gives "06:00".
			  time = fixhour(time+0.008333333333333333); //add 0.5 minutes to round
			  double hours = Math.floor(time);
			  double minutes = Math.floor((time-hours)*60);
			  // Extra half hour for a fractional zone; a minute overflow carries into the hour and
			  // 24 wraps to 0.
			  if(tzcheck)	minutes += 30;
			  if	(minutes >= 60) {
				  minutes=minutes-60;
				  hours=hours+1;
			  }
			  if	(hours >= 24) {
				  hours=hours-24;
			  }
			  int h = (int)hours;
			  int min = (int)minutes;
			  result = twoDigitsFormat(h) + ":" + twoDigitsFormat(min);
		  }
		  return result;
	  }

	  @SuppressWarnings("unused")
	private String floatToTime12(double time, boolean noSuffix)
	  {
	    String result;
	    Double time_double = new Double(time);
	    if (time_double.isNaN())
	      result = "";
	    else
	    {
	      time = fixhour(time + 0.008333333333333333); //add 0.5 minutes to round
	      double hours = Math.floor(time);
	      double minutes = Math.floor((time - hours) * 60);
	    	if(tzcheck)	minutes += 30;
	      if	(minutes >= 60)
	      {
	    	  minutes=minutes-60;
	    	  hours=hours+1;
	      }
	      if	(hours >= 24)
	      {
	    	  hours=hours-24;
	      }
	      int min = (int)minutes;
	      String suffix = "", pmSuffix = " pm", amSuffix = " am";
	      if (hours >= 12) { // add a P for 12h format
	          suffix = pmSuffix;
	      }
	      else
	        suffix = amSuffix;

	      // Maps 0..23 to 1..12, so 0 gives 12 and 13 gives 1.
	      hours = ( (hours + 12 - 1) % 12) + 1;
	      result = String.valueOf(hours) + ":" + twoDigitsFormat(min) +
	              ((noSuffix == false) ? suffix : "");
	    }

	    return result;
	  }
	  @SuppressWarnings("unused")
	private String floatToTime12(double time)
	  {
	    boolean noSuffix = false;
	    String result;
	    Double time_double = new Double(time);
	    if (time_double.isNaN())
	      result = "";
	    else
	    {
	      time = fixhour(time + 0.008333333333333333); //add 0.5 minutes to round

	      double hours = Math.floor(time);
	      double minutes = Math.floor((time - hours) * 60);
	    	if(tzcheck)	minutes += 30;
	      if	(minutes >= 60)
	      {
	    	  minutes=minutes-60;
	    	  hours=hours+1;
	      }
	      if	(hours >= 24)
	      {
	    	  hours=hours-24;
	      }
	      String suffix = "", pmSuffix = " pm", amSuffix = " am";
	      if (hours >= 12) { // add a P for 12h format
	          suffix = pmSuffix;
	      }
	      else
	        suffix = amSuffix;

	      int min = (int)minutes;
	      // Same 1..12 mapping as the overload above; noSuffix is false here, so the am or pm
	      // suffix is always added.
	      hours = ( (hours + 12 - 1) % 12) + 1;
	      result = String.valueOf(hours) + ":" + twoDigitsFormat(min) +
	              ((noSuffix == false) ? suffix : "");
	    }

	    return result;
	  }

	  @SuppressWarnings({ "unused", "null" })
	private Double[] double2Double(double[] t)
	  {
	    Double[] to = null;
	    	for(int i=0; i<=t.length; i++)
	    		to[i] = new Double(t[i]);
	    	return to;
	  }
	  @SuppressWarnings({ "unused", "null" })
		private double[] Double2double(Double[] t)
	  {
	    double[] rt = null;
	    	for(int i=0; i<=t.length; i++)
	    		rt[i] = t[i];
	    	return rt;
	  }
	}
