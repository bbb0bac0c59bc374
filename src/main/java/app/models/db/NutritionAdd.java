/*
 * Plain holder, not stored in the database, for a food text, a time text and an added flag; getId
 * returns 1 for every instance.
 */
package app.models.db;

public class NutritionAdd {
	
	public String food;
	public String time;
	public boolean added;
	
	public NutritionAdd () {
		
	}
	
	public NutritionAdd (String food, String time, boolean added) {
		this.food = food;
		this.time = time;
		this.added = added;
	}
	
	public int getId () {
		return 1;
	}
}
