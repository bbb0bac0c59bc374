/*
 * Groups facilities by the first letter of the trimmed name, upper-cased with a UK locale; the
 * group id is the facility's hashCode.
 */
package app.adapters;

import app.models.Facility;

import java.util.Locale;

public class FacilityGroupByName implements ScrollableGroupAdapter.Grouper<Facility> {

	@Override
	public String getGroupTitle(Facility item) {
		return String.valueOf(item.getName().trim().toUpperCase(Locale.UK).charAt(0));
	}

	@Override
	public int getGroupId(Facility item) {
		return item.hashCode();
	}
}
