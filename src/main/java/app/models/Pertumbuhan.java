package app.models;

/**
 * One growth entry of a child for one month (or pregnancy week). For a pregnancy, weight is the
 * mother's weight and pregnant_weight the baby's estimated weight.
 */
public class Pertumbuhan {
	private int month;
	private double weight;
	private double pregnant_weight;
	private double height;
	private double head_circumference;

	public int getMonth() {
		return month;
	}

	public double getWeight() {
		return weight;
	}

	public double getPregnant_weight() {
		return pregnant_weight;
	}

	public double getHeight() {
		return height;
	}

	public double getHead_circumference() {
		return head_circumference;
	}
}
