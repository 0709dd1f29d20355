/*
 * Holds a year, month and day as plain ints, serving as the input and output of ConvertDate.
 */
package Lanteto.Android.Utility;

/*
 * a simple year / month / day holder.
 * uses three numbers E.G.: '2009/12/24 = year(2009) month(12) day(24)
 * first month is month #1
 * first day is day # 1
 * */
public class CustomDate {
	
	private int Year;
	private int Month;
	private int Day;

	public CustomDate(int year,int month,int day) {
	this.Year=year;
	this.Month=month;
	this.Day=day;
	}

	public int getMonth() {
		return this.Month;
	}

	public int getYear() {
		return this.Year;
	}

	public int getDay() {
		return this.Day;
	}

	/**
	 * The setters store any value; nothing checks the month or day range.
	 */
	public void set_Month(int month) {
		this.Month = month;
	}

	public void set_Year(int year) {
		this.Year = year;
	}

	public void set_Day(int day) {
		this.Day = day;
	}
}
