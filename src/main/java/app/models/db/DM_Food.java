/*
 * Plain in-memory holder of a food name, amount and calorie value; not persisted.
 */
package app.models.db;

public class DM_Food {
	public String name;
	public float amount;
	public float calorie;
	
	public DM_Food() {
	}

	public DM_Food(String name, float amount, float calorie) {
		this.name = name;
		this.amount = amount;
		this.calorie = calorie;
	}
}
