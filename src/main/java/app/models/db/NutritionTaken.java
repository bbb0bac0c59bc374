/*
 * Plain holder, not stored in the database, for a nutrient's name and unit with its taken and
 * target amounts; getId returns 1 for every instance.
 */
package app.models.db;

public class NutritionTaken {

	public String name;
	public String unit;
	public float taken;
	public float target;
	
	public NutritionTaken () {
		
	}
	
	public NutritionTaken (String name, String unit, float taken, float target) {
		this.name = name;
		this.unit = unit;
		this.taken = taken;
		this.target = target;
	}
	
	public long getId() {
		return 1;
	}
}
