package app.models;

import app.models.dao.IntegerPK;

import java.util.Date;

/**
 * A calendar reminder for one immunization of a child, kept by EventDAO under the immunization
 * id.
 */
public class Event implements IntegerPK {

	private int id;
	private int id_child;
	private String baby_name = "";
	private Date date;
	private String immunization_name = "";
	private String iteration = "";

	/**
	 * e.g. "Imunisasi BCG (1)".
	 */
	public String getTitle() {
		return "Imunisasi " + immunization_name + " (" + iteration + ")";
	}

	/**
	 * e.g. "Jadwal imunisasi BCG ke-1 untuk Budi".
	 */
	public String getDescription() {
		return "Jadwal imunisasi " + immunization_name + " ke-" + iteration + " untuk " + baby_name;
	}

	@Override
	public Integer getPK() {
		return id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdChild() {
		return id_child;
	}

	public void setIdChild(int id_child) {
		this.id_child = id_child;
	}

	public void setBabyName(String baby_name) {
		this.baby_name = baby_name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setImmunizationName(String immunization_name) {
		this.immunization_name = immunization_name;
	}

	public void setIteration(String iteration) {
		this.iteration = iteration;
	}
}
