/*
 * Groups immunizations by the child's age on the immunization date, counted in whole 30-day
 * months. The month count is the group id and a year-and-month label is the title, so
 * immunizations that fall in the same month share a group.
 */
package app.adapters;

import android.util.Log;

import app.models.Child;
import app.models.Immunization;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ImmunizationGrouper implements ScrollableGroupAdapter.Grouper<Immunization> {
	private Child child;
	private String lang;
	
	public ImmunizationGrouper(Child child, String lang) {
		this.child = child; 
		this.lang = lang;
	}
	
	public int getPeriod(Date dateStart, Date dateEnd) {		
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateStart);
		DateTime start = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		
		cal = Calendar.getInstance();
		cal.setTime(dateEnd);
		DateTime end = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		
		int days = Days.daysBetween(start, end).getDays();
		// days / 30 is integer division, so 59 days give 1 and 400 days give 13 months.
		int month = (int) Math.floor(days / 30);
		
		return month;
	}
	
	public String getPeriodString(Date dateStart, Date dateEnd) {
		int period = getPeriod(dateStart, dateEnd);
		// Splits the months into years and a remainder, so 13 gives 1 and 1, shown as "1 Year 1
		// Month" when lang is "en"; the year part appears only when it is above zero.
		int years = (int) Math.floor(period / 12);
		int months = period % 12;
		String txt = "";
		Log.d("Imunisasi", "sebelum context");
		if (lang.equals("en")) {
			txt = String.format("%s Month", months);
			if (years > 0) {
				txt = String.format("%s Year %s", years, txt);
			}
		} else {
			txt = String.format("%s Bulan", months);
			if (years > 0) {
				txt = String.format("%s Tahun %s", years, txt);
			}			
		}
		
		return txt;
	}
	
	@Override
	public String getGroupTitle(Immunization immunization) {
		return getPeriodString(child.getBirthdateObject(), immunization.getDateObject());
	}

	@Override
	public int getGroupId(Immunization immunization) {
		return getPeriod(child.getBirthdateObject(), immunization.getDateObject());
	}
	
}
