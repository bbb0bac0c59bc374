/*
 * A read-only holder for one baby name entry; the string fields start empty, so a value never set
 * reads as "" rather than null.
 */
package app.models;

/**
 * One entry of the baby name list.
 */
public class BabyName {
	private int id;
	private String name = "";
	private String gender = "";
	private String origin = "";
	private String description = "";

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDescription() {
		return description;
	}
}
