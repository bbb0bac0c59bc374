/*
 * Groups facilities by city, with the city lower-cased in the default locale as title and the
 * facility's hashCode as group id.
 */
package app.adapters;

import android.annotation.SuppressLint;

import app.models.Facility;

public class FacilityGroupByCity implements ScrollableGroupAdapter.Grouper<Facility> {

	@SuppressLint("DefaultLocale")
	@Override
	public String getGroupTitle(Facility item) {
		return item.getCity().toLowerCase();
	}

	@Override
	public int getGroupId(Facility item) {
		return item.hashCode();
	}
}
