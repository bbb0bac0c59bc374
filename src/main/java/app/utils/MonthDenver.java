package app.utils;

/**
 * An age or a date split into days, months and years, as used by the Denver (KPSP) age count.
 */
public class MonthDenver {
	public int date;
	public int month;
	public int year;

	public MonthDenver(int date, int month, int year) {
		this.date = date;
		this.month = month;
		this.year = year;
	}
}
